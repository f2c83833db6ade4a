/*
 * Describes one retail order line for commission display: buyer name and avatar, product name,
 * image, specs, pay price, count, rebate amount and date. Fields go in and out through getters and
 * setters. specs, payPrice and count turn possibly missing data into display-ready values.
 * specvalues is kept as a fastjson JSONArray, so its entries are read as JSON objects by key
 * rather than as typed objects.
 */
package com.elritra.superadvise.model.mine.commission;

import com.alibaba.fastjson.JSONArray;

import java.math.BigDecimal;
import java.util.Date;

public class MineRetail {

    private String orderNo;
    private String name;
    private String avatar;
    private String productName;
    /**
     * Each element is read as a JSON object; specs() uses only its dictvalue key.
     */
    private JSONArray specvalues;
    private BigDecimal productPayPrice;
    private Integer productCount;
    private BigDecimal rebateAmount;
    private Date createDate;
    private String productimg;
    private String detailCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public JSONArray getSpecvalues() {
        return specvalues;
    }

    public void setSpecvalues(JSONArray specvalues) {
        this.specvalues = specvalues;
    }

    public BigDecimal getProductPayPrice() {
        return productPayPrice;
    }

    public void setProductPayPrice(BigDecimal productPayPrice) {
        this.productPayPrice = productPayPrice;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    public BigDecimal getRebateAmount() {
        return rebateAmount;
    }

    public void setRebateAmount(BigDecimal rebateAmount) {
        this.rebateAmount = rebateAmount;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    /**
     * Joins each element's dictvalue with "/" and adds no trailing separator. For example, values
     * red and XL give "red/XL", and a single value gives just that value. A null or empty array
     * gives "".
     */
    public String specs() {
        StringBuilder sb = new StringBuilder();
        if (specvalues != null && !specvalues.isEmpty()) {
            for (int i = 0; i < specvalues.size(); i++) {
                sb.append(specvalues.getJSONObject(i).getString("dictvalue"));
                if (i != specvalues.size() - 1) sb.append("/");
            }
        }
        return sb.toString();
    }

    public BigDecimal payPrice() {
        // Substitutes BigDecimal.ZERO for a null price, so callers can do arithmetic without a
        // null check.
        return productPayPrice == null ? BigDecimal.ZERO : productPayPrice;
    }

    public int count() {
        // A null count maps to 0 instead of throwing during auto-unboxing.
        return productCount == null ? 0 : productCount;
    }
}
