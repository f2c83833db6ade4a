package com.elritra.superadvise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.work.WorkTest;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Cloud-shop goods and orders: adding goods from POS stock, repricing and writing off orders. */
public class GoodsOrderTest extends WorkTest {

    /** A POS stock item gets a matched style and a price, and is bound to the store. */
    @Test
    public void addsGoodsFromPosStock() {
        backend.answer("GET", "/shop/ProductStock/open/listStock/", ok("{\"list\":[]}"));
        backend.answer("GET", "/shop/ProductStock/getAllStock", ok("{\"list\":[{\"batchno\":\"B100\",\"productname\":\"足金吊坠\","
                + "\"seriesno\":\"X1\",\"dataSource\":\"POS\",\"stockid\":\"K1\",\"labelPrice\":520}]}"));
        backend.answer("GET", "/shop/shopProductInfo/listByCompanyNo", ok("{\"list\":[{\"id\":\"P1\",\"productname\":\"福字吊坠\","
                + "\"productcode\":\"PC1\",\"seriesno\":\"X1\",\"priceType\":\"NBP\"}]}"));
        // With no other style the list's empty view would hide the matched ones above it.
        backend.answer("GET", "/shop/shopProductInfo/selectListForApp", ok("{\"list\":[{\"id\":\"P2\",\"productname\":\"其他款\"}]}"));
        backend.answer("GET", "/shop/ProductStock/open/getSpecValue", ok("[]"));
        backend.answer("POST", "/shop/ProductStock/bindingBatch", ok("[{\"batchNo\":\"B100\"}]"));
        Activity a = open(user(0, STORE1), "commodity_manage", "商品管理");
        click(waitFor(a, R.id.add));
        click(view(a, R.id.zds_save));
        assertTrue(request("GET", "/shop/ProductStock/getAllStock").params.get("searchFileds")
                .contains("{\"name\":\"stockStoreId\",\"operator\":\"eq\",\"value\":\"D01\"}"));
        clickRow(shows(a, "B100"));
        request("GET", "/shop/shopProductInfo/listByCompanyNo");
        clickRow(shows(a, "福字吊坠"));
        click(view(a, R.id.select));
        request("GET", "/shop/ProductStock/open/getSpecValue");
        setText(a, R.id.sellPrice, "666");
        click(view(a, R.id.save));
        JSONObject sent = JSON.parseArray(request("POST", "/shop/ProductStock/bindingBatch").body).getJSONObject(0);
        assertEquals(666, sent.getIntValue("sellPrice"));
        assertEquals("K1", sent.getString("id"));
        assertEquals("D01", sent.getString("sellStoreId"));
        assertEquals("PC1", sent.getString("productCode"));
        assertEquals("B100", sent.getString("batchNo"));
    }

    private static final String GOODS = "[{\"id\":\"G1\",\"productName\":\"足金吊坠\",\"productCount\":1,\"productPayPrice\":520}]";

    /** Opens the order list with one order of this state (and these extra fields). */
    private static Activity orders(String no, String state, String more) {
        backend.answer("GET", "/base/dict/getByCodes", ok("{\"shop_order_type\":[]}"));
        backend.answer("GET", "/shop/orderInfo/showOrders4User", ok("[{\"orderNo\":\"" + no + "\",\"orderStatus\":\"" + state
                + "\",\"arrivalType\":0,\"payTotal\":520" + more + ",\"orderGoodsDTOList\":" + GOODS + "}]"));
        return open(user(0, STORE1), "order_manage", "订单管理");
    }

    /** An unpaid order of the steward kind gets a new goods price. */
    @Test
    public void changesThePriceOfAnUnpaidOrder() {
        backend.answer("GET", "/shop/orderInfo/showOrderDetails4User", ok("{\"orderNo\":\"O2\",\"orderStatus\":\"0\",\"gj\":true,"
                + "\"payTotal\":520,\"totalNumberOfGoods\":1,\"orderGoodsDTOList\":" + GOODS + "}"));
        backend.answer("GET", "/shop/orderInfo/getTimeLeft", ok(0));
        backend.answer("POST", "/shop/orderInfo/updateGoodsPayPrice", ok("[]"));
        Activity a = orders("O2", "0", "");
        clickRow(shows(a, "O2"));
        assertEquals("O2", request("GET", "/shop/orderInfo/showOrderDetails4User").params.get("orderNo"));
        click(view(a, R.id.zds_save));
        waitUntil(() -> view(a, R.id.productPayPrice) instanceof EditText);
        setText(a, R.id.productPayPrice, "500");
        click(view(a, R.id.zds_save));
        JSONObject sent = request("POST", "/shop/orderInfo/updateGoodsPayPrice").json();
        assertEquals("O2", sent.getString("orderNo"));
        assertEquals("G1", sent.getJSONArray("goodsList").getJSONObject(0).getString("id"));
        assertEquals("500", sent.getJSONArray("goodsList").getJSONObject(0).getString("productPayPrice"));
        assertEquals("500", sent.getString("orderPayAmount"));
    }

    /** A pickup order is written off with the six-digit code the customer shows. */
    @Test
    public void writesOffAPickupOrderByCode() {
        backend.answer("GET", "/shop/orderInfo/storeWriteOffCode", ok("{}"));
        Activity a = orders("O3", "2", ",\"mailToType\":\"2\"");
        click(button(a, "输入核销码"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] codes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < codes.length; i++) {
            ((EditText) dialog.findViewById(codes[i])).setText(String.valueOf(i + 1));
        }
        click(dialog.findViewById(R.id.confirm));
        Map<String, String> sent = request("GET", "/shop/orderInfo/storeWriteOffCode").params;
        assertEquals("O3", sent.get("orderNo"));
        assertEquals("123456", sent.get("code"));
        shows(a, "已核销");
    }

    /** Waits for the button with this text (the hint above the list holds the same words). */
    private static View button(Activity a, String text) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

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
