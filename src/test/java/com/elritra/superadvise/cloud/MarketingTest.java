/*
 * Drives the flash-sale and marketing screens against the stubbed backend: each test registers
 * canned answers, taps and types through the UI, then checks the recorded requests. The haggle
 * tests share openHaggle, which answers one haggle item H1 in time slot T1 and a share id SH1,
 * then walks to that item's list. The QR tests decode the image a screen shows through qrText,
 * then compare it with the backend's base url plus the share id.
 */
package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.work.WorkTest;
import com.shouzhong.scanner.ScannerUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Flash-sale and marketing goods: adding an item, a haggle item's time slots, the payment QR, poster and share card. */
public class MarketingTest extends WorkTest {

    /** A paid store adds a flash-sale item with a gallery image, linked to both stores. */
    @Test
    public void addsAFlashSaleItemLinkedToTwoStores() {
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[]"));
        // Store D01 is answered as paid, which the add flow needs.
        backend.answer("GET", "/shop/department/D01", ok("{\"pay\":true}"));
        // The generated id G1 is sent both with the picture import and with the saved item.
        backend.answer("GET", "/shop/flash/stock/generateId", ok("G1"));
        backend.answer("GET", "/shop/flash/stock/getMainPicCategoryList", ok("[\"戒指\"]"));
        // The gallery holds one picture. Its path p/1.jpg is the key of the importMainPic answer.
        backend.answer("POST", "/base/oss/fileList", ok("{\"list\":[{\"name\":\"金戒图\",\"url\":\"http://img/1.jpg\",\"path\":\"p/1.jpg\"}]}"));
        backend.answer("POST", "/shop/flash/stock/importMainPic", ok("{\"p/1.jpg\":\"F9\"}"));
        backend.answer("POST", "/shop/flash/stock/save", ok("{}"));
        // A user with two stores, so that the item can be linked to the second one.
        Activity a = open(user(1, STORE1, STORE2), "flash_sale", "闪购");
        clickRow(shows(a, "S01"));
        click(shows(a, "添加商品"));
        waitFor(a, R.id.productName);
        setText(a, R.id.productName, "足金手镯");
        click(((ViewGroup) view(a, R.id.promotionTagsLayout)).getChildAt(0));
        setText(a, R.id.cloudGoodsTag, "新品");
        setText(a, R.id.productPrice, "100");
        setText(a, R.id.productLabelPrice, "120");
        setText(a, R.id.stockNumber, "1");
        click(view(a, R.id.importGallery));
        clickRow(shows(a, "金戒图"));
        click(view(a, R.id.confirm));
        assertEquals("G1", request("POST", "/shop/flash/stock/importMainPic").json().getString("id"));
        // Linking opens a store picker. Picking the second store adds D02 after D01.
        click(view(a, R.id.linkLayout));
        clickRow(shows(a, "二号店"));
        // The first save closes the store picker. After settling, the item form's own save is
        // waited for and pressed.
        click(view(a, R.id.save));
        settle();
        click(waitFor(a, R.id.save));
        JSONObject sent = request("POST", "/shop/flash/stock/save").json();
        assertEquals("G1", sent.getString("id"));
        assertEquals("足金手镯", sent.getString("name"));
        // Both store ids are sent in pick order.
        assertEquals("[\"D01\",\"D02\"]", sent.getJSONArray("departmentId").toJSONString());
        assertEquals("[\"新品\"]", sent.getJSONArray("promotionTags").toJSONString());
        assertEquals(100, sent.getIntValue("price"));
        // The stock number typed is sent as remainNumber.
        assertEquals(1, sent.getIntValue("remainNumber"));
    }

    /** A description template found by its name fills the new flash-sale item's description. */
    @Test
    public void fillsADescriptionFromATemplate() {
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[]"));
        backend.answer("GET", "/shop/department/D01", ok("{\"pay\":true}"));
        backend.answer("GET", "/shop/flash/stock/generateId", ok("G1"));
        backend.answer("GET", "/shop/flash/stock/getMsgList", ok("{\"content\":[{\"name\":\"足金说明\",\"value\":\"足金999，终身保养\"}]}"));
        Activity a = open(user(1, STORE1), "flash_sale", "闪购");
        click(shows(a, "添加商品"));
        click(waitFor(a, R.id.descTemplate));
        request("GET", "/shop/flash/stock/getMsgList");
        EditText search = view(a, R.id.search);
        search.setText("足金");
        // The search action is fired straight on the field, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first template request has no filter, so the wait is for the one whose searchFields
        // holds the keyword.
        waitUntil(() -> backend.last("GET", "/shop/flash/stock/getMsgList").params.get("searchFields").contains("足金"));
        assertEquals("[{\"name\":\"name\",\"operator\":\"like\",\"value\":\"足金\"}]",
                request("GET", "/shop/flash/stock/getMsgList").params.get("searchFields"));
        clickRow(shows(a, "足金说明"));
        waitUntil(() -> view(a, R.id.productDesc) != null);
        assertEquals("足金999，终身保养", ((EditText) view(a, R.id.productDesc)).getText().toString());
    }

    /** A full first page of description templates: scrolling to its end asks page 2 and shows it. */
    @Test
    public void descriptionTemplatesLoadTheSecondPage() {
        StringBuilder rows = new StringBuilder();
        // Builds 20 template rows, with a comma before each one but the first, to make a full
        // first page.
        for (int i = 1; i <= 20; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"name\":\"模板" + i + "\",\"value\":\"说明" + i + "\"}");
        }
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[]"));
        backend.answer("GET", "/shop/department/D01", ok("{\"pay\":true}"));
        backend.answer("GET", "/shop/flash/stock/generateId", ok("G1"));
        backend.answer("GET", "/shop/flash/stock/getMsgList", ok("{\"content\":[" + rows + "]}"));
        // The query-string path answers the second page apart from the first.
        backend.answer("GET", "/shop/flash/stock/getMsgList?page=2", ok("{\"content\":[{\"name\":\"第二页模板\",\"value\":\"说明\"}]}"));
        Activity a = open(user(1, STORE1), "flash_sale", "闪购");
        click(shows(a, "添加商品"));
        click(waitFor(a, R.id.descTemplate));
        shows(a, "模板1");
        RecyclerView list = view(a, R.id.recycler);
        waitUntil(() -> {
            // The list is scrolled to its end on each try so that reaching the last row asks for
            // page 2.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(list, "第二页模板") != null;
        });
    }

    /** On a haggle item, adds a time slot, sees it listed and picks it. */
    @Test
    public void addsAndPicksAHaggleTimeSlot() {
        String slot = "{\"id\":\"T1\",\"startDate\":\"2026-12-20 10:00:00\",\"endDate\":\"2026-12-21 10:00:00\"}";
        backend.answer("GET", "/shop/flash/stock/getBargainGoodsInfo", ok("[]"));
        backend.answer("GET", "/shop/department/D01", ok("{\"pay\":true}"));
        // Two answers in turn: the slot list is empty before saving, and holds T1 after it.
        backend.answer("GET", "/shop/bargainInfo/getBargainInfoList", ok("[]"), ok("[" + slot + "]"));
        backend.answer("POST", "/shop/bargainInfo/appSaveBargainInfo", ok("{}"));
        Activity a = open(user(1, STORE1), "marketing_activities", "营销活动");
        // The row's own set button opens the haggle item settings.
        click(row(shows(a, "设置砍价商品")).findViewById(R.id.set));
        clickRow(shows(a, "S01"));
        click(shows(a, "添加商品"));
        click(waitFor(a, R.id.timeSlot));
        request("GET", "/shop/bargainInfo/getBargainInfoList");
        // On the slot list zds_right opens the form for a new slot.
        click(view(a, R.id.zds_right));
        setText(a, R.id.startDate, "2026-12-20 10:00:00");
        setText(a, R.id.endDate, "2026-12-21 10:00:00");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/shop/bargainInfo/appSaveBargainInfo").json();
        assertEquals("2026-12-20 10:00:00", sent.getString("startDate"));
        assertEquals("2026-12-21 10:00:00", sent.getString("endDate"));
        // The slot is saved for the user's store D01.
        assertEquals("D01", sent.getString("departmentId"));
        clickRow(shows(a, "2026-12-20 10:00:00"));
        click(view(a, R.id.confirm));
        // Once picked and confirmed, the slot is shown as its start and end joined by "至".
        shows(a, "2026-12-20 10:00:00 至 2026-12-21 10:00:00");
    }

    /**
     * One haggle item H1 in slot T1, priced 300, with a lowest price of 200 and two left.
     */
    private static final String HAGGLE = "[{\"id\":\"H1\",\"infoId\":\"T1\",\"name\":\"足金手镯\",\"price\":300,\"lowPrice\":200,\"remainNumber\":2}]";

    /** Opens the haggle goods of the first store. */
    private static Activity openHaggle() {
        backend.answer("GET", "/shop/flash/stock/getBargainGoodsInfo", ok(HAGGLE));
        backend.answer("POST", "/base/share/save", ok("{\"id\":\"SH1\"}"));
        Activity a = open(user(1, STORE1), "marketing_activities", "营销活动");
        click(row(shows(a, "设置砍价商品")).findViewById(R.id.set));
        clickRow(shows(a, "S01"));
        return a;
    }

    /** The text of the QR code that an image view shows. */
    private static String qrText(ImageView image) {
        try {
            return ScannerUtils.decodeCode(((BitmapDrawable) image.getDrawable()).getBitmap());
        } catch (Exception e) {
            throw new AssertionError("no QR code shown", e);
        }
    }

    /** The payment QR for two pieces of a flash-sale item: the total and the code of the item's share id. */
    @Test
    public void showsThePaymentQrCodeOfAFlashSaleItem() {
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[{\"id\":\"F1\",\"name\":\"金手镯\",\"price\":100,\"remainNumber\":3}]"));
        backend.answer("GET", "/shop/flash/stock/getDetail", ok("{\"id\":\"F1\",\"name\":\"金手镯\",\"price\":100}"));
        backend.answer("POST", "/base/share/save", ok("{\"id\":\"SH1\"}"));
        Activity a = open(user(1, STORE1), "flash_sale", "闪购");
        // The item row's collection button opens a quantity dialog; one tap on add raises it to
        // two pieces.
        click(row(shows(a, "金手镯")).findViewById(R.id.collection));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.add));
        click(dialog.findViewById(R.id.confirm));
        assertEquals("F1", request("GET", "/shop/flash/stock/getDetail").params.get("id"));
        JSONObject sent = request("POST", "/base/share/save").json();
        // The share url points at the item's page for F1, saved for store D01.
        assertEquals("/pages/marketing/flashSale/productDetails?id=F1", sent.getString("url"));
        assertEquals("D01", sent.getString("storeid"));
        // Two pieces at 100 give the total ¥200.00.
        shows(a, "¥200.00");
        assertEquals(backend.url() + "/q/flashSale?shareId=SH1", qrText(view(a, R.id.qrCode)));
    }

    /** A haggle item's poster: its detail for the time slot, the lowest price, and the QR of its share id. */
    @Test
    public void showsAHaggleGoodsPoster() {
        backend.answer("GET", "/shop/flash/stock/getDetail", ok("{\"id\":\"H1\",\"name\":\"足金手镯\",\"price\":300,\"lowPrice\":200}"));
        Activity a = openHaggle();
        click(row(shows(a, "足金手镯")).findViewById(R.id.poster));
        // The poster asks for the item's detail within its time slot T1.
        Map<String, String> q = request("GET", "/shop/flash/stock/getDetail").params;
        assertEquals("H1", q.get("id"));
        assertEquals("T1", q.get("infoId"));
        assertEquals("/pages/marketing/bargaining/storeDetails?detailcode=H1&infoid=T1",
                request("POST", "/base/share/save").json().getString("url"));
        // The poster shows the lowest price of 200 from the item list.
        shows(a, "最低可砍至¥200.00");
        assertEquals(backend.url() + "/q/flashSale?shareId=SH1", qrText(view(a, R.id.qrCode)));
    }

    /** Sharing a haggle item as a mini-program card asks for a share id of the item's page in its time slot. */
    @Test
    public void sharesAHaggleItemCard() {
        Activity a = openHaggle();
        click(row(shows(a, "足金手镯")).findViewById(R.id.share));
        // The card's share record carries the item's page in slot T1, the store and the user id
        // U01.
        JSONObject sent = request("POST", "/base/share/save").json();
        assertEquals("/pages/marketing/bargaining/storeDetails?detailcode=H1&infoid=T1", sent.getString("url"));
        assertEquals("D01", sent.getString("storeid"));
        assertEquals("U01", sent.getString("user_id"));
    }
}
