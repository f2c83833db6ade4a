/*
 * Describes one goods line inside an order, as prices, weights, stock and batch data, specs and a
 * loose params JSON. The display helpers take the owning order's businessType as a parameter
 * instead of storing it. They use it to choose the image base URL and to decide whether to add
 * estimate and gold-price lines to the goods text. A zero tag price together with businessType 5
 * is the same condition OrderGoods.isYys checks on the first line.
 */
package com.elritra.superadvise.model.home.cloud.order.manage;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.StringUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrderGoodsDTO {
    private String id;
    private String orderNo;
    private String productName;
    private BigDecimal productSellPrice;
    /**
     * customGoodsText and OrderGoods.isYys compare this against zero to choose the estimate
     * display.
     */
    private BigDecimal productTagPrice;
    private BigDecimal productPayPrice;
    private BigDecimal discountAmount;
    private BigDecimal subtotal;
    private Integer productCount;
    /**
     * A relative image path; productUrl prefixes one of two base URLs depending on business type.
     */
    private String productimg;
    private String productStatus;
    private String detailCode;
    private String batchNo;
    private BigDecimal goldCurrentPrice;
    private String productFrom;
    private Integer scmStatus;
    private BigDecimal costPrice;
    private String goodsText;
    private BigDecimal metalWeight;
    private BigDecimal totalWeight;
    private String size;
    private String seriesNo;
    private List<SpecValue> specvalues;
    /**
     * Loose extra data. customGoodsText reads "minEstimatePrice", "maxEstimatePrice" and
     * "goldPrice" from it.
     */
    private JSONObject params;
    private BigDecimal userRebateAmount;
    private BigDecimal teamMemberRebateAmount;
    private Integer warehouseType;
    private List<String> batchNos;
    private Date balanceStartDate;
    private String orderFrom;
    /**
     * Boxed, so it may be null; showStoreStock treats null as false.
     */
    private Boolean storeStocKButton;
    private boolean showReturnFlag;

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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTagPrice() {
        return productTagPrice;
    }

    public void setProductTagPrice(BigDecimal productTagPrice) {
        this.productTagPrice = productTagPrice;
    }

    public BigDecimal getProductPayPrice() {
        return productPayPrice;
    }

    public void setProductPayPrice(BigDecimal productPayPrice) {
        this.productPayPrice = productPayPrice;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Writes 0 back into the field when it is null, so a read can change the object. The result is
     * never null.
     */
    public Integer getProductCount() {
        if (productCount == null) {
            setProductCount(0);
        }
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    public List<SpecValue> getSpecvalues() {
        return specvalues;
    }

    public void setSpecvalues(List<SpecValue> specvalues) {
        this.specvalues = specvalues;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public BigDecimal getUserRebateAmount() {
        return userRebateAmount;
    }

    public void setUserRebateAmount(BigDecimal userRebateAmount) {
        this.userRebateAmount = userRebateAmount;
    }

    public BigDecimal getTeamMemberRebateAmount() {
        return teamMemberRebateAmount;
    }

    public void setTeamMemberRebateAmount(BigDecimal teamMemberRebateAmount) {
        this.teamMemberRebateAmount = teamMemberRebateAmount;
    }

    public String getProductimg() {
        return productimg;
    }

    public void setProductimg(String productimg) {
        this.productimg = productimg;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(String productStatus) {
        this.productStatus = productStatus;
    }

    public String getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(String detailCode) {
        this.detailCode = detailCode;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public BigDecimal getGoldCurrentPrice() {
        return goldCurrentPrice;
    }

    public void setGoldCurrentPrice(BigDecimal goldCurrentPrice) {
        this.goldCurrentPrice = goldCurrentPrice;
    }

    public String getProductFrom() {
        return productFrom;
    }

    public void setProductFrom(String productFrom) {
        this.productFrom = productFrom;
    }

    public Integer getScmStatus() {
        return scmStatus;
    }

    public void setScmStatus(Integer scmStatus) {
        this.scmStatus = scmStatus;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public String getGoodsText() {
        return goodsText;
    }

    public void setGoodsText(String goodsText) {
        this.goodsText = goodsText;
    }

    public BigDecimal getMetalWeight() {
        return metalWeight;
    }

    public void setMetalWeight(BigDecimal metalWeight) {
        this.metalWeight = metalWeight;
    }

    public BigDecimal getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(BigDecimal totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public Integer getWarehouseType() {
        return warehouseType;
    }

    public void setWarehouseType(Integer warehouseType) {
        this.warehouseType = warehouseType;
    }

    public List<String> getBatchNos() {
        return batchNos;
    }

    public void setBatchNos(List<String> batchNos) {
        this.batchNos = batchNos;
    }

    public Date getBalanceStartDate() {
        return balanceStartDate;
    }

    public void setBalanceStartDate(Date balanceStartDate) {
        this.balanceStartDate = balanceStartDate;
    }

    /**
     * The caller supplies the placeholder for a missing price. Otherwise the BigDecimal's own
     * toString is returned unformatted.
     */
    public String goldPrice(String noTextValued) {
        if (goldCurrentPrice == null) {
            return noTextValued;
        }
        return goldCurrentPrice.toString();
    }

    public String getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public Boolean getStoreStocKButton() {
        return storeStocKButton;
    }

    public void setStoreStocKButton(Boolean storeStocKButton) {
        this.storeStocKButton = storeStocKButton;
    }

    public boolean isShowReturnFlag() {
        return showReturnFlag;
    }

    public void setShowReturnFlag(boolean showReturnFlag) {
        this.showReturnFlag = showReturnFlag;
    }

    /**
     * Business types 2 and 3 use the resource base URL; null and every other value use the general
     * base URL.
     */
    public String productUrl(Integer businessType) {
        if (businessType != null && (businessType == 2 || businessType == 3)) {
            return MyBuild.URL_RES + productimg;
        }
        return MyBuild.URL + productimg;
    }

    /**
     * Builds on goodsText and adds two more lines only when all of these hold: businessType is 5,
     * the tag price is exactly zero (compareTo, so 0.00 also counts), and params is present.
     * Otherwise it returns goodsText, or an empty string when that is null.
     */
    public String customGoodsText(Context context, Integer businessType) {
        String customText = "";
        if (goodsText != null) {
            // Starting from an empty string and appending means a null goodsText never shows up as
            // the text "null".
            customText += goodsText;
        }
        if (businessType != null && businessType == 5) {
            if (productTagPrice != null && productTagPrice.compareTo(BigDecimal.ZERO) == 0 && params != null) {
                // The resource text has "xx" and "yy" placeholders that are filled from params.
                // Both keys must be present, because String.replace throws on a null replacement.
                customText += "\n" + context.getResources().getString(R.string.order_manage_87)
                        .replace("xx", params.getString("minEstimatePrice"))
                        .replace("yy", params.getString("maxEstimatePrice"));
                // A second line with "xx" replaced by the params goldPrice. The same requirement
                // applies: the key must be present.
                customText += "\n" + context.getResources().getString(R.string.order_manage_88).replace("xx", params.getString("goldPrice"));
            }
        }
        return customText;
    }

    public boolean showStoreStock() {
        // Null-safe unboxing: only an explicit true shows the button.
        return storeStocKButton != null && storeStocKButton;
    }

    public boolean isStoreGoods() {
        // Compares the source label with the fixed "门店" value through StringUtil, not by calling
        // equals on a field that may be null.
        return StringUtil.isEquals("门店", getProductFrom());
    }

}
