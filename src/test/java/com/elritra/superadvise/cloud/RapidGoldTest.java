/*
 * Robolectric tests that drive the rapid-sales and gold-price screens through WorkTest's helpers.
 * Each test first scripts the backend's answers by method and path, then opens a menu module as a
 * given user, clicks through its views and asserts on the requests the screens sent. A bare
 * request(...) call marks a call a step is expected to make before the next click; a kept result
 * has its query parameters or JSON body checked. The field helper reaches the value view of one
 * row in the gold price form's list.
 */
package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales.QRCodeFragment;
import com.elritra.superadvise.work.WorkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Rapid sales (open by scan, submit, detail refund and push) and adding a gold price, from the program's start. */
public class RapidGoldTest extends WorkTest {

    /**
     * One finished order used both as the only list row and as the detail answer, so the row
     * clicked shows 订单号：K1 and the detail is asked for with orderNo K1.
     */
    private static final String DONE = "{\"orderNo\":\"K1\",\"orderStatus\":\"3\",\"pushStatus\":\"2\",\"payTotal\":88,\"totalNumberOfGoods\":\"1\",\"orderGoodsDTOList\":[]}";

    /** A scanned code adds the goods; the order is confirmed with a picked activity, submitted, and its payment code shows. */
    @Test
    public void opensAnOrderByScanAndSubmitsIt() {
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[]"));
        backend.answer("GET", "/shop/speed/noSyncOrder", ok(0));
        backend.answer("GET", "/shop/speed/getByGoodsNo", ok("{\"productName\":\"足金吊坠\",\"batchNo\":\"J0001\",\"bizType\":\"2\",\"tagPrice\":520}"));
        backend.answer("POST", "/shop/speed/checkOrder", ok("{}"));
        backend.answer("GET", "/shop/speed/getActivitiesByStoreCode", ok("[{\"id\":7,\"activityTitle\":\"七夕活动\"}]"));
        backend.answer("POST", "/shop/speed/submitOrder2", ok("{\"orderNo\":\"K2\",\"payTotal\":520,\"createDate\":" + System.currentTimeMillis() + "}"));
        backend.answer("POST", "/base/share/save", ok("{\"id\":\"SH1\"}"));
        Activity a = open(user(2, STORE1), "rapid_sales", "便捷销单");
        request("GET", "/shop/orderInfo/showOrders4User");
        click(view(a, R.id.openOrder));
        request("GET", "/shop/speed/noSyncOrder");
        // Granted before the scan button is pressed, so the scan page can open without stopping at
        // a permission request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(waitFor(a, R.id.scan));
        // The scan page's right title button opens a picture pick, answered with a QR picture of
        // the batch number J0001.
        click(view(a, R.id.zds_right));
        pickPicture(a, qrPicture("J0001"));
        // Advances the main looper's clock so the scan page's delayed close runs and the batch
        // number reaches the goods lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("J0001", request("GET", "/shop/speed/getByGoodsNo").params.get("batchNo"));
        shows(a, "足金吊坠");
        click(view(a, R.id.settle));
        request("POST", "/shop/speed/checkOrder");
        request("GET", "/shop/speed/getActivitiesByStoreCode");
        click(waitFor(a, R.id.activityType));
        // Confirming the activity dialog takes its only entry, id 7, which the submitted order
        // carries as activityCode.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        click(view(a, R.id.confirm));
        JSONObject sent = request("POST", "/shop/speed/submitOrder2").json();
        assertEquals(7, sent.getIntValue("activityCode"));
        assertEquals("J0001", sent.getJSONArray("goodsDTOs").getJSONObject(0).getString("batchNo"));
        // 520 is the tagPrice of the one scanned goods, so the order's total equals it.
        assertEquals(520, sent.getIntValue("payTotal"));
        assertEquals("investmentGold", sent.getString("speedOrderType"));
        waitUntil(() -> top(a) instanceof QRCodeFragment);
        // The shared link ends with the order number K2 taken from submitOrder2's answer.
        assertTrue(request("POST", "/base/share/save").json().getString("url").endsWith("orderNo=K2"));
        settle();
    }

    /** A manager refunds a finished order from its detail (the return id goes on to the refund), then pushes it to POS. */
    @Test
    public void refundsAndPushesAnOrderFromItsDetail() {
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[" + DONE + "]"));
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok(DONE));
        // The refund's answer RT1 is the return id the next call must carry as returnId.
        backend.answer("GET", "/shop/flash/order/speed/refundOrder", ok("RT1"));
        backend.answer("GET", "/shop/orderReturn/zyZtOrderReturn", ok("{}"));
        backend.answer("POST", "/shop/speed/pushOrder", ok("{}"));
        Activity a = open(user(2, STORE1), "rapid_sales", "便捷销单");
        clickRow(shows(a, "订单号：K1"));
        assertEquals("K1", request("GET", "/shop/orderInfo/showOrderDetails4User").params.get("orderNo"));
        click(waitFor(a, R.id.orderRefund));
        // The refund runs only after its confirm dialog is accepted; pushing to POS below goes
        // through the same kind of dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("K1", request("GET", "/shop/flash/order/speed/refundOrder").params.get("orderNo"));
        assertEquals("RT1", request("GET", "/shop/orderReturn/zyZtOrderReturn").params.get("returnId"));
        click(waitFor(a, R.id.pushPOS));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        assertEquals("K1", request("POST", "/shop/speed/pushOrder").params.get("orderNo"));
    }

    /** A gold price is added for the store picked, with the dates picked and the price typed. */
    @Test
    public void addsAGoldPriceForAChosenStore() {
        backend.answer("GET", "/shop/goldPrice/findAll", ok("{\"content\":[]}"));
        // One material, 足金 with value AU, so the form has one price row whose code is AU.
        backend.answer("GET", "/base/dict/getShopMaterialList", ok("[{\"name\":\"足金\",\"value\":\"AU\"}]"));
        backend.answer("POST", "/shop/goldPrice/save", ok("{}"));
        // The user has two stores, so the store list offers 二号店, whose ids are later asserted as
        // D02 and S02.
        Activity a = open(user(2, STORE1, STORE2), "gold_manage", "金价管理");
        click(waitFor(a, R.id.right));
        request("GET", "/base/dict/getShopMaterialList");
        // Rows 0 and 1 are the start and end dates; confirming their pickers unchanged leaves
        // today, which both date fields of the saved body equal.
        for (int i = 0; i < 2; i++) {
            click(field(a, i));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        }
        // Row 2 opens the store list.
        click(field(a, 2));
        clickRow(shows(a, "二号店"));
        EditText price = field(a, 3);
        // The price is typed while the field has focus and focus is then dropped, as a user
        // leaving the field would.
        price.requestFocus();
        price.setText("456.5");
        price.clearFocus();
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/shop/goldPrice/save").json();
        // Today in the same yyyy-MM-dd form the dates are sent in.
        String today = DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd");
        assertEquals(today, sent.getString("startDate"));
        assertEquals(today, sent.getString("endDate"));
        assertEquals("D02", sent.getString("storeid"));
        assertEquals("S02", sent.getString("departmentCode"));
        JSONObject price1 = sent.getJSONArray("priceList").getJSONObject(0);
        assertEquals("AU", price1.getString("code"));
        assertEquals("456.5", price1.getString("price"));
    }

    /** The value field of the add form's row i. */
    private static EditText field(Activity a, int i) {
        // findViewHolderForAdapterPosition gives null until row i is laid out, so the test waits
        // for it before reading the row.
        waitUntil(() -> ((RecyclerView) view(a, R.id.recycler)).findViewHolderForAdapterPosition(i) != null);
        View row = ((RecyclerView) view(a, R.id.recycler)).findViewHolderForAdapterPosition(i).itemView;
        return row.findViewById(R.id.value);
    }
}
