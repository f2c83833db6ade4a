/*
 * Describes one item line of an order's detail, as a plain bean with a getter and setter for each
 * field. It carries the product's code, name, type, weight, karat, several price and deduction
 * amounts, and a nested sale_behavior. No getter supplies a default, so every field reads back
 * null when it was never set.
 */
package com.elritra.superadvise.model.home.base.consume.record;

/**
 * 订单detail活列表
 */
public class OrderDetailList {
    /**
     * Status, weight and karat are kept as strings, so no unit or range is enforced here.
     */
    private String product_status;
    private String product_code;
    private String product_name;
    private String goods_type;
    private String weight;
    private String karat;
    /**
     * These price and deduction amounts are plain strings. Nothing in this class parses, totals or
     * checks them against product_pay_price.
     */
    private String labour_price;
    private String product_tag_price;
    private String product_sell_price;
    private String member_amount;
    private String point_amount;
    private String point_store_amount;
    private String coupon_amount;
    private String product_pay_price;
    /**
     * original, addPointStoreValue and diamondPoint are also strings. OrderDetail keeps similarly
     * named subOriginal and subDiamondPoint at order level, but nothing here links them.
     */
    private String original;
    private String addPointStoreValue;
    private String diamondPoint;
    private String companyno;
    /**
     * A nested object whose return and recycle lists are kept in SaleBehavior. It stays null
     * unless set, so callers must check it before reaching the lists.
     */
    private SaleBehavior sale_behavior;

    public SaleBehavior getSale_behavior() {
        return sale_behavior;
    }

    public void setSale_behavior(SaleBehavior sale_behavior) {
        this.sale_behavior = sale_behavior;
    }

    public String getProduct_status() {
        return product_status;
    }

    public void setProduct_status(String product_status) {
        this.product_status = product_status;
    }

    public String getProduct_code() {
        return product_code;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getKarat() {
        return karat;
    }

    public void setKarat(String karat) {
        this.karat = karat;
    }

    public String getLabour_price() {
        return labour_price;
    }

    public void setLabour_price(String labour_price) {
        this.labour_price = labour_price;
    }

    public String getProduct_tag_price() {
        return product_tag_price;
    }

    public void setProduct_tag_price(String product_tag_price) {
        this.product_tag_price = product_tag_price;
    }

    public String getProduct_sell_price() {
        return product_sell_price;
    }

    public void setProduct_sell_price(String product_sell_price) {
        this.product_sell_price = product_sell_price;
    }

    public String getMember_amount() {
        return member_amount;
    }

    public void setMember_amount(String member_amount) {
        this.member_amount = member_amount;
    }

    public String getPoint_amount() {
        return point_amount;
    }

    public void setPoint_amount(String point_amount) {
        this.point_amount = point_amount;
    }

    public String getPoint_store_amount() {
        return point_store_amount;
    }

    public void setPoint_store_amount(String point_store_amount) {
        this.point_store_amount = point_store_amount;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(String coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getProduct_pay_price() {
        return product_pay_price;
    }

    public void setProduct_pay_price(String product_pay_price) {
        this.product_pay_price = product_pay_price;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getAddPointStoreValue() {
        return addPointStoreValue;
    }

    public void setAddPointStoreValue(String addPointStoreValue) {
        this.addPointStoreValue = addPointStoreValue;
    }

    public String getDiamondPoint() {
        return diamondPoint;
    }

    public void setDiamondPoint(String diamondPoint) {
        this.diamondPoint = diamondPoint;
    }

    public String getCompanyno() {
        return companyno;
    }

    public void setCompanyno(String companyno) {
        this.companyno = companyno;
    }
}
