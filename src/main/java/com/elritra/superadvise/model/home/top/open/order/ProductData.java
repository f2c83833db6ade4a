/*
 * Pairs a Product with the orderNo, sell and safeValue read from the same JSON object. parse fills
 * both the wrapper keys and, through fastjson, the Product from one object. init then seeds the
 * product's sales and count() inputs from safeValue and the gold fields. The static saleCount and
 * cancelCount total those product values across a list.
 */
package com.elritra.superadvise.model.home.top.open.order;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 预开单返回数据对象
 */
public class ProductData {

    private String orderNo;

    private int sell;

    private BigDecimal safeValue;

    private Product product;

    /**
     * A null result gives an empty object with product null and sell 0, and a missing "sell" key
     * also reads as 0. If conversion to Product throws, product stays null instead of the
     * exception propagating.
     */
    public static ProductData parse(JSONObject result) {
        ProductData data = new ProductData();
        if(result != null) {
            data.setOrderNo(result.getString("orderNo"));
            data.setSafeValue(result.getBigDecimal("safeValue"));
            data.setSell(result.getIntValue("sell"));
            try {
                data.setProduct(result.toJavaObject(Product.class));
            } catch (Exception ignored) {
                data.setProduct(null);
            }
        }
        return data;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getSafeValue() {
        return safeValue;
    }

    public int getSell() {
        return sell;
    }

    public void setSell(int sell) {
        this.sell = sell;
    }

    public void setSafeValue(BigDecimal safeValue) {
        this.safeValue = safeValue;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * Example: sales "1450" and "800" give 2250. An entry whose product is null or whose sales is
     * not a number is logged and skipped rather than failing the whole sum.
     */
    public static BigDecimal saleCount(List<ProductData> productDatas) {
        if(productDatas == null || productDatas.isEmpty()) return BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (ProductData productData: productDatas){
            Product product = productData.getProduct();
            try {
                amount = amount.add(new BigDecimal(product.getSales()));
            } catch (Exception e) {
                Log.e("ProductData", "saleCount", e);
            }
        }
        return amount;
    }

    /**
     * Adds sales − depreciated_price for each entry; for example, 1450 − 0 plus 800 − 100 gives
     * 2150. amount is assigned only after the whole expression succeeds, so a bad value in either
     * field drops that entry entirely.
     */
    public static BigDecimal cancelCount(List<ProductData> productDatas) {
        if(productDatas == null || productDatas.isEmpty()) return BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        for (ProductData productData: productDatas){
            Product product = productData.getProduct();
            try {
                amount = amount.add(new BigDecimal(product.getSales())).subtract(new BigDecimal(product.getDepreciated_price()));
            } catch (Exception e) {
                Log.e("ProductData", "cancelCount", e);
            }
        }
        return amount;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Requires a non-null product, which parse can leave null. Copies the gold fields into the
     * inputs that count() reads, so init must run before count() for count() to use them. sales
     * becomes safeValue, or "0" when safeValue is null.
     */
    public void init(){
        product.setSales(getSafeValue() == null? "0": getSafeValue().toString());
        product.setMetal_weight(product.getGoldWeight());
        product.setMaterial_fee(product.getMaterialFee());
        product.setUnit_price(product.getGoldPreprice());
        product.setDepreciated_price("0");
    }
}
