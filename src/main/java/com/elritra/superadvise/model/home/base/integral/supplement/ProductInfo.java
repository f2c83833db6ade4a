/*
 * Describes one product line of a supplementary order: static helpers give the lookup endpoint and
 * build its request body, and parse turns the response's data object into an instance.
 * product_pay_price is never set by parse, so it stays null until a caller sets it; HomePresenter
 * rejects any line whose paid price is still empty.
 */
package com.elritra.superadvise.model.home.base.integral.supplement;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ProductInfo {

    /**
     * 获取商品信息URL
     */
    public static String getUrl() {
        return "https://gw.retail.example/m/center/getProductInfoApp";
    }

    /**
     * Reads the sell price and the name from the server keys ZBQJG and ZJSMC rather than from keys
     * matching the field names; getBooleanValue yields false when status is absent, so a missing
     * status later forces manual review.
     */
    public static ProductInfo parse(JSONObject pObj) {
        ProductInfo info = new ProductInfo();
        info.setProduct_sell_price(pObj.getString("ZBQJG"));
        info.setProduct_code(pObj.getString("product_code"));
        info.setProduct_name(pObj.getString("ZJSMC"));
        info.setStatus(pObj.getBooleanValue("status"));
        info.setProduct(pObj.getJSONObject("product"));
        return info;
    }

    /**
     * 商品代码 product_code
     */
    private String product_code;

    /**
     * 商品状态 status
     */
    private boolean status;

    /**
     * 商品 product
     */
    private JSONObject product;

    /**
     * 商品售价
     */
    private String product_sell_price;

    /**
     * 商品名称
     */
    private String product_name;

    /**
     * 商品实付价
     */
    private String product_pay_price;

    /**
     * Builds the lookup body as a flat JSON object with exactly the keys mobile, sell_type and
     * product_code; key order follows the HashMap and is not fixed.
     */
    public static String getJsonStr(String mobile, String sell_type, String product_code) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("sell_type", sell_type);
        map.put("product_code", product_code);
        return JSONObject.toJSONString(map);
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }

    public String getProduct_pay_price() {
        return product_pay_price;
    }

    public void setProduct_pay_price(String product_pay_price) {
        this.product_pay_price = product_pay_price;
    }

    public String getProduct_sell_price() {
        return product_sell_price;
    }

    public void setProduct_sell_price(String product_sell_price) {
        this.product_sell_price = product_sell_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
}
