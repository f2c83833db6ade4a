/*
 * Holds one goods record as a mutable bean for the plain, seckill and haggle cases. It keeps
 * identity, stock counts, several prices, haggle dates and the haggle setting id, the store-stock
 * link flag, free-form params and a description. Only a few methods do more than get or set.
 * getParams creates an empty JSONArray on first read and keeps it, so callers can add to the array
 * it returns. imageUrl turns a stored path into an address by prefixing MyBuild.URL_RES, and
 * priceText and labelPriceText render the two prices for input fields.
 */
package com.elritra.superadvise.model.home.cloud.flash.sale;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.data.constant.MyBuild;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * A flash-sale goods of the store, also used for its seckill and haggle (bargain) variants.
 * Pictures are stored as server paths: mainPic for the list, pics for the detail.
 */
public class FlashGoods {
    /**
     * Checked flag; nothing in this class reads it beyond its own accessors.
     */
    private boolean check;
    private String id;
    /**
     * 砍价设置ID
     */
    private String infoId;
    private String name;
    private String batchNo;
    private String mainPic;
    private List<String> pics;
    private BigDecimal price;
    private BigDecimal labelPrice;
    private BigDecimal activityPrice;
    /**
     * 砍价最低价
     */
    private BigDecimal lowPrice;
    private Date bargainStartDate;
    private Date bargainEndDate;
    /**
     * The counts are primitive ints, so a value never set reads as 0 rather than null.
     */
    private int totalNumber;
    private int remainNumber;
    private int soldNum;
    private boolean sale;
    /**
     * 是否联动门店库存
     */
    private boolean link;
    /**
     * May be null until the first getParams call, so read the array through getParams rather than
     * this field.
     */
    private JSONArray params;
    private String description;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getMainPic() {
        return mainPic;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(BigDecimal labelPrice) {
        this.labelPrice = labelPrice;
    }

    public BigDecimal getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(BigDecimal activityPrice) {
        this.activityPrice = activityPrice;
    }

    public BigDecimal getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(BigDecimal lowPrice) {
        this.lowPrice = lowPrice;
    }

    public Date getBargainStartDate() {
        return bargainStartDate;
    }

    public void setBargainStartDate(Date bargainStartDate) {
        this.bargainStartDate = bargainStartDate;
    }

    public Date getBargainEndDate() {
        return bargainEndDate;
    }

    public void setBargainEndDate(Date bargainEndDate) {
        this.bargainEndDate = bargainEndDate;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(int remainNumber) {
        this.remainNumber = remainNumber;
    }

    public int getSoldNum() {
        return soldNum;
    }

    public void setSoldNum(int soldNum) {
        this.soldNum = soldNum;
    }

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    /**
     * Never null: an empty array when the goods has no params.
     */
    public JSONArray getParams() {
        // Storing the new array, and not just returning one, is what keeps edits to the returned
        // array on this goods; each later call returns that same instance.
        if (params == null) {
            params = new JSONArray();
        }
        return params;
    }

    public void setParams(JSONArray params) {
        this.params = params;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Address of a stored picture path.
     */
    public String imageUrl(String path) {
        // The path is appended to MyBuild.URL_RES as is, with no separator added, so each stored
        // path must fit directly after that base.
        return MyBuild.URL_RES + path;
    }

    /**
     * Address of the list picture.
     */
    public String imageUrl() {
        // Covers only the list picture; pictures from pics go through the one-argument form.
        return imageUrl(mainPic);
    }

    /**
     * The price as plain digits for an input field, "" without a price.
     */
    public String priceText() {
        // toPlainString avoids exponent notation, so a price held as 1E+3 reads "1000" instead of
        // "1E+3", and the scale is kept, so 12.50 stays "12.50".
        return price == null ? "" : price.toPlainString();
    }

    /**
     * Same rule as priceText, applied to labelPrice.
     */
    public String labelPriceText() {
        return labelPrice == null ? "" : labelPrice.toPlainString();
    }
}
