/*
 * Drives the ID card and bank card screens under Mine's settings and checks the request bodies the
 * app sends to the backend. The ID card tests must follow a fixed order. openIdCardScanner answers
 * the requests and opens the scanner. scanned(1, …) feeds the front side, and the next-step tap
 * uploads it. scanned(2, …) feeds the back, and confirm-and-save sends the identity data. The bank
 * card test edits prefilled card data, picks a new photo through pickImage and picks a branch from
 * the searched list.
 */
package com.elritra.superadvise.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.shouzhong.scanner.Callback;
import com.shouzhong.scanner.Result;
import com.shouzhong.scanner.ScannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class CardTest extends MainScreenTest {

    /** The scanner stand-in reads no cards: hand its callback what a card read would give. */
    private void scanned(int type, String data) throws Exception {
        // FileProvider keeps the roots it read first in a static map: drop an earlier test's cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The map is a private static field, so it is made accessible and read with a null
        // instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // view waits until the scanner is shown, so this only works after openIdCardScanner has
        // tapped the scan button.
        ScannerView scanner = view(R.id.scannerView);
        // The private callback is read by reflection, and calling its result() makes the screen
        // react as if a card had been recognised.
        Field field = ScannerView.class.getDeclaredField("callback");
        field.setAccessible(true);
        // Type 1 writes card1.jpg, the same path the upload answer in openIdCardScanner returns
        // for the front picture.
        File picture = new File(main.getCacheDir(), "card" + type + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The tests check only the upload's category, not the picture's bytes.
            out.write(new byte[]{1, 2, 3});
        }
        ((Callback) field.get(scanner)).result(new Result(type, data, picture.getAbsolutePath()));
        // Lets the main looper run the screen's reaction to the result before the test reads the
        // screen.
        idle();
    }

    /** Scan both sides of the ID card, confirm, save. */
    @Test
    public void scanConfirmAndSaveIdCard() throws Exception {
        openIdCardScanner();
        scanned(1, "{\"name\":\"张三\",\"sex\":\"男\",\"birth\":\"1990-03-05\",\"address\":\"深圳市南山区科技园\","
                + "\"cardNumber\":\"440300199003050011\"}");
        // Waits until the front side's card number is shown, filled in from the scanned JSON.
        text("440300199003050011");
        tap("下一步");
        // sent waits for the upload, so tapping the next step is what uploads the front picture
        // with its category.
        assertEquals("身份证人像面", sent("POST", "/base/oss/upload").params.get("category"));
        // The back side's period is split at the dash: 20150101 becomes the validDate 2015-01-01,
        // and 20350101 is shown as 2035-01-01.
        scanned(2, "{\"organization\":\"深圳市公安局\",\"validPeriod\":\"20150101-20350101\"}");
        text("2035-01-01");
        tap("确认保存");
        // Saving first asks for confirmation in a dialog, and the save request is sent only after
        // confirm.
        confirmDialog();
        JSONObject body = sent("POST", "/base/userDetail/saveIdCard").json();
        assertEquals("张三", body.getString("realName"));
        assertEquals("440300199003050011", body.getString("idCardNo"));
        assertEquals("深圳市公安局", body.getString("issuing"));
        assertEquals("2015-01-01", body.getString("validDate"));
    }

    /** An ID card valid long-term keeps its end of validity as read, not a made-up date. */
    @Test
    public void longTermIdCardKeepsItsValidity() throws Exception {
        openIdCardScanner();
        scanned(1, "{\"name\":\"张三\",\"sex\":\"男\",\"birth\":\"1960-03-05\",\"address\":\"深圳市南山区科技园\","
                + "\"cardNumber\":\"440300196003050011\"}");
        tap("下一步");
        // Here the end of the period is the long-term marker instead of a date.
        scanned(2, "{\"organization\":\"深圳市公安局\",\"validPeriod\":\"20150101-长期\"}");
        text("长期");
        tap("确认保存");
        confirmDialog();
        JSONObject body = sent("POST", "/base/userDetail/saveIdCard").json();
        assertEquals("2015-01-01", body.getString("validDate"));
        // The marker is sent unchanged as expireDate, and the start still becomes 2015-01-01.
        assertEquals("长期", body.getString("expireDate"));
    }

    /** Opens the ID card scanner from settings, with upload and save answered. */
    private void openIdCardScanner() {
        // Grants the camera permission to the Robolectric application before the scanner is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A null identity answer means no saved ID card. The upload answer echoes the front
        // picture's path as written by scanned(1, …).
        openMain("GET /base/userDetail/getCurrentInfo", ok("null"),
                "POST /base/oss/upload", ok("[{\"path\":\"" + new File(RuntimeEnvironment.getApplication().getCacheDir(), "card1.jpg")
                        + "\",\"src\":\"http://img.test/id.jpg\"}]"),
                "POST /base/userDetail/saveIdCard", "{\"code\":200,\"message\":\"保存成功\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("身份信息");
        click(view(R.id.scan));
    }

    /** Bank card: new photo, branch search, save. */
    @Test
    public void replacePhotoBranchAndSaveBankCard() throws Exception {
        // The saved bank card info prefills the screen. The bank name list and area list feed its
        // pickers.
        openMain("GET /base/userDetail/getCurrentInfo", ok("{\"bankCardNo\":\"6222000011112222\",\"bankName\":\"工商银行\","
                        + "\"accountName\":\"张三\",\"bankProvince\":\"广东省\",\"bankCity\":\"深圳市\",\"bankBranch\":\"工商银行科技园支行\","
                        + "\"bankCode\":\"102584000001\",\"accountPhone\":\"13800000000\",\"bankCardImgUrl\":\"http://img.test/bank.jpg\"}"),
                "GET /base/bankInfo/getBankNameList", ok("[\"工商银行\",\"建设银行\"]"),
                "GET /base/bankInfo/getAreaList", ok("{\"广东省\":[\"深圳市\"]}"),
                "POST /base/oss/upload", ok("[{\"src\":\"http://img.test/bank2.jpg\"}]"),
                "GET /base/bankInfo/getList", ok("{\"list\":[{\"bankName\":\"工商银行\",\"bankProvince\":\"广东省\",\"bankCity\":\"深圳市\","
                        + "\"bankBranch\":\"工商银行南山支行\",\"bankCode\":\"102584000002\"}]}"),
                "POST /base/userDetail/saveBankCard", "{\"code\":200,\"message\":\"保存成功\"}");
        tab(R.id.mineTab);
        tap("设置");
        tap("银行卡信息");
        text("6222000011112222");
        click(view(R.id.zds_right));
        click(view(R.id.delete));
        click(view(R.id.bankPhoto));
        pickImage();
        // The new photo is uploaded as soon as it is picked, with the bank card category.
        assertEquals("银行卡", sent("POST", "/base/oss/upload").params.get("category"));
        // Tapping the saved branch searches branches by the card's bank name, as the next assert
        // checks.
        tap("工商银行科技园支行");
        assertEquals("工商银行", sent("GET", "/base/bankInfo/getList").params.get("bankName"));
        tap("工商银行南山支行");
        // Picking the listed branch fills in its bank code, 102584000002, which the save request
        // then carries.
        text("102584000002");
        tap("保存");
        JSONObject body = sent("POST", "/base/userDetail/saveBankCard").json();
        assertEquals("6222000011112222", body.getString("bankCardNo"));
        assertEquals("102584000002", body.getString("bankCode"));
        assertEquals("深圳市", body.getString("bankCity"));
    }
}
