/*
 * Robolectric tests of the cloud-shop goods screens: making a style for a POS stock item, bringing
 * its tag screen back from saved state, the POS stock and style searches, and the after-sales list
 * filter. posStock opens the goods adding screen on the POS stock tab with a scripted stock list,
 * and posItemPicked goes on to pick the item; the style tests start from these. pickPicture
 * answers the picture picker the screen started for a result with a small PNG file, and restored
 * rebuilds an activity from the Bundle it saved. The searches are checked through the JSON
 * conditions each list request carries in its searchFileds parameter.
 */
package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.work.WorkTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Cloud shop: a new style for a POS item (category, images, tags, specs), and the after-sales list filter. */
public class StyleTest extends WorkTest {

    /** From a POS item's style choice, creates a style with a category, its images, a tag and a spec. */
    @Test
    public void createsAStyle() {
        // Both style lists are empty, so the item's style choice has nothing to pick and the test
        // goes on to create one.
        backend.answer("GET", "/shop/shopProductInfo/listByCompanyNo", ok("{\"list\":[]}"));
        backend.answer("GET", "/shop/shopProductInfo/selectListForApp", ok("{\"list\":[]}"));
        // One category, 吊坠 with value C1, which is picked and later sent as category_id.
        backend.answer("GET", "/shop/productCategory/getCategoryData", ok("{\"categoryDatainfos\":[{\"value\":\"C1\",\"label\":\"吊坠\"}]}"));
        // The generated code P001 is sent as product_code and is also the path segment of the
        // image upload addresses below.
        backend.answer("GET", "/shop/productCategory/generateProductCode", ok("P001"));
        // Two answers for the two uploads to this path, the main image and then the list image.
        backend.answer("POST", "/source/action/ShopProduct/P001/", ok("[\"/img/main.jpg\"]"), ok("[\"/img/list.jpg\"]"));
        // The detail image's address, which the saved style wraps as <p><img src="..."/></p> in
        // product_intro.
        backend.answer("POST", "/source/detail/ShopProductDetail/P001/", ok("{\"src\":\"http://img.test/d.jpg\"}"));
        backend.answer("GET", "/shop/productTag/getAppList", ok("[{\"name\":\"新品\",\"productNum\":3}]"));
        // The spec name N1 (链长); its one value, V1 40cm, points back to it through dictid.
        backend.answer("GET", "/shop/productSpecDict/findByCategoryid", ok("[{\"id\":\"N1\",\"name\":\"链长\"}]"));
        backend.answer("GET", "/shop/productSpecDictdetail/findByDictid", ok("[{\"id\":\"V1\",\"dictid\":\"N1\",\"value\":\"40cm\"}]"));
        backend.answer("POST", "/shop/shopProductInfo/add", ok("{}"));
        // Splices goodsname F-77 in before dataSource, giving one POS item with batch B100, series
        // X1 and goods name F-77.
        Activity a = posStock(POS_ITEM.replace("\"dataSource\"", "\"goodsname\":\"F-77\",\"dataSource\""));
        clickRow(shows(a, "B100"));
        request("GET", "/shop/shopProductInfo/selectListForApp");
        click(view(a, R.id.create));
        click(waitFor(a, R.id.category));
        clickRow(shows(a, "吊坠"));
        // Picking the category asks for a product code for that category, here categoryid C1.
        assertEquals("C1", request("GET", "/shop/productCategory/generateProductCode").params.get("categoryid"));
        // Confirming the price type and gold code dialogs unchanged takes their first option, sent
        // as NBP and as the first entry of condition_code.
        click(view(a, R.id.priceType));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        click(view(a, R.id.goldCode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        setText(a, R.id.startDate, "2026-12-01 00:00:00");
        setText(a, R.id.endDate, "2026-12-31 00:00:00");
        // Three picture picks follow: the main image, the first slot of the list image grid and
        // the first slot of the detail image grid, each answered by pickPicture.
        click(view(a, R.id.mainImage));
        pickPicture(a);
        click(imageSlot(a, R.id.listRecycler));
        pickPicture(a);
        click(imageSlot(a, R.id.detailRecycler));
        pickPicture(a);
        setText(a, R.id.productName, "福字吊坠");
        setText(a, R.id.productDesc, "足金福字");
        setText(a, R.id.shareDesc, "送福");
        click(view(a, R.id.productTag));
        clickRow(shows(a, "新品"));
        // The first save leads to the spec step, where addSpec appears.
        click(view(a, R.id.save));
        click(waitFor(a, R.id.addSpec));
        clickRow(shows(a, "链长"));
        clickRow(shows(a, "40cm"));
        click(view(a, R.id.zds_save));
        settle();
        // The second save sends the whole style.
        click(waitFor(a, R.id.save));
        JSONObject sent = request("POST", "/shop/shopProductInfo/add").json();
        assertEquals("C1", sent.getString("category_id"));
        assertEquals("P001", sent.getString("product_code"));
        assertEquals("NBP", sent.getString("price_type"));
        assertEquals(a.getResources().getStringArray(R.array.condition_code)[0], sent.getString("gold_code"));
        // X1 is the picked POS item's seriesno.
        assertEquals("X1", sent.getString("series_no"));
        assertEquals("福字吊坠", sent.getString("product_name"));
        assertEquals("<p><img src=\"http://img.test/d.jpg\"/></p>", sent.getString("product_intro"));
        assertEquals("[\"新品\"]", sent.getJSONArray("product_tags").toJSONString());
        // The spec list groups each name's values as an array, while each sku holds one chosen
        // value as a string.
        assertEquals("[\"40cm\"]", sent.getJSONArray("spec").getJSONObject(0).getJSONArray("spec_detail").toJSONString());
        assertEquals("40cm", sent.getJSONArray("sku").getJSONObject(0).getJSONArray("spec").getJSONObject(0).getString("spec_detail"));
        // D01 is the store of the user the module was opened as.
        assertEquals("D01", sent.getString("store_id"));
    }

    /** The tag screen of a new style comes back with its tags when the app is made again from its saved state, and saves. */
    @Test
    public void tagScreenComesBackFromSavedState() {
        backend.answer("GET", "/shop/productTag/getAppList", ok("[{\"name\":\"新品\",\"productNum\":3}]"));
        Activity a = posItemPicked();
        click(view(a, R.id.create));
        click(waitFor(a, R.id.productTag));
        shows(a, "新品");
        // Saving and restoring simulates the app being rebuilt after the system killed it; the new
        // activity must still show the tag 新品.
        Activity b = restored(a);
        shows(b, "新品");
        // Saving from the restored instance must still return to the form, where productTag
        // appears again.
        click(view(b, R.id.save));
        waitFor(b, R.id.productTag);
    }

    /**
     * The single POS item: batch B100 and series X1; dataSource comes last so a test can splice
     * extra fields in before it.
     */
    private static final String POS_ITEM = "[{\"batchno\":\"B100\",\"productname\":\"足金吊坠\",\"seriesno\":\"X1\",\"dataSource\":\"POS\"}]";

    /** Opens the goods adding screen on its POS stock tab, with this stock. */
    private static Activity posStock(String list) {
        // The first tab's stock is empty; only getAllStock, the POS stock tab's list, carries the
        // given items.
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[]}"));
        backend.answer("GET", "/shop/ProductStock/getAllStock", ok("{\"list\":" + list + "}"));
        Activity a = open(user(0, STORE1), "commodity_manage", "商品管理");
        click(waitFor(a, R.id.add));
        // From the add screen, zds_save is what opens the POS stock tab, whose load is the
        // getAllStock request.
        click(view(a, R.id.zds_save));
        request("GET", "/shop/ProductStock/getAllStock");
        return a;
    }

    /** Opens the goods adding screen and picks the POS item, with no styles to choose from. */
    private static Activity posItemPicked() {
        backend.answer("GET", "/shop/shopProductInfo/listByCompanyNo", ok("{\"list\":[]}"));
        backend.answer("GET", "/shop/shopProductInfo/selectListForApp", ok("{\"list\":[]}"));
        Activity a = posStock(POS_ITEM);
        clickRow(shows(a, "B100"));
        request("GET", "/shop/shopProductInfo/selectListForApp");
        return a;
    }

    /** The POS stock search reloads the stock with the batch and series numbers typed. */
    @Test
    public void searchesPosStock() {
        Activity a = posStock("[]");
        click(view(a, R.id.zds_help));
        ((TextView) waitFor(a, R.id.batchNo)).setText("B100");
        setText(a, R.id.seriesNo, "X1");
        click(view(a, R.id.confirm));
        // The first getAllStock was the tab's own load, so this waits for the most recent one to
        // carry the typed batch number.
        waitUntil(() -> backend.last("GET", "/shop/ProductStock/getAllStock").params.get("searchFileds").contains("B100"));
        String sent = request("GET", "/shop/ProductStock/getAllStock").params.get("searchFileds");
        // Each typed field becomes one eq condition; productName was left empty and is not sent at
        // all.
        assertTrue(sent.contains("{\"name\":\"batchNo\",\"operator\":\"eq\",\"value\":\"B100\"}"));
        assertTrue(sent.contains("{\"name\":\"seriesNo\",\"operator\":\"eq\",\"value\":\"X1\"}"));
        assertFalse(sent.contains("productName"));
    }

    /** The style search of a POS item's style choice keeps the item's series number and adds the style numbers typed. */
    @Test
    public void searchesStylesForAPosItem() {
        Activity a = posItemPicked();
        click(view(a, R.id.zds_right));
        // The style search form starts with the picked item's series number X1.
        assertEquals("X1", ((TextView) waitFor(a, R.id.seriesNo)).getText().toString());
        setText(a, R.id.productName, "F-88");
        setText(a, R.id.batchNo, "W-1");
        click(view(a, R.id.confirm));
        String name = "{\"name\":\"productName\",\"operator\":\"eq\",\"value\":\"F-88\"}";
        waitUntil(() -> backend.last("GET", "/shop/shopProductInfo/listByCompanyNo").params.get("searchFileds").contains(name));
        String match = request("GET", "/shop/shopProductInfo/listByCompanyNo").params.get("searchFileds");
        // The series number goes as the companyNo condition and the typed batch number as
        // outProductName.
        assertTrue(match.contains("{\"name\":\"companyNo\",\"operator\":\"eq\",\"value\":\"X1\"}"));
        assertTrue(match.contains("{\"name\":\"outProductName\",\"operator\":\"eq\",\"value\":\"W-1\"}"));
        // The second style list is reloaded with the same productName condition.
        waitUntil(() -> backend.last("GET", "/shop/shopProductInfo/selectListForApp").params.get("searchFileds").contains(name));
    }

    /** The after-sales list filter sends its choices with the list request. */
    @Test
    public void filtersTheAfterSalesList() {
        backend.answer("GET", "/shop/orderAftersale/getReturnOrderListForUser", ok("[]"));
        Activity a = open(user(1, STORE1), "after_sales_order", "售后订单");
        request("GET", "/shop/orderAftersale/getReturnOrderListForUser");
        click(view(a, R.id.zds_right));
        ((CheckBox) waitFor(a, R.id.status1)).setChecked(true);
        ((CheckBox) view(a, R.id.type0)).setChecked(true);
        setText(a, R.id.mobile, "13900000000");
        click(view(a, R.id.confirm));
        // The first request was the list's own load; the filter's reload is the second.
        waitUntil(() -> backend.requests("GET", "/shop/orderAftersale/getReturnOrderListForUser").size() == 2);
        Map<String, String> q = request("GET", "/shop/orderAftersale/getReturnOrderListForUser").params;
        assertEquals("1", q.get("status"));
        assertEquals("0", q.get("type"));
        assertEquals("13900000000", q.get("returnMobile"));
        // storeType and departmentId are not typed in the filter; they come from the user's store
        // and go with each list request.
        assertEquals("1", q.get("storeType"));
        assertEquals("D01", q.get("departmentId"));
    }

    /** The activity made again from the state it saves, as after the system killed the app in the background. */
    private static Activity restored(Activity a) {
        Bundle state = new Bundle();
        // Fills the Bundle through the same callback the system uses before killing an activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        // A new activity of the same class, started with the same Intent and created, started and
        // resumed from the saved Bundle.
        Activity again = Robolectric.buildActivity(a.getClass(), a.getIntent()).setup(state).get();
        idle();
        return again;
    }

    /** The first image slot of an image grid. */
    private static android.view.View imageSlot(Activity a, int grid) {
        RecyclerView r = view(a, grid);
        // The grid's first slot exists only once the grid has laid out its rows.
        waitUntil(() -> r.findViewHolderForAdapterPosition(0) != null);
        return r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.zds_item_image);
    }

    /** Answers the picture picker the screen opened with a small picture, and waits for its upload. */
    private static void pickPicture(Activity a) {
        try {
            File file = File.createTempFile("style", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 8x8 ARGB picture compressed to PNG, enough for the screen to read and upload.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Takes the picker Intent the screen started for a result and answers it with
            // RESULT_OK and the file's Uri, as a gallery pick would.
            ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            // Wraps file and reply errors so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // Runs the posted result handling, then waits for the upload it starts.
        idle();
        settle();
    }
}
