/*
 * Drives the cloud-shop goods and order screens under Robolectric against a stubbed backend. Each
 * test registers canned JSON answers with backend.answer, opens a screen through the inherited
 * open helper, taps and types through the UI, and then fetches the recorded request to check its
 * parameters or body. The orders and detail helpers set up an order list with one order, or the
 * detail of a finished order, so tests add their own answers on top of that. Some tests register a
 * second answer for a path before an action that reloads it, then look for the new values on
 * screen. The button, find and collect helpers walk the view tree to reach views that a single id
 * lookup cannot pick out.
 */
package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.AfterFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.BatchWriteOffFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.DeliverDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.OrderManageFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.PushPOSFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.ReceivedDetailFragment;
import com.elritra.superadvise.ui.fragment.home.cloud.order.manage.RemarkFragment;
import com.elritra.superadvise.work.WorkTest;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;

/** Cloud-shop goods and orders: adding goods from POS stock; repricing, writing off, binding stock, remarks, after-sales, POS push, shipping by scan and logistics of orders. */
public class GoodsOrderTest extends WorkTest {

    /** A POS stock item gets a matched style and a price, and is bound to the store. */
    @Test
    public void addsGoodsFromPosStock() {
        // The store's own stock list starts empty, so the only stock offered comes from the
        // getAllStock answer below.
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[]}"));
        // One POS stock row: batch B100, stock id K1 and series X1, the same series as style P1
        // below.
        backend.answer("GET", "/shop/ProductStock/getAllStock", ok("{\"list\":[{\"batchno\":\"B100\",\"productname\":\"足金吊坠\","
                + "\"seriesno\":\"X1\",\"dataSource\":\"POS\",\"stockid\":\"K1\",\"labelPrice\":520}]}"));
        // Style P1 carries productcode PC1, which must come back as productCode in the bind
        // request.
        backend.answer("GET", "/shop/shopProductInfo/listByCompanyNo", ok("{\"list\":[{\"id\":\"P1\",\"productname\":\"福字吊坠\","
                + "\"productcode\":\"PC1\",\"seriesno\":\"X1\",\"priceType\":\"NBP\"}]}"));
        // With no other style the list's empty view would hide the matched ones above it.
        backend.answer("GET", "/shop/shopProductInfo/selectListForApp", ok("{\"list\":[{\"id\":\"P2\",\"productname\":\"其他款\"}]}"));
        // No spec values are answered, so the pricing step has no spec to choose.
        backend.answer("GET", "/shop/ProductStock/open/getSpecValue", ok("[]"));
        backend.answer("POST", "/shop/ProductStock/bindingBatch", ok("[{\"batchNo\":\"B100\"}]"));
        Activity a = open(user(0, STORE1), "commodity_manage", "商品管理");
        // The add button is waited for because it only appears once the goods list has loaded.
        click(waitFor(a, R.id.add));
        click(view(a, R.id.zds_save));
        // The stock search must filter on the user's store D01; contains is used so that other
        // filters in the same JSON list do not break the check.
        assertTrue(request("GET", "/shop/ProductStock/getAllStock").params.get("searchFileds")
                .contains("{\"name\":\"stockStoreId\",\"operator\":\"eq\",\"value\":\"D01\"}"));
        clickRow(shows(a, "B100"));
        // The request is fetched but not used, so the test goes on only after the style lookup for
        // the picked stock has been sent.
        request("GET", "/shop/shopProductInfo/listByCompanyNo");
        clickRow(shows(a, "福字吊坠"));
        click(view(a, R.id.select));
        request("GET", "/shop/ProductStock/open/getSpecValue");
        setText(a, R.id.sellPrice, "666");
        click(view(a, R.id.save));
        // The bind body is a JSON array whose first element is the one bound item. Its id is the
        // stock id K1, not the batch number, and its sellStoreId is the user's store.
        JSONObject sent = JSON.parseArray(request("POST", "/shop/ProductStock/bindingBatch").body).getJSONObject(0);
        assertEquals(666, sent.getIntValue("sellPrice"));
        assertEquals("K1", sent.getString("id"));
        assertEquals("D01", sent.getString("sellStoreId"));
        assertEquals("PC1", sent.getString("productCode"));
        assertEquals("B100", sent.getString("batchNo"));
    }

    /**
     * One goods line G1 of one piece at 520. Tests add fields by replacing the closing "}]"; for
     * example, GOODS.replace("}]", ",\"x\":1}]") gives the same object with x added.
     */
    private static final String GOODS = "[{\"id\":\"G1\",\"productName\":\"足金吊坠\",\"productCount\":1,\"productPayPrice\":520}]";

    /** Opens the order list with one order of this state (and these extra fields). */
    private static Activity orders(String no, String state, String more) {
        // The order-type dictionary is answered empty, so the list needs no type names.
        backend.answer("GET", "/base/dict/getByCodes", ok("{\"shop_order_type\":[]}"));
        // The extra fields in more are spliced in after arrivalType 0 and payTotal, before the
        // goods list. A later arrivalType in more therefore appears as a second key, and the tests
        // rely on the later key winning.
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[{\"orderNo\":\"" + no + "\",\"orderStatus\":\"" + state
                + "\",\"arrivalType\":0,\"payTotal\":520" + more + ",\"orderGoodsDTOList\":" + GOODS + "}]"));
        return open(user(0, STORE1), "order_manage", "订单管理");
    }

    /** An unpaid order of the steward kind gets a new goods price. */
    @Test
    public void changesThePriceOfAnUnpaidOrder() {
        // Status "0" with gj true and no businessType is the steward case. Its save goes to
        // updateGoodsPayPrice.
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O2\",\"orderStatus\":\"0\",\"gj\":true,"
                + "\"payTotal\":520,\"totalNumberOfGoods\":1,\"orderGoodsDTOList\":" + GOODS + "}"));
        // A time left of 0 keeps the countdown from running during the test.
        backend.answer("GET", "/shop/orderInfo/getTimeLeft", ok(0));
        backend.answer("POST", "/shop/orderInfo/updateGoodsPayPrice", ok("[]"));
        Activity a = orders("O2", "0", "");
        clickRow(shows(a, "O2"));
        assertEquals("O2", request("GET", "/shop/orderInfo/showOrderDetails4User").params.get("orderNo"));
        // The first tap on zds_save switches the detail into edit mode. The price only becomes an
        // EditText after that, hence the wait.
        click(view(a, R.id.zds_save));
        waitUntil(() -> view(a, R.id.productPayPrice) instanceof EditText);
        setText(a, R.id.productPayPrice, "500");
        click(view(a, R.id.zds_save));
        JSONObject sent = request("POST", "/shop/orderInfo/updateGoodsPayPrice").json();
        assertEquals("O2", sent.getString("orderNo"));
        assertEquals("G1", sent.getJSONArray("goodsList").getJSONObject(0).getString("id"));
        assertEquals("500", sent.getJSONArray("goodsList").getJSONObject(0).getString("productPayPrice"));
        // With one piece repriced to 500, the order pay amount sent is also 500.
        assertEquals("500", sent.getString("orderPayAmount"));
    }

    /** A custom order gets a new price typed after its goods row was scrolled off and back in edit mode. */
    @Test
    public void changesThePriceOfACustomOrderAfterScrolling() {
        // businessType 1 makes this a custom order, so its price goes to
        // CustomizeOrder/modifyOrderPrice. The many extra fields make the detail long enough to
        // scroll the goods row off screen.
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O1\",\"orderStatus\":\"0\",\"gj\":true,\"businessType\":1,"
                + "\"payTotal\":520,\"memberMobile\":\"13700000001\",\"expressName\":\"顺丰\",\"expressNo\":\"SF1\",\"payChannelCN\":\"微信\","
                + "\"tradeNo\":\"T1\",\"userName\":\"张三\",\"userMobile\":\"13800000000\",\"platformExpressNo\":\"PF1\",\"updatePriceUserName\":\"李四\","
                + "\"orderGoodsDTOList\":" + GOODS.replace("}]", ",\"params\":{\"outOrderNo\":\"W1\"}}]") + "}"));
        backend.answer("GET", "/shop/orderInfo/getTimeLeft", ok(0));
        backend.answer("GET", "/customize/CustomizeOrder/modifyOrderPrice", ok("{}"));
        Activity a = orders("O1", "0", "");
        clickRow(shows(a, "O1"));
        request("GET", "/shop/orderInfo/showOrderDetails4User");
        click(view(a, R.id.zds_save));
        RecyclerView list = view(a, R.id.zds_recycler);
        // Scrolling far down and back, with an idle after each move, lets the list recycle and
        // rebind its rows while in edit mode. The price typed afterwards must still reach the
        // request.
        list.scrollBy(0, 10000);
        idle();
        list.scrollBy(0, -10000);
        idle();
        setText(a, R.id.payTotal, "500");
        click(view(a, R.id.zds_save));
        // The new total is sent as the query parameter price, as a string.
        assertEquals("500", request("GET", "/customize/CustomizeOrder/modifyOrderPrice").params.get("price"));
    }

    /** An unpaid order's countdown ends on the message that the order closes unpaid. */
    @Test
    public void unpaidOrderCountdownEndsOnTheClosingMessage() {
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O2\",\"orderStatus\":\"0\",\"payTotal\":520,"
                + "\"orderGoodsDTOList\":" + GOODS + "}"));
        // A time left of 1 lets the countdown finish within the 5000 wait below.
        backend.answer("GET", "/shop/orderInfo/getTimeLeft", ok(1));
        Activity a = orders("O2", "0", "");
        clickRow(shows(a, "O2"));
        request("GET", "/shop/orderInfo/getTimeLeft");
        TextView explain = view(a, R.id.zds_explain);
        // The explain text switches to the closing message when the countdown ends.
        waitUntil(() -> explain.getText().toString().equals("订单超时未付款将自动关闭"), 5000);
    }

    /** A pickup order is written off with the six-digit code the customer shows. */
    @Test
    public void writesOffAPickupOrderByCode() {
        backend.answer("GET", "/shop/orderInfo/storeWriteOffCode", ok("{}"));
        // Status "2" with mailToType "2" gives the order a write-off-by-code button.
        Activity a = orders("O3", "2", ",\"mailToType\":\"2\"");
        // button() is used rather than shows(), because the hint above the list holds the same
        // words.
        click(button(a, "输入核销码"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] codes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        // Each of the six boxes gets one digit, 1 to 6 in order, so the code sent is "123456".
        for (int i = 0; i < codes.length; i++) {
            ((EditText) dialog.findViewById(codes[i])).setText(String.valueOf(i + 1));
        }
        click(dialog.findViewById(R.id.confirm));
        Map<String, String> sent = request("GET", "/shop/orderInfo/storeWriteOffCode").params;
        assertEquals("O3", sent.get("orderNo"));
        assertEquals("123456", sent.get("code"));
        // The row's label changes once the write-off succeeds.
        shows(a, "已核销");
    }

    /** The checked orders of the batch screen are written off together; its list asks for pickup orders of the store. */
    @Test
    public void writesOffCheckedOrdersInABatch() {
        backend.answer("POST", "/shop/orderInfo/manualWriteOff", ok("{}"));
        Activity a = orders("O4", "2", "");
        // The order row must be listed before the batch button is pressed.
        shows(a, "O4");
        click(waitFor(a, R.id.batchWriteOff));
        waitUntil(() -> top(a) instanceof BatchWriteOffFragment);
        clickRow(shows(a, "O4"));
        // On the batch screen the same id is the submit button. The confirm dialog must then be
        // accepted.
        click(view(a, R.id.batchWriteOff));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Backend.Request sent = request("POST", "/shop/orderInfo/manualWriteOff");
        assertEquals("0", sent.params.get("code"));
        // The code parameter is "0", and the body is a JSON array of the checked order numbers.
        assertEquals("[\"O4\"]", sent.body);
        // backend.last reads the latest list query, which is the batch screen's own. It must ask
        // for orders to be received, arrival type 0, in store D01.
        Map<String, String> list = backend.last("GET", "/shop/orderInfo/showOrders4User").params;
        assertEquals("tobereceived", list.get("orderStatus"));
        assertEquals("0", list.get("arrivalType"));
        assertEquals("D01", list.get("departmentId"));
    }

    /** A goods line the store has in stock is bound to the batch number typed, once its style matches. */
    @Test
    public void bindsStoreStockToAnOrderItem() {
        // The lookup by batch number answers companyNo X1, equal to the goods line's seriesNo
        // below, so the style matches and the binding goes ahead.
        backend.answer("GET", "/shop/pos/getGoodsByBatchNo", ok("{\"companyNo\":\"X1\"}"));
        backend.answer("GET", "/shop/orderInfo/storeStock", ok("{}"));
        backend.answer("GET", "/base/dict/getByCodes", ok("{\"shop_order_type\":[]}"));
        // The list is built here rather than through orders(), so that storeStocKButton and
        // seriesNo can be attached to the goods line.
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[{\"orderNo\":\"O5\",\"orderStatus\":\"1\",\"arrivalType\":0,"
                + "\"orderGoodsDTOList\":" + GOODS.replace("}]", ",\"storeStocKButton\":true,\"seriesNo\":\"X1\"}]") + "}]"));
        Activity a = open(user(0, STORE1), "order_manage", "订单管理");
        // Tapping the in-store button opens a confirm dialog; confirming it opens a second dialog
        // for the batch number.
        click(shows(a, "门店有货"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Dialog scan = ShadowDialog.getLatestDialog();
        ((EditText) scan.findViewById(R.id.batchNo)).setText("B200");
        click(scan.findViewById(R.id.confirm));
        assertEquals("B200", request("GET", "/shop/pos/getGoodsByBatchNo").params.get("batchNo"));
        Map<String, String> sent = request("GET", "/shop/orderInfo/storeStock").params;
        assertEquals("G1", sent.get("goodsId"));
        assertEquals("B200", sent.get("batchNo"));
    }

    /** Opens the detail of a finished order O6 whose goods carry these extra fields. */
    private static Activity detail(String more, String goodsMore) {
        // Status "3" is the finished state used for both the list and the detail; more is spliced
        // into the detail, and goodsMore into its goods line.
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O6\",\"orderStatus\":\"3\",\"payTotal\":520"
                + more + ",\"orderGoodsDTOList\":" + GOODS.replace("}]", goodsMore + "}]") + "}"));
        Activity a = orders("O6", "3", "");
        clickRow(shows(a, "O6"));
        request("GET", "/shop/orderInfo/showOrderDetails4User");
        return a;
    }

    /** The merchant remark is edited from the detail and sent; the detail then shows the new remark. */
    @Test
    public void editsTheRemarkOfAnOrder() {
        backend.answer("POST", "/shop/orderInfo/updateRemark", ok("{}"));
        Activity a = detail(",\"remark\":\"旧备注\"", "");
        RecyclerView list = view(a, R.id.zds_recycler);
        // The remark row is the last row of the detail, so the list is scrolled to its end before
        // looking for it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        clickRow(shows(a, "旧备注"));
        waitUntil(() -> top(a) instanceof RemarkFragment);
        assertEquals("旧备注", ((EditText) view(a, R.id.zds_remark)).getText().toString());
        // Registered before saving, so that the reload after the remark screen closes returns the
        // new remark.
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O6\",\"orderStatus\":\"3\",\"remark\":\"新备注\","
                + "\"orderGoodsDTOList\":" + GOODS + "}"));
        setText(a, R.id.zds_remark, "新备注");
        // On the remark screen zds_right sends the remark.
        click(view(a, R.id.zds_right));
        JSONObject sent = request("POST", "/shop/orderInfo/updateRemark").json();
        assertEquals("O6", sent.getString("orderNo"));
        assertEquals("新备注", sent.getString("remark"));
        waitUntil(() -> !(top(a) instanceof RemarkFragment));
        // After the remark screen closes, the detail list is looked up again and scrolled to its
        // end, because the rows are rebuilt on reload.
        settle();
        RecyclerView back = view(a, R.id.zds_recycler);
        back.scrollToPosition(back.getAdapter().getItemCount() - 1);
        waitUntil(() -> findText(top(a).getView(), "新备注") != null);
    }

    /** After-sales is asked for a goods line of the detail with a picked reason; both screens then close. */
    @Test
    public void startsAfterSalesFromAnOrderDetail() {
        backend.answer("GET", "/shop/orderReturn/returnOrderGift", ok("[]"));
        backend.answer("POST", "/shop/orderReturn/userSubmitReturnRequest", ok("{}"));
        // showReturnFlag exposes the after-sales button on the goods line, and its subtotal of 520
        // becomes the return amount.
        Activity a = detail("", ",\"orderNo\":\"O6\",\"showReturnFlag\":true,\"subtotal\":520");
        click(shows(a, "申请售后"));
        waitUntil(() -> top(a) instanceof AfterFragment);
        assertEquals("O6", request("GET", "/shop/orderReturn/returnOrderGift").params.get("orderNo"));
        click(waitFor(a, R.id.refundReason));
        // Confirming the reason picker as it opens picks the reason asserted below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        setText(a, R.id.refundExplain, "链子断了");
        click(view(a, R.id.submit));
        JSONObject sent = request("POST", "/shop/orderReturn/userSubmitReturnRequest").json();
        assertEquals("O6", sent.getString("orderNo"));
        assertEquals("G1", sent.getString("goodsId"));
        assertEquals(1, sent.getIntValue("returnType"));
        // One piece is returned, since the goods line holds one.
        assertEquals(1, sent.getIntValue("productCount"));
        assertEquals(520, sent.getIntValue("returnAmount"));
        assertEquals("商品质量问题", sent.getString("reason"));
        assertEquals("链子断了", sent.getString("description"));
        // Submitting closes both the after-sales screen and the detail, leaving the order list on
        // top.
        waitUntil(() -> top(a) instanceof OrderManageFragment);
    }

    /** An order the backend gives no arrival type is listed with the button of arrival type 0. */
    @Test
    public void listsAnOrderWithoutArrivalType() {
        // The second, null arrivalType overrides the 0 that orders() writes. The order must still
        // be listed with the ship-confirm button of type 0.
        Activity a = orders("O9", "1", ",\"arrivalType\":null"); // the later key wins
        shows(a, "O9");
        button(a, "确认发货");
    }

    /** A goods line of two pieces whose one stored barcode has no separator gets a slot for each piece and is pushed with both. */
    @Test
    public void pushesBothBarcodesOfATwoPieceItem() {
        backend.answer("POST", "/shop/pos/pushShopOrder", ok("{}"));
        // isPush "1" gives the detail its push button. Two pieces with the one barcode B1 must be
        // shown as two slots.
        Activity a = detail(",\"isPush\":\"1\"", ",\"warehouseType\":2,\"productCount\":2,\"batchNo\":\"B1\"");
        click(waitFor(a, R.id.zds_right));
        waitUntil(() -> top(a) instanceof PushPOSFragment);
        waitFor(a, R.id.batchNo);
        List<View> slots = new ArrayList<>();
        // collect gathers every batchNo field on the push screen. Only the second slot is filled
        // here; the first already holds B1.
        collect(top(a).getView(), R.id.batchNo, slots);
        assertEquals(2, slots.size());
        ((EditText) slots.get(1)).setText("B2");
        setText(a, R.id.goldPrice, "450.5");
        click(view(a, R.id.push));
        JSONObject goods = request("POST", "/shop/pos/pushShopOrder").json().getJSONArray("orderGoodsDTO").getJSONObject(0);
        // The slots are joined in order with ";" into one batchNo.
        assertEquals("B1;B2", goods.getString("batchNo"));
    }

    /**
     * Depth-first search that adds every view in the tree with this id, the root included. A view
     * that is not a ViewGroup ends its branch.
     */
    private static void collect(View root, int id, List<View> found) {
        if (root.getId() == id) found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            collect(((ViewGroup) root).getChildAt(i), id, found);
        }
    }

    /** An order to push gets its barcode and gold price typed and is pushed to POS; once pushed the detail drops the button. */
    @Test
    public void pushesAnOrderToPos() {
        backend.answer("POST", "/shop/pos/pushShopOrder", ok("{}"));
        // warehouseType 2 makes the push screen ask for a barcode for the goods line.
        Activity a = detail(",\"isPush\":\"1\"", ",\"warehouseType\":2");
        click(waitFor(a, R.id.zds_right));
        waitUntil(() -> top(a) instanceof PushPOSFragment);
        ((EditText) waitFor(a, R.id.batchNo)).setText("B300");
        setText(a, R.id.goldPrice, "450.5");
        // Registered before pushing, so that the reload after leaving the push screen has isPush
        // "0" and no push button.
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O6\",\"orderStatus\":\"3\",\"isPush\":\"0\","
                + "\"orderGoodsDTOList\":" + GOODS + "}"));
        click(view(a, R.id.push));
        JSONObject sent = request("POST", "/shop/pos/pushShopOrder").json();
        assertEquals("O6", sent.getString("orderNo"));
        JSONObject goods = sent.getJSONArray("orderGoodsDTO").getJSONObject(0);
        assertEquals("G1", goods.getString("id"));
        assertEquals("B300", goods.getString("batchNo"));
        // The gold price is sent as the string typed, "450.5".
        assertEquals("450.5", goods.getString("goldCurrentPrice"));
        // Going back from the push screen makes the detail reload; that reload is checked next.
        back(a);
        waitUntil(() -> !(top(a) instanceof PushPOSFragment));
        request("GET", "/shop/orderInfo/showOrderDetails4User");
        waitUntil(() -> view(a, R.id.zds_right) == null);
    }

    /** An order to send by courier is shipped from its detail with the express number scanned; the detail then reloads. */
    @Test
    public void shipsAnOrderFromItsDetailByScan() {
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O7\",\"orderStatus\":\"1\","
                + "\"orderGoodsDTOList\":" + GOODS + "}"));
        // Answered as a raw body rather than through ok(), carrying code 200 and a message of its
        // own.
        backend.answer("POST", "/shop/orderInfo/sweepCode4Delivery", "{\"code\":200,\"message\":\"发货成功\"}");
        // arrivalType 1 overrides the 0 from orders(), making this a courier order whose detail
        // shows the scan-to-ship button.
        Activity a = orders("O7", "1", ",\"arrivalType\":1"); // the later key wins
        clickRow(shows(a, "O7"));
        request("GET", "/shop/orderInfo/showOrderDetails4User");
        TextView scan = waitFor(a, R.id.zds_scan);
        assertEquals("扫码发货", scan.getText().toString());
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O7\",\"orderStatus\":\"1\",\"expressNo\":\"SF77\","
                + "\"orderGoodsDTOList\":" + GOODS + "}"));
        // Camera permission is granted before the tap so that the scanner screen can open.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(scan);
        click(waitFor(a, R.id.zds_right));
        // The picture holds a QR code of SF77, which the scanner reads as the express number.
        pickPicture(a, qrPicture("SF77"));
        // The main looper is run for 100 ms so the decoded code can be handled and the delivery
        // request sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        JSONObject sent = request("POST", "/shop/orderInfo/sweepCode4Delivery").json();
        assertEquals("O7", sent.getString("orderNo"));
        assertEquals("SF77", sent.getString("expressNo"));
        // The detail stays on top after shipping, and reloads instead of closing.
        assertTrue(top(a) instanceof DeliverDetailFragment);
        RecyclerView list = view(a, R.id.zds_recycler);
        waitUntil(() -> {
            // The list is scrolled to its end on each try, because the reload rebuilds its rows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(list, "SF77") != null;
        });
    }

    /** A shipped order's detail counts down to the automatic receipt (7 days after delivery) and looks up its logistics. */
    @Test
    public void showsTheReceiptCountdownAndLogisticsOfAShippedOrder() {
        // Delivered 5 days and 30 minutes ago, so 7 − 5 days − 30 min leaves 1 day 23 h 30 min.
        // Once any time passes the minutes read 29, so only the leading digit is checked.
        long delivered = System.currentTimeMillis() - 5 * 86400000L - 30 * 60000L;
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O8\",\"orderStatus\":\"2\",\"expressNo\":\"SF88\","
                + "\"deliveryDate\":" + delivered + ",\"orderGoodsDTOList\":" + GOODS + "}"));
        backend.answer("POST", "/shop/orderInfo/viewLogistics", ok("{\"mailNo\":\"SF88\",\"routes\":[{\"acceptAddress\":\"广州\","
                + "\"remark\":\"已揽收\",\"acceptTime\":\"12-10 10:00\"}]}"));
        Activity a = orders("O8", "2", "");
        clickRow(shows(a, "O8"));
        request("GET", "/shop/orderInfo/showOrderDetails4User");
        assertTrue(top(a) instanceof ReceivedDetailFragment);
        TextView explain = view(a, R.id.zds_explain);
        waitUntil(() -> explain.getText().toString().startsWith("还剩1天23时2"));
        click(waitFor(a, R.id.logButton));
        assertEquals("O8", request("POST", "/shop/orderInfo/viewLogistics").json().getString("orderNo"));
        View log = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog must show the waybill line and the one route as its address followed by its
        // remark.
        waitUntil(() -> findText(log, "运单号：SF88") != null && findText(log, "广州 已揽收") != null);
        back(a);
        // Going back closes the detail.
        waitUntil(() -> !(top(a) instanceof ReceivedDetailFragment));
    }

    /** Waits for the button with this text (the hint above the list holds the same words). */
    private static View button(Activity a, String text) {
        // A one-element array lets the lambda hand the found view out of waitUntil.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /**
     * Depth-first, this returns the first QMUIRoundButton in the tree that is shown and whose text
     * contains the given text, or null. Hidden buttons and other view types are skipped.
     */
    private static View find(View root, String text) {
        if (root instanceof QMUIRoundButton && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }
}
