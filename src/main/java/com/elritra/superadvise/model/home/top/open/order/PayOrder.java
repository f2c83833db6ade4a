/*
 * Builds the payment request body from a pre-order response. The constructor copies the order
 * number, subtracts the odd amount from the payable total and assembles a receipts object. That
 * object holds the rule string, a blank store phone, the response's sale behaviour and a reshaped
 * product list. toProducts walks the response's product array, and toProduct renames each entry's
 * keys into the receipt layout. The no-argument constructor and the setters let the object be
 * filled field by field instead.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class PayOrder {
    private String secure_code;
    private String orderno;
    private String out_orderno;
    private BigDecimal pay_amount;
    private BigDecimal odd_amount;
    private JSONObject receipts;

    public PayOrder() {
    }

    public PayOrder(String secure_code, PreResponse preResponse, String ruler, BigDecimal odd) {
        this.secure_code = secure_code;
        this.orderno = preResponse.getOut_orderno();
        this.out_orderno = preResponse.getOut_orderno();
        // The odd amount is taken off the response total, so a total of 1000.00 with odd 0.50
        // gives pay_amount 999.50 and odd_amount 0.50; a null odd or null total throws
        // NullPointerException.
        this.pay_amount = preResponse.getPay_amount().subtract(odd);
        this.odd_amount = odd;
        JSONObject receipts = new JSONObject();
        receipts.put("store_phone", "");
        receipts.put("ruler", ruler);
        // The products are reshaped rather than copied, so the receipt carries only the keys
        // toProduct selects, under its names.
        receipts.put("products", toProducts(preResponse.getProducts()));
        receipts.put("sale_behavior", preResponse.getSale_behavior());
        this.receipts = receipts;
    }

    public String getSecure_code() {
        return secure_code;
    }

    public void setSecure_code(String secure_code) {
        this.secure_code = secure_code;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOut_orderno() {
        return out_orderno;
    }

    public void setOut_orderno(String out_orderno) {
        this.out_orderno = out_orderno;
    }

    public BigDecimal getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(BigDecimal pay_amount) {
        this.pay_amount = pay_amount;
    }

    public BigDecimal getOdd_amount() {
        return odd_amount;
    }

    public void setOdd_amount(BigDecimal odd_amount) {
        this.odd_amount = odd_amount;
    }

    public JSONObject getReceipts() {
        return receipts;
    }

    public void setReceipts(JSONObject receipts) {
        this.receipts = receipts;
    }

    /**
     * A null or empty array yields a new empty array, so receipts always holds a products array
     * rather than null.
     */
    private JSONArray toProducts(JSONArray products) {
        JSONArray array = new JSONArray();
        if (products == null || products.isEmpty()) {
            return array;
        }
        for (int i = 0; i < products.size(); i++) {
            array.add(toProduct(products.getJSONObject(i)));
        }
        return array;
    }

    /**
     * Reads every value as a string and renames product_pay_price to pay_price and
     * product_sell_price to sell_price, copying the other keys under their own names. Keys absent
     * from the source become null values.
     */
    private JSONObject toProduct(JSONObject product) {
        JSONObject object = new JSONObject();
        object.put("pay_price", product.getString("product_pay_price"));
        object.put("product_code", product.getString("product_code"));
        object.put("type", product.getString("type"));
        object.put("product_name", product.getString("product_name"));
        object.put("sell_price", product.getString("product_sell_price"));
        object.put("labour_price", product.getString("labour_price"));
        object.put("max_discount", product.getString("max_discount"));
        object.put("material_fee", product.getString("material_fee"));
        object.put("karat", product.getString("karat"));
        object.put("weight", product.getString("weight"));
        object.put("metal_weight", product.getString("metal_weight"));
        object.put("golden_unit", product.getString("golden_unit"));
        object.put("unit_price", product.getString("unit_price"));
        object.put("cert_number", product.getString("cert_number"));
        object.put("cert_number2", product.getString("cert_number2"));
        object.put("companyno", product.getString("companyno"));
        object.put("sub_stone", product.getString("sub_stone"));
        return object;
    }
}
