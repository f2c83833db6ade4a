/*
 * Holds one order line item for the sale screen, with prices as BigDecimal and most other values
 * as text. The static parseSaleData builds an item from a scanned ScanData by copying and
 * converting its fields. SubResponse.parseJson fills lists of these items from a JSON products
 * array through fastjson, which uses the same setters. Callers then read values through the
 * getters, and nothing in the class computes a price.
 */
package com.elritra.superadvise.model.home.top.open.order;

import java.math.BigDecimal;

/**
 * 下单界面商品信息
 */
public class SalePreData {

    private String product_name;
    private String product_code;
    private String product_type;
    private String goods_type;
    private String companyno;
    private BigDecimal product_tag_price;//吊牌价格
    private BigDecimal max_discount;
    private String karat;//成色
    private String weight;
    private String golden_unit;
    private String cert_number;
    private String cert_number2;
    private BigDecimal product_sell_price;
    private BigDecimal product_subtotal;
    /**
     * parseSaleData sets this only when the product type text equals 素金. ScanData.getZbz1 returns
     * 素金 for an empty value, so items with no type also count as true.
     */
    private boolean is_primegold;
    /**
     * parseSaleData always sets 1. Items built from JSON keep whatever the server sends, or 0 when
     * the key is absent.
     */
    private int product_count;
    /**
     * parseSaleData sets neither product_pay_price nor labour_price, so both stay null on scanned
     * items.
     */
    private BigDecimal product_pay_price;
    private BigDecimal labour_price;
    private String metal_weight;
    private String unit_price;
    private String material_fee;


    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getCompanyno() {
        return companyno;
    }

    public void setCompanyno(String companyno) {
        this.companyno = companyno;
    }

    public BigDecimal getProduct_tag_price() {
        return product_tag_price;
    }

    public void setProduct_tag_price(BigDecimal product_tag_price) {
        this.product_tag_price = product_tag_price;
    }

    public BigDecimal getMax_discount() {
        return max_discount;
    }

    public void setMax_discount(BigDecimal max_discount) {
        this.max_discount = max_discount;
    }

    public String getKarat() {
        return karat;
    }

    public void setKarat(String karat) {
        this.karat = karat;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getGolden_unit() {
        return golden_unit;
    }

    public void setGolden_unit(String golden_unit) {
        this.golden_unit = golden_unit;
    }

    public String getCert_number() {
        return cert_number;
    }

    public void setCert_number(String cert_number) {
        this.cert_number = cert_number;
    }

    public String getCert_number2() {
        return cert_number2;
    }

    public void setCert_number2(String cert_number2) {
        this.cert_number2 = cert_number2;
    }

    public BigDecimal getProduct_sell_price() {
        return product_sell_price;
    }

    public void setProduct_sell_price(BigDecimal product_sell_price) {
        this.product_sell_price = product_sell_price;
    }

    public BigDecimal getProduct_subtotal() {
        return product_subtotal;
    }

    public void setProduct_subtotal(BigDecimal product_subtotal) {
        this.product_subtotal = product_subtotal;
    }

    public boolean isIs_primegold() {
        return is_primegold;
    }

    public void setIs_primegold(boolean is_primegold) {
        this.is_primegold = is_primegold;
    }

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public BigDecimal getProduct_pay_price() {
        return product_pay_price;
    }

    public void setProduct_pay_price(BigDecimal product_pay_price) {
        this.product_pay_price = product_pay_price;
    }

    public BigDecimal getLabour_price() {
        return labour_price;
    }

    public void setLabour_price(BigDecimal labour_price) {
        this.labour_price = labour_price;
    }

    public String getMetal_weight() {
        return metal_weight;
    }

    public void setMetal_weight(String metal_weight) {
        this.metal_weight = metal_weight;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getMaterial_fee() {
        return material_fee;
    }

    public void setMaterial_fee(String material_fee) {
        this.material_fee = material_fee;
    }

    /**
     * Builds an item from a scan: code, name, type and category copy straight across, the three
     * price fields become BigDecimal, and the count is fixed at one. new BigDecimal throws
     * NumberFormatException for non-numeric text and NullPointerException for null. zbqjg, sales
     * and zbz2 must therefore hold decimal strings before this is called; ScanData.count fills
     * sales that way.
     */
    public static SalePreData parseSaleData(ScanData data) {
        SalePreData salePreData = new SalePreData();
        salePreData.setProduct_code(data.getCharg());
        salePreData.setProduct_name(data.getZjsmc());
        salePreData.setProduct_type(data.getZbz1());
        salePreData.setGoods_type(data.getZplmc());
        salePreData.setProduct_count(1);
        salePreData.setProduct_tag_price(new BigDecimal(data.getZbqjg()));
        // Sell price and subtotal take the same sales value because the count is one. For example,
        // sales of 870.00 gives 870.00 for both.
        salePreData.setProduct_sell_price(new BigDecimal(data.getSales()));
        salePreData.setProduct_subtotal(new BigDecimal(data.getSales()));
        // Compares the defaulted value from getZbz1, which is also the value written to
        // product_type above, so the flag and the type always agree.
        salePreData.setIs_primegold("素金".equals(data.getZbz1()));
        // zbz2 feeds both max_discount here, parsed as a number, and material_fee below, kept as
        // text.
        salePreData.setMax_discount(new BigDecimal(data.getZbz2()));
        salePreData.setKarat(data.getZzszl());//成色
        salePreData.setWeight(data.getZjz());//金重
        // golden_unit takes zjdj. ScanData.parse fills zjdj from the product unit price, the same
        // value that unit_price gets below.
        salePreData.setGolden_unit(data.getZjdj());
        // cert_number comes from zgjjczsh and cert_number2 from zlzzsh. ScanData.parse leaves both
        // null, so items from that path have no certificate numbers.
        salePreData.setCert_number(data.getZgjjczsh());
        salePreData.setCert_number2(data.getZlzzsh());
        salePreData.setCompanyno(data.getZgskh());
        salePreData.setMetal_weight(data.getMetal_weight());
        salePreData.setUnit_price(data.getUnit_price());
        salePreData.setMaterial_fee(data.getZbz2());
        return salePreData;
    }

}
