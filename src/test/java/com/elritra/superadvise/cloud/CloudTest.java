/*
 * Runs cloud-shop management jobs from a cold start under Robolectric. Each test queues backend
 * answers for the endpoints its job calls, then open() logs in a user whose JSON lists the given
 * stores, starts the main activity and taps the module's row on the home page. The steps drive the
 * top fragment through views found by id or by shown text. The test then checks the requests the
 * app sent, read back with request(), backend.requests() or backend.last(). Every test queues its
 * answers before open() starts the activity, and the lookup helpers idle the main looper first so
 * pending loads and fragment transactions have run.
 */
package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.AppTest;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.cloud.goods.manage.GoodsManageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.backend.Backend;

/**
 * Cloud-shop jobs, each from the program's start: the home page lists the module, a tap opens it
 * (through the store picker when the user has several stores), and the backend stand-in answers.
 */
public class CloudTest extends AppTest {

    /**
     * Two store records in the shape the current-user answer lists them. Their department_id, D01
     * or D02, is what later requests carry as departmentId once a store is in use.
     */
    private static final String STORE1 = "{\"department_id\":\"D01\",\"department_name\":\"一号店\",\"department_code\":\"S01\",\"store_code\":\"S01\"}";
    private static final String STORE2 = "{\"department_id\":\"D02\",\"department_name\":\"二号店\",\"department_code\":\"S02\",\"store_code\":\"S02\"}";
    /**
     * An after-sales return, status and approveStatus 0, shared by the list and detail answers.
     * The only closing brace is the last character, since detailList is an empty array, so
     * replacing "}" appends a field. For example, the direct-store detail becomes the same record
     * plus a reason.
     */
    private static final String RETURN = "{\"id\":\"R1\",\"orderNo\":\"NO123\",\"status\":0,\"approveStatus\":0,"
            + "\"returnAmount\":99,\"type\":0,\"productCount\":1,\"createDate\":\"2024-05-01 10:00:00\",\"detailList\":[]}";

    /**
     * Wraps data in the success envelope with code 200. For example, ok("[]") yields
     * {"code":200,"message":"成功","data":[]}.
     */
    private static String ok(String data) {
        return "{\"code\":200,\"message\":\"成功\",\"data\":" + data + "}";
    }

    /** Starts the program as a manager holding these stores, with the module on the home page, and taps it. */
    private static Activity open(String code, String name, String... stores) {
        // Loads the sample data file first, then queues the current-user and menu-tree answers so
        // the home page lists exactly one cloud child with the given code and name.
        data("stubs/backend/sample.json");
        // The stores array is joined into the user JSON. With STORE1 and STORE2 the after-sales
        // test passes through the store picker, while with STORE1 alone the tests go straight to
        // the module.
        String user = "{\"user_id\":\"U01\",\"user_name\":\"张三\",\"realname\":\"张三\",\"mobile\":\"13800000000\","
                + "\"user_type\":1,\"department_id\":\"D01\",\"store_code\":\"S01\",\"unreadNumber\":0,\"countToSeen\":0,"
                + "\"countToDoNum\":0,\"countCusOrderNum\":0,\"countShopOrderNum\":0,\"followNum\":0,\"stores\":[" + String.join(",", stores) + "]}";
        backend.answer("GET", "/member/user/current", ok(user));
        // One cloud group whose only child carries the module code the app opens and the name the
        // test taps.
        backend.answer("GET", "/base/module/menuTree", ok("[{\"code\":\"cloud\",\"name\":\"云店\",\"childrens\":[{\"code\":\""
                + code + "\",\"name\":\"" + name + "\"}]}]"));
        loggedIn(user);
        Activity main = start();
        // shows() waits until the module's name appears, and clickRow climbs from that text to its
        // list row before clicking.
        clickRow(shows(main, name));
        return main;
    }

    /** Taps the list row that holds the view (adapters listen on the row). */
    private static void clickRow(View view) {
        // Climbs parents until the view whose parent is the RecyclerView, which is the row the
        // adapter listens on. The start view must therefore sit inside a RecyclerView.
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
    }

    /**
     * Waits until some TextView under the activity's decor view shows the text, then searches
     * again to return that view. Views in dialogs live in their own windows and are outside this
     * search.
     */
    private static TextView shows(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        waitUntil(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /**
     * Idles first so pending transactions finish, then searches only the top fragment's view. A
     * view that is absent there, for example one in a dialog, comes back as null.
     */
    private static <T extends View> T view(Activity activity, int id) {
        idle();
        return top(activity).getView().findViewById(id);
    }

    /**
     * Sets the text on a view of the top fragment, then idles so listeners reacting to the change
     * have run before the next step.
     */
    private static void setText(Activity activity, int id, String text) {
        quiet();
        ((TextView) view(activity, id)).setText(text);
        idle();
    }

    /**
     * Clicks confirm on the dialog Robolectric recorded last, so it must follow the action that
     * opens that dialog.
     */
    private static void confirmDialog() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
    }

    /** Direct store: list through the store picker, copy the order number, approve a request. */
    @Test
    public void auditsAnAfterSalesRequestOfADirectStore() {
        // The direct-store job uses the ForUser list, detail and audit endpoints; the franchise
        // test below audits through auditOrderReturn instead.
        backend.answer("GET", "/shop/orderAftersale/getReturnOrderListForUser", ok("[" + RETURN + "]"));
        backend.answer("GET", "/shop/orderAftersale/getReturnOrderInfoByIdForUser/R1", ok(RETURN.replace("}", ",\"reason\":\"尺寸不合适\"}")));
        backend.answer("POST", "/shop/orderReturn/auditOrderReturnForUser", ok("{}"));
        Activity a = open("after_sales_order", "售后订单", STORE1, STORE2);
        // With two stores the picker comes first. Picking the row showing S02 makes the list
        // request carry departmentId D02 rather than D01.
        clickRow(shows(a, "S02"));
        shows(a, "NO123");
        assertEquals("D02", request("GET", "/shop/orderAftersale/getReturnOrderListForUser").params.get("departmentId"));
        // Copy puts the order number on the system clipboard as the first item of the primary
        // clip.
        click(view(a, R.id.copy));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NO123", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(view(a, R.id.audit));
        shows(a, "尺寸不合适");
        settle();
        // The note typed here is sent as handleNote next to approveStatus 1 when yes is tapped.
        setText(a, R.id.handleNote, "同意退款");
        click(view(a, R.id.yes));
        JSONObject sent = request("POST", "/shop/orderReturn/auditOrderReturnForUser").json();
        // returnId is the record id R1, not the order number NO123.
        assertEquals("R1", sent.getString("returnId"));
        assertEquals(1, sent.getIntValue("approveStatus"));
        assertEquals("同意退款", sent.getString("handleNote"));
    }

    /** Franchise store: an approval that the backend marks for refund goes on to the refund. */
    @Test
    public void refundsAfterAFranchiseApproval() {
        backend.answer("GET", "/shop/orderAftersale/getReturnOrderListForUser", ok("[" + RETURN + "]"));
        backend.answer("GET", "/shop/orderAftersale/getReturnOrderInfoByIdForUser/R1", ok(RETURN));
        // The audit answer carries status 1, and the test expects the refund call goodsReturn for
        // R1 to follow it.
        backend.answer("POST", "/shop/orderReturn/auditOrderReturn", ok("{\"status\":1}"));
        backend.answer("POST", "/shop/order/goodsReturn", ok("{}"));
        Activity a = open("refund_manage", "退款管理", STORE1);
        shows(a, "NO123");
        click(view(a, R.id.audit));
        shows(a, "审核说明");
        // A first yes with an empty note must be refused with a toast asking for the audit note.
        click(view(a, R.id.yes));
        assertTrue(ShadowToast.showedToast("请输入审核说明"));
        setText(a, R.id.handleNote, "已收到退货");
        click(view(a, R.id.yes));
        assertEquals(1, request("POST", "/shop/orderReturn/auditOrderReturn").json().getIntValue("status"));
        assertEquals("R1", request("POST", "/shop/order/goodsReturn").json().getString("returnId"));
    }

    /** Hides a store category and saves the choice. */
    @Test
    public void hidesAStoreCategory() {
        // Top-level categories come from listByParentiAndLevel. The children of the tapped parent
        // arrive with is_show flags: C11 shown and C12 hidden.
        backend.answer("GET", "/shop/productCategory/open/listByParentiAndLevel", ok("[{\"id\":\"C1\",\"name\":\"戒指\"}]"));
        backend.answer("GET", "/shop/productCategory/open/getCategoryByParentid",
                ok("[{\"id\":\"C11\",\"name\":\"钻戒\",\"is_show\":true},{\"id\":\"C12\",\"name\":\"金戒\",\"is_show\":false}]"));
        backend.answer("POST", "/shop/productStoreCategory/saveAll", ok("{}"));
        Activity a = open("category_manage", "分类管理", STORE1);
        clickRow(shows(a, "戒指"));
        // Tapping 钻戒 turns C11 off, so the saved list has both children false, in the order
        // received, under parentId C1.
        click(shows(a, "钻戒"));
        settle();
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/shop/productStoreCategory/saveAll").json();
        assertEquals("C1", sent.getString("parentId"));
        assertEquals("[{\"id\":\"C11\",\"is_show\":false},{\"id\":\"C12\",\"is_show\":false}]", sent.getJSONArray("list").toJSONString());
    }

    /** Takes a flash-sale item off sale in batch mode. */
    @Test
    public void takesFlashSaleGoodsOffSale() {
        // remainNumber 3 is shown as 剩余3件, the text the test uses to find the row.
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[{\"id\":\"F1\",\"name\":\"金手镯\",\"price\":100,\"remainNumber\":3,\"soldNum\":1}]"));
        backend.answer("POST", "/shop/flash/stock/batchUpdate", ok("{}"));
        Activity a = open("flash_sale", "闪购", STORE1);
        shows(a, "剩余3件");
        // R.id.left enters batch mode and the check box selects F1. Batch off-sale then posts
        // operation 1 with the id array as the raw body.
        click(view(a, R.id.left));
        click(view(a, R.id.check));
        settle();
        click(shows(a, "批量下架"));
        Backend.Request r = request("POST", "/shop/flash/stock/batchUpdate");
        assertEquals("1", r.params.get("operation"));
        assertEquals("[\"F1\"]", r.body);
    }

    /** Adding the first item needs a store with online payment. */
    @Test
    public void refusesToAddGoodsWithoutOnlinePayment() {
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[]"));
        // The empty list leaves the add button as the only action. The department answer with pay
        // false must make the app answer the tap with a toast.
        backend.answer("GET", "/shop/department/D01", ok("{\"pay\":false}"));
        Activity a = open("flash_sale", "闪购", STORE1);
        click(shows(a, "添加商品"));
        waitUntil(() -> "当前门店未开通线上收款，暂不能添加商品".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * One gold price, G1, inside a content array, shared by the gold-price tests.
     */
    private static final String GOLD = "{\"content\":[{\"id\":\"G1\",\"name\":\"足金\",\"price\":450,"
            + "\"expireDate\":\"2020-01-01 00:00:00\",\"updateDate\":\"2020-01-01 00:00:00\"}]}";

    /** Deletes a gold price chosen in batch mode. */
    @Test
    public void deletesAGoldPrice() {
        backend.answer("GET", "/shop/goldPrice/findAll", ok(GOLD));
        backend.answer("GET", "/shop/goldPrice/delByids", ok("{}"));
        Activity a = open("gold_manage", "金价管理", STORE1);
        shows(a, "足金");
        // In batch mode a tap on the row selects it, and R.id.right deletes the selection, sending
        // ids G1 as a query parameter on a GET.
        click(view(a, R.id.left));
        clickRow(shows(a, "足金"));
        click(view(a, R.id.right));
        assertEquals("G1", request("GET", "/shop/goldPrice/delByids").params.get("ids"));
    }

    /** In batch mode a gold price ticked on its own check box is the one deleted. */
    @Test
    public void deletesAGoldPriceTickedOnItsBox() {
        backend.answer("GET", "/shop/goldPrice/findAll", ok(GOLD));
        backend.answer("GET", "/shop/goldPrice/delByids", ok("{}"));
        Activity a = open("gold_manage", "金价管理", STORE1);
        shows(a, "足金");
        // Same path as the test above, except the item is selected through its own check box
        // instead of a row tap.
        click(view(a, R.id.left));
        click(view(a, R.id.check));
        click(view(a, R.id.right));
        assertEquals("G1", request("GET", "/shop/goldPrice/delByids").params.get("ids"));
    }

    /** A flash-sale item whose detail has no detail pictures opens for editing. */
    @Test
    public void opensFlashSaleGoodsWithoutDetailPictures() {
        backend.answer("GET", "/shop/flash/stock/getAppFlashList", ok("[{\"id\":\"F1\",\"name\":\"金手镯\",\"price\":100,\"remainNumber\":3,\"soldNum\":1}]"));
        // The detail has no field for detail pictures, yet the edit screen must still open; the
        // tag 新品 reaching cloudGoodsTag shows it loaded.
        backend.answer("GET", "/shop/flash/stock/getDetail", ok("{\"id\":\"F1\",\"name\":\"金手镯\",\"price\":100,\"remainNumber\":3,"
                + "\"departmentId\":[\"D01\"],\"createUserid\":\"U01\",\"promotionTags\":[],\"productTag\":\"新品\"}"));
        Activity a = open("flash_sale", "闪购", STORE1);
        clickRow(shows(a, "剩余3件"));
        assertEquals("F1", request("GET", "/shop/flash/stock/getDetail").params.get("id"));
        waitUntil(() -> "新品".equals(((TextView) view(a, R.id.cloudGoodsTag)).getText().toString()));
    }

    /** Takes goods off sale through the batch page. */
    @Test
    public void takesGoodsOffSaleInBatch() {
        // The item is on sale, so the batch confirm sends saleids S9 together with sale false.
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[{\"saleid\":\"S9\",\"productname\":\"古法金戒\",\"quantity\":2,\"sale\":true}]}"));
        backend.answer("GET", "/shop/ProductSale/alterSalesStatus/", ok("{}"));
        Activity a = open("commodity_manage", "商品管理", STORE1);
        shows(a, "古法金戒");
        click(view(a, R.id.batch));
        // The test waits until the check box exists in the top fragment before clicking it.
        waitUntil(() -> view(a, R.id.check) != null);
        click(view(a, R.id.check));
        click(view(a, R.id.confirm));
        java.util.Map<String, String> q = request("GET", "/shop/ProductSale/alterSalesStatus/").params;
        assertEquals("S9", q.get("saleids"));
        assertEquals("false", q.get("sale"));
    }

    /**
     * One on-sale stock line. saleid S9 is what delete and off-sale send, stockid K9 and batchno
     * B9 are what update sends, and salestoreid D01 is the selling store.
     */
    private static final String GOODS = "{\"list\":[{\"saleid\":\"S9\",\"stockid\":\"K9\",\"batchno\":\"B9\",\"seriesno\":\"X9\",\"productcode\":\"P9\","
            + "\"productname\":\"古法金戒\",\"priceType\":\"NBP\",\"sellprice\":500,\"quantity\":2,\"sale\":true,\"salestoreid\":\"D01\"}]}";

    /** Opens an on-sale goods item from the goods list and waits for its specs. */
    private static Activity openGoods() {
        return openGoods(GOODS);
    }

    /**
     * Reading back the getSpecValue request confirms the edit screen opened before the caller goes
     * on. Callers must queue any other answers first.
     */
    private static Activity openGoods(String goods) {
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok(goods));
        backend.answer("GET", "/shop/ProductStock/open/getSpecValue", ok("[]"));
        Activity a = open("commodity_manage", "商品管理", STORE1);
        clickRow(shows(a, "古法金戒"));
        request("GET", "/shop/ProductStock/open/getSpecValue");
        return a;
    }

    /** Changes an on-sale item's price and stock and saves it for its store. */
    @Test
    public void editsGoods() {
        backend.answer("POST", "/shop/ProductStock/update", ok("{}"));
        Activity a = openGoods();
        shows(a, "一号店");
        shows(a, "去创建款式");
        // Price 520 and stock 3 travel as sellPrice and totalNumber, next to the stock id K9,
        // batch B9, the sale flag and sellStoreid D01.
        setText(a, R.id.sellPrice, "520");
        setText(a, R.id.stock, "3");
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/shop/ProductStock/update").json();
        assertEquals("K9", sent.getString("id"));
        assertEquals("B9", sent.getString("batchNo"));
        assertEquals(520, sent.getIntValue("sellPrice"));
        assertEquals(3, sent.getIntValue("totalNumber"));
        assertEquals(true, sent.getBoolean("sale"));
        assertEquals("D01", sent.getString("sellStoreid"));
    }

    /** A sell price that is no number is refused with a hint; nothing is sent. */
    @Test
    public void refusesASellPriceThatIsNoNumber() {
        Activity a = openGoods();
        shows(a, "一号店");
        // A lone dot is no number, so saving must show the sell-price hint, and backend.last finds
        // no update request.
        setText(a, R.id.sellPrice, ".");
        setText(a, R.id.stock, "3");
        click(view(a, R.id.save));
        waitUntil(() -> "请输入销售价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, backend.last("POST", "/shop/ProductStock/update"));
    }

    /** An item of a style the store owns, so its edit screen offers both style links. */
    private static final String OWN_GOODS = GOODS.replace("\"saleid\"", "\"productid\":\"SPU1\",\"spustoreid\":\"D01\",\"saleid\"");

    /** A style's stored data: category C1, a 40cm chain-length spec, one detail image. */
    private static final String SPU = "{\"spuInfo\":{\"spu\":{\"productCode\":\"P9\",\"storeid\":\"D01\",\"seriesNo\":\"X9\",\"categoryId\":\"C1\","
            + "\"priceType\":\"NBP\",\"goldCode\":\"AU999\",\"productIntro\":\"<p><img src=\\\"http://img.test/d.jpg\\\"/></p>\",\"startDate\":\"2026-12-01 00:00:00\","
            + "\"endDate\":\"2026-12-31 00:00:00\",\"updateDate\":\"2026-11-30 00:00:00\",\"productName\":\"古法金戒\",\"productDesc\":\"足金\",\"shareDesc\":\"送礼\","
            + "\"productTags\":[\"新品\"]},\"spec\":[{\"spec_name\":\"链长\",\"dict_id\":\"N1\",\"spec_detail\":[\"40cm\"]}]}}";

    /** Taps the link of the text that shows on the screen (a clickable span). */
    /** From an item's edit screen, a new style is made as a copy of its style; the screen then loads the new style. */
    @Test
    public void createsAStyleFromAGoodsItem() {
        // The create flow runs in this order: getSPU loads style SPU1, and generateProductCode
        // yields P10. Both copyFolder calls copy P9's images to P10, add saves the new style, and
        // listByCompanyNo finds it by code P10.
        backend.answer("GET", "/shop/shopProductInfo/getSPU", ok(SPU));
        backend.answer("GET", "/shop/productCategory/getCategoryData", ok("{\"categoryDatainfos\":[{\"value\":\"C1\",\"label\":\"戒指\"}]}"));
        backend.answer("GET", "/shop/productCategory/generateProductCode", ok("\"P10\""));
        backend.answer("GET", "/source/copyFolder/ShopProduct/", ok("[\"/img/P10/Main/a.jpg\",\"/img/P10/LIST/b.jpg\"]"));
        backend.answer("GET", "/source/copyFolder/ShopProductDetail/", ok("[\"/img/P10/d.jpg\"]"));
        backend.answer("POST", "/shop/shopProductInfo/add", ok("{}"));
        backend.answer("GET", "/shop/shopProductInfo/listByCompanyNo", ok("{\"list\":[{\"productcode\":\"P10\",\"productname\":\"新款金戒\"}]}"));
        Activity a = openGoods(OWN_GOODS);
        // The create link is a clickable span inside the shown text, so it is tapped by its link
        // text rather than as a view.
        clickLink(shows(a, "创建款式"), "创建款式");
        assertEquals("SPU1", request("GET", "/shop/shopProductInfo/getSPU").params.get("id"));
        Map<String, String> copy = request("GET", "/source/copyFolder/ShopProduct/").params;
        assertEquals("P9", copy.get("oldFolder"));
        assertEquals("P10", copy.get("newFolder"));
        request("GET", "/source/copyFolder/ShopProductDetail/");
        // Waiting for the label 戒指 means getCategoryData has turned C1 into its label before
        // saving.
        waitUntil(() -> "戒指".equals(((TextView) view(a, R.id.category)).getText().toString()));
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/shop/shopProductInfo/add").json();
        assertEquals("P10", sent.getString("product_code"));
        assertEquals("C1", sent.getString("category_id"));
        assertEquals("AU999", sent.getString("gold_code"));
        assertEquals("古法金戒", sent.getString("product_name"));
        // The intro keeps its markup, but its image src becomes the copied detail path under the
        // backend's own URL.
        assertEquals("<p><img src=\"" + backend.url() + "/img/P10/d.jpg\"/></p>", sent.getString("product_intro"));
        assertEquals("40cm", sent.getJSONArray("sku").getJSONObject(0).getJSONArray("spec").getJSONObject(0).getString("spec_detail"));
        assertEquals("D01", sent.getString("store_id"));
        assertTrue(request("GET", "/shop/shopProductInfo/listByCompanyNo").params.get("searchFileds")
                .contains("{\"name\":\"productCode\",\"operator\":\"eq\",\"value\":\"P10\"}"));
        // After saving, the screen loads the new style, so its spec request carries productCode
        // P10.
        waitUntil(() -> "P10".equals(backend.last("GET", "/shop/ProductStock/open/getSpecValue").params.get("productCode")));
    }

    /** The item's own style is edited from its edit screen and saved under its style id; the screen then reloads. */
    @Test
    public void editsTheStyleOfAGoodsItem() {
        backend.answer("GET", "/shop/shopProductInfo/getSPU", ok(SPU));
        backend.answer("GET", "/shop/productCategory/getCategoryData", ok("{\"categoryDatainfos\":[{\"value\":\"C1\",\"label\":\"戒指\"}]}"));
        // The browser answers list the main and list images stored under P9; the save goes out as
        // a PUT under the style id SPU1.
        backend.answer("POST", "/source/browser/ShopProduct/P9/?Middle=Main", ok("[\"http://img.test/a.jpg\"]"));
        backend.answer("POST", "/source/browser/ShopProduct/P9/?Middle=LIST", ok("[\"http://img.test/b.jpg\"]"));
        backend.answer("PUT", "/shop/shopProductInfo/update/SPU1", ok("{}"));
        Activity a = openGoods(OWN_GOODS);
        clickLink(shows(a, "编辑款式"), "编辑款式");
        assertEquals("SPU1", request("GET", "/shop/shopProductInfo/getSPU").params.get("id"));
        waitUntil(() -> "古法金戒".equals(((TextView) view(a, R.id.productName)).getText().toString()));
        settle();
        setText(a, R.id.productName, "古法福戒");
        // The listStock count is taken before saving so the final wait can detect the list reload
        // that follows the save.
        int lists = backend.requests("GET", "/shop/ProductStock/open/listStock/").size();
        click(view(a, R.id.save));
        JSONObject sent = request("PUT", "/shop/shopProductInfo/update/SPU1").json();
        assertEquals("P9", sent.getString("product_code"));
        assertEquals("古法福戒", sent.getString("product_name"));
        assertEquals("C1", sent.getString("category_id"));
        assertEquals("NBP", sent.getString("price_type"));
        assertEquals("AU999", sent.getString("gold_code"));
        // Unlike the create flow, the intro is sent back with its original image URL.
        assertEquals("<p><img src=\"http://img.test/d.jpg\"/></p>", sent.getString("product_intro"));
        assertEquals("[\"新品\"]", sent.getJSONArray("product_tags").toJSONString());
        assertEquals("D01", sent.getString("store_id"));
        waitUntil(() -> backend.requests("GET", "/shop/ProductStock/open/listStock/").size() > lists);
        settle();
    }

    /** Gold prices are searched by the materials picked on the material chooser of the search form. */
    @Test
    public void searchesGoldPricesByPickedMaterial() {
        backend.answer("GET", "/shop/goldPrice/findAll", ok(GOLD));
        // The material dictionary supplies the choices. Picking 足银 and confirming twice, first the
        // chooser and then the search form, makes findAll send a searchFileds entry with operator
        // in on 足银.
        backend.answer("GET", "/base/dict/getShopMaterialList", ok("[{\"name\":\"足金\",\"value\":\"AU\"},{\"name\":\"足银\",\"value\":\"AG\"}]"));
        Activity a = open("gold_manage", "金价管理", STORE1);
        request("GET", "/shop/goldPrice/findAll");
        click(view(a, R.id.zds_right));
        waitUntil(() -> view(a, R.id.goldMaterial) != null);
        click(view(a, R.id.goldMaterial));
        clickRow(shows(a, "足银"));
        click(view(a, R.id.confirm));
        waitUntil(() -> "足银".equals(((TextView) view(a, R.id.goldMaterial)).getText().toString()));
        click(view(a, R.id.confirm));
        String name = "{\"name\":\"name\",\"operator\":\"in\",\"value\":\"足银\"}";
        waitUntil(() -> backend.last("GET", "/shop/goldPrice/findAll").params.get("searchFileds").contains(name));
        settle();
    }

    /** Deletes a goods item after the confirmation, by its sale id. */
    @Test
    public void deletesGoods() {
        backend.answer("GET", "/shop/ProductSale/delById", ok("{}"));
        Activity a = openGoods();
        // Delete waits on the confirmation dialog, then sends sale id S9, and the test expects the
        // goods list back on top.
        click(view(a, R.id.delete));
        confirmDialog();
        assertEquals("S9", request("GET", "/shop/ProductSale/delById").params.get("id"));
        waitUntil(() -> top(a) instanceof GoodsManageFragment);
    }

    /** Edits a gold price and saves the new price. */
    @Test
    public void editsAGoldPrice() {
        backend.answer("GET", "/shop/goldPrice/findAll", ok(GOLD));
        backend.answer("GET", "/shop/goldPrice/singleUpdate", ok("{}"));
        Activity a = open("gold_manage", "金价管理", STORE1);
        // A plain row tap, outside batch mode, opens the gold price's update screen. Saving sends
        // goldPriceid G1 and newPrice 460 as query parameters.
        clickRow(shows(a, "足金"));
        waitUntil(() -> top(a) instanceof com.elritra.superadvise.ui.fragment.home.cloud.gold.manage.UpdateFragment);
        setText(a, R.id.price, "460");
        click(view(a, R.id.save));
        java.util.Map<String, String> q = request("GET", "/shop/goldPrice/singleUpdate").params;
        assertEquals("G1", q.get("goldPriceid"));
        assertEquals("460", q.get("newPrice"));
    }

    /** Ships a paid pickup order from the list. */
    @Test
    public void shipsAnOrder() {
        backend.answer("GET", "/base/dict/getByCodes", ok("{\"shop_order_type\":[]}"));
        // The paid pickup order, orderStatus "1" with arrivalType 0, gets a ship button.
        // Confirming sends the order numbers as a JSON array.
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[{\"orderNo\":\"O1\",\"orderStatus\":\"1\",\"arrivalType\":0,"
                + "\"payTotal\":520,\"orderGoodsDTOList\":[{\"productName\":\"足金吊坠\",\"productCount\":1}]}]"));
        // An empty message: BaseFragment.toastAsyn builds its toast from null text, which Robolectric refuses.
        backend.answer("POST", "/shop/orderInfo/batchDelivery", "{\"code\":200,\"message\":\"\"}");
        Activity a = open("order_manage", "订单管理", STORE1);
        click(shows(a, "确认发货"));
        settle();
        confirmDialog();
        assertEquals("[\"O1\"]", request("POST", "/shop/orderInfo/batchDelivery").json().getJSONArray("orderNos").toJSONString());
    }

    /** Cancels an unpaid rapid-sales order. */
    @Test
    public void cancelsARapidSalesOrder() {
        // createDate is the current time in milliseconds, sent as a bare number rather than a date
        // string.
        String created = String.valueOf(System.currentTimeMillis());
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[{\"orderNo\":\"K1\",\"orderStatus\":\"0\",\"pushStatus\":\"1\","
                + "\"payTotal\":88,\"totalNumberOfGoods\":\"1\",\"createDate\":" + created + ",\"orderGoodsDTOList\":[]}]"));
        backend.answer("GET", "/shop/flash/order/speed/cancelOrder", ok("{}"));
        Activity a = open("rapid_sales", "便捷销单", STORE1);
        shows(a, "订单号：K1");
        // The rapid-sales list queries showOrders4User with speedOrderType investmentGold.
        assertEquals("investmentGold", request("GET", "/shop/orderInfo/showOrders4User").params.get("speedOrderType"));
        settle();
        click(view(a, R.id.cancelOrder));
        confirmDialog();
        assertEquals("K1", request("GET", "/shop/flash/order/speed/cancelOrder").params.get("orderNo"));
    }

    /** Shows the store's information. */
    @Test
    public void showsStoreInformation() {
        // grantShop true must show as 已开通, and the lookup goes by departmentId D01 of the only
        // store.
        backend.answer("GET", "/base/department/getDepartmentInfoById", ok("{\"departmentName\":\"一号店\",\"mobile\":\"02088886666\","
                + "\"grantShop\":true}"));
        Activity a = open("store_manage", "门店信息", STORE1);
        shows(a, "02088886666");
        assertTrue(findText(a.getWindow().getDecorView(), "已开通") != null);
        assertEquals("D01", request("GET", "/base/department/getDepartmentInfoById").params.get("departmentId"));
    }

    /** Edits the store's phone and address and saves them. */
    @Test
    public void editsStoreInformation() {
        backend.answer("GET", "/base/department/getDepartmentInfoById", ok("{\"mobile\":\"02088886666\",\"address\":\"北京路1号\"}"));
        backend.answer("POST", "/base/department/modifySpecifiedInfo", ok("{}"));
        Activity a = open("store_manage", "门店信息", STORE1);
        shows(a, "北京路1号");
        // Only the phone is edited. The address loaded with the info is sent back unchanged,
        // together with departmentId D01.
        click(view(a, R.id.zds_right));
        setText(a, R.id.editMobile, "02066668888");
        settle();
        click(view(a, R.id.save));
        JSONObject sent = request("POST", "/base/department/modifySpecifiedInfo").json();
        assertEquals("D01", sent.getString("departmentId"));
        assertEquals("02066668888", sent.getString("mobile"));
        assertEquals("北京路1号", sent.getString("address"));
    }
}
