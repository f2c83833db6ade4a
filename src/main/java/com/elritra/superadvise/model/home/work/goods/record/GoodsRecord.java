/*
 * Holds one record of a scanned product: who scanned it and where, what the product is, its label
 * price, whether the scan was a stock intake, when it happened, and running scan counts. It is a
 * plain mutable bean with no logic of its own. Every field keeps its Java default (null, false or
 * 0) until a setter fills it. Nothing here checks the counters against each other or keeps them in
 * step, so callers must set each one themselves.
 */
package com.elritra.superadvise.model.home.work.goods.record;

import java.math.BigDecimal;

public class GoodsRecord {


    /**
     * 扫描编号
     */
    private String id;
    /**
     * 所属企业
     */
    private String companyNo;
    /**
     * 产品条码
     */
    private String goodsBarcode;
    /**
     * 产品名称
     */
    private String goodsName;
    /**
     * 产品图片
     */
    private String goodsImg;
    /**
     * 门店ID
     */
    private String storeId;
    /**
     * 标签价格
     */
    private BigDecimal labelPrice;
    /**
     * 是否是进货
     */
    private boolean inWarehouse;
    /**
     * 扫描时间
     */
    private String date;


    /**
     * 扫描次数
     */
    private int scanFrequency;

    /**
     * 扫描总次数
     */
    private int scanTotalFrequency;

    /**
     * 扫描总数
     */
    private int scanTotalNumber;


    /**
     * 是否第一次扫描
     */
    private boolean isFirst;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getGoodsBarcode() {
        return goodsBarcode;
    }

    public void setGoodsBarcode(String goodsBarcode) {
        this.goodsBarcode = goodsBarcode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Returns the same field as isInWarehouse below, so the two always agree; a change to how the
     * flag is read must be made in both.
     */
    public boolean getInWarehouse() {
        return inWarehouse;
    }

    public void setInWarehouse(boolean inWarehouse) {
        this.inWarehouse = inWarehouse;
    }

    public boolean isInWarehouse() {
        return inWarehouse;
    }

    /**
     * Returns the stored BigDecimal as is, which is null until setLabelPrice is called.
     */
    public BigDecimal getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(BigDecimal labelPrice) {
        this.labelPrice = labelPrice;
    }

    public String getDate() {
        return date;
    }

    /**
     * Stored as free text; no date format is parsed or enforced here.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public int getScanFrequency() {
        return scanFrequency;
    }

    public void setScanFrequency(int scanFrequency) {
        this.scanFrequency = scanFrequency;
    }

    public int getScanTotalFrequency() {
        return scanTotalFrequency;
    }

    public void setScanTotalFrequency(int scanTotalFrequency) {
        this.scanTotalFrequency = scanTotalFrequency;
    }

    public int getScanTotalNumber() {
        return scanTotalNumber;
    }

    public void setScanTotalNumber(int scanTotalNumber) {
        this.scanTotalNumber = scanTotalNumber;
    }

    /**
     * By JavaBeans naming these accessors expose a boolean property called first, not isFirst,
     * even though the field is named isFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
