/*
 * Scan summary row for one product style on one day, carrying both the style's own counts and the
 * whole day's totals. The counts are primitive ints, so any count missing from the data reads as
 * 0. The date is kept as text and is not parsed here.
 */
package com.elritra.superadvise.model.home.work.goods.record;

/**
 * 按款号汇总的扫描记录
 */
public class GoodsRecord1 {

    private String companyNo; // 公司款号
    private String goodsName; // 产品名称
    private String goodsImg; // 产品图片
    private String date; // 扫描日期
    /**
     * The "number" fields count pieces and the "frequency" fields count scans, at both style level
     * and day level.
     */
    private int barcodeScanNumber; // 该款扫描件数
    private int styleScanFrequency; // 该款扫描次数
    private int scanTotalFrequency; // 当天扫描总次数
    private int scanTotalNumber; // 当天扫描总件数
    private boolean isFirst; // 是否当天第一条

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getBarcodeScanNumber() {
        return barcodeScanNumber;
    }

    public void setBarcodeScanNumber(int barcodeScanNumber) {
        this.barcodeScanNumber = barcodeScanNumber;
    }

    public int getStyleScanFrequency() {
        return styleScanFrequency;
    }

    public void setStyleScanFrequency(int styleScanFrequency) {
        this.styleScanFrequency = styleScanFrequency;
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
     * Under bean naming rules, isFirst and setFirst name the property first, not isFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }
}
