/*
 * Describes one goods line of a finished order, with batch and series numbers, weight, prices and
 * fees. Three checks derive display choices: whether a positive metal weight exists, and which of
 * two pricing types the priceType code names.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import java.math.BigDecimal;

public class OrderProduct {

    private String id;
    /**
     * 订单编号
     */
    private String orderNo;

    /**
     * 商品批号
     */
    private String batchNo;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 流水号
     */
    private String seriesNo;
    /**
     * 商品金重/虚拟金重
     */
    private BigDecimal metalWeight;
    /**
     * 定额价格
     */
    private BigDecimal productSellPrice;
    /**
     * 商品小计
     */
    private BigDecimal subtotal;
    /**
     * 料工费
     */
    private BigDecimal materialUnitFee;
    /**
     * 金价
     */
    private BigDecimal goldCurrentPrice;
    /**
     * 定价类型 WP:定重价格 NBP:定额价格
     */
    private String priceType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public BigDecimal getMetalWeight() {
        return metalWeight;
    }

    public void setMetalWeight(BigDecimal metalWeight) {
        this.metalWeight = metalWeight;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getMaterialUnitFee() {
        return materialUnitFee;
    }

    public void setMaterialUnitFee(BigDecimal materialUnitFee) {
        this.materialUnitFee = materialUnitFee;
    }

    public BigDecimal getGoldCurrentPrice() {
        return goldCurrentPrice;
    }

    public void setGoldCurrentPrice(BigDecimal goldCurrentPrice) {
        this.goldCurrentPrice = goldCurrentPrice;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    /**
     * True only for a non-null weight strictly above zero. Null, zero or negative weights all give
     * false; 0.00 also gives false, because compareTo ignores scale.
     */
    public boolean showMetalWeight() {
        return (this.metalWeight != null && metalWeight.compareTo(BigDecimal.ZERO) > 0);
    }

    /**
     * Uses the codes NBP and WP, unlike SpeedGoods, whose checks of the same names read bizType
     * "2" and "1". A null or any other code makes both checks false.
     */
    public boolean isNumberPrice() {
        return getPriceType() != null && "NBP".equals(getPriceType());
    }

    /**
     * This is an exact, case-sensitive match on WP. Since NBP and WP exclude each other, at most
     * one of the two checks holds.
     */
    public boolean isWeightPrice() {
        return getPriceType() != null && "WP".equals(getPriceType());
    }
}
