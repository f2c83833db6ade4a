/*
 * Describes one product of a pre-opened order, with most prices, fees and weights kept as strings
 * and only inversePrice as BigDecimal. count() derives sales as unit_price × metal_weight +
 * material_fee and stores the result. inversePriceText and discountPriceText read sales, so they
 * show the value from the last count() or setSales call. Every text amount is read through sToB,
 * which turns null or unparseable text into zero instead of failing.
 */
package com.elritra.superadvise.model.home.top.open.order;

import android.text.TextUtils;

import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DateUtil;

import java.math.BigDecimal;

/**
 * 预开单返回商品对象
 */
public class Product {
    /**
     * Sale price text; count() overwrites it, and so does ProductData.init, so its value depends
     * on which of the two ran last.
     */
    private String sales;
    /**
     * The fee that count() adds; materialFee is a separate field that ProductData.init copies into
     * this one.
     */
    private String material_fee;
    private String mainStonesWeight;
    private String goldStoneName;
    private String attachedStonesWeight;
    /**
     * Source value that ProductData.init copies into metal_weight.
     */
    private String goldWeight;
    private String goodsName;
    private String certificate;
    private String goodsStatus;
    private String companyNo;
    private String seriesName;
    /**
     * Source value that ProductData.init copies into unit_price.
     */
    private String goldPreprice;
    private String bigType;
    private String goodsTypeName;
    /**
     * Weight multiplied by unit_price in count().
     */
    private String metal_weight;
    private String materialFee;
    private String goodsCategoryName;
    private String unit_price;
    private String internationCert;
    private String styleName;
    private String goodsBarcode;
    private boolean isMember;
    /**
     * Null when absent; the text methods below then treat it as zero, and isHint1 treats it as
     * false.
     */
    private BigDecimal inversePrice;
    private boolean isInverse;
    private String productType;
    private String labelPrice;
    /**
     * Subtracted from sales in ProductData.cancelCount; ProductData.init sets it to "0".
     */
    private String depreciated_price;

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getMetal_weight() {
        return metal_weight;
    }

    public void setMetal_weight(String metal_weight) {
        this.metal_weight = metal_weight;
    }

    public String getMaterial_fee() {
        return material_fee;
    }

    public void setMaterial_fee(String material_fee) {
        this.material_fee = material_fee;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getDepreciated_price() {
        return depreciated_price;
    }

    public void setDepreciated_price(String depreciated_price) {
        this.depreciated_price = depreciated_price;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getGoodsBarcode() {
        return goodsBarcode;
    }

    public void setGoodsBarcode(String goodsBarcode) {
        this.goodsBarcode = goodsBarcode;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public void setLabelPrice(String labelPrice) {
        this.labelPrice = labelPrice;
    }

    public String getGoldStoneName() {
        return goldStoneName;
    }

    public void setGoldStoneName(String goldStoneName) {
        this.goldStoneName = goldStoneName;
    }

    public String getGoldWeight() {
        return goldWeight;
    }

    public void setGoldWeight(String goldWeight) {
        this.goldWeight = goldWeight;
    }

    public String getGoodsCategoryName() {
        return goodsCategoryName;
    }

    public void setGoodsCategoryName(String goodsCategoryName) {
        this.goodsCategoryName = goodsCategoryName;
    }

    public String getGoldPreprice() {
        return goldPreprice;
    }

    public void setGoldPreprice(String goldPreprice) {
        this.goldPreprice = goldPreprice;
    }

    public String getMainStonesWeight() {
        return mainStonesWeight;
    }

    public void setMainStonesWeight(String mainStonesWeight) {
        this.mainStonesWeight = mainStonesWeight;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public String getInternationCert() {
        return internationCert;
    }

    public void setInternationCert(String internationCert) {
        this.internationCert = internationCert;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getMaterialFee() {
        return materialFee;
    }

    public void setMaterialFee(String materialFee) {
        this.materialFee = materialFee;
    }

    public boolean isInverse() {
        return isInverse;
    }

    public void setInverse(boolean inverse) {
        isInverse = inverse;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public BigDecimal getInversePrice() {
        return inversePrice;
    }

    public void setInversePrice(BigDecimal inversePrice) {
        this.inversePrice = inversePrice;
    }

    public String getAttachedStonesWeight() {
        return attachedStonesWeight;
    }

    public void setAttachedStonesWeight(String attachedStonesWeight) {
        this.attachedStonesWeight = attachedStonesWeight;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    /**
     * Passes companyNo to MyBuild.imageUrl and returns whatever that helper builds; companyNo may
     * be null.
     */
    public String image(){
        return MyBuild.imageUrl(getCompanyNo());
    }

    /**
     * True only when productType equals 素金类 exactly; null or empty text gives false.
     */
    public boolean isSj(){
        return !TextUtils.isEmpty(productType) && "素金类".equals(productType);
    }

    /**
     * Missing or unparseable parts count as zero. Example: unit_price "400", metal_weight "3.5"
     * and material_fee "50" give 400 × 3.5 + 50 = 1450.0, which goes through DateUtil.round2. That
     * result is both stored in sales and returned. With unit_price null, the result reduces to the
     * fee alone.
     */
    public String count(){
        BigDecimal materialFeeBd = sToB(material_fee);
        BigDecimal metal_weightBd = sToB(metal_weight);
        return sales = DateUtil.round2(sToB(unit_price).multiply(metal_weightBd).add(materialFeeBd).toString());
    }

    /**
     * Catches every exception, so null (NullPointerException) and text such as "abc"
     * (NumberFormatException) both become BigDecimal.ZERO.
     */
    private BigDecimal sToB(String value){
        try {
            return new BigDecimal(value);
        } catch (Exception ignored){
            return BigDecimal.ZERO;
        }
    }

    /**
     * Returns sales only when inversePrice is set and strictly above labelPrice. Otherwise it
     * returns inversePrice, or "0" when inversePrice is null. Example: with a label of "1000", an
     * inversePrice of 1200 returns sales, while 800 or 1000 returns "800" or "1000". An
     * unparseable label counts as 0, so any positive inversePrice returns sales, which may itself
     * be null.
     */
    public String inversePriceText(){
        if(inversePrice != null && inversePrice.compareTo(sToB(getLabelPrice())) > 0){
            return sales;
        } else {
            return (inversePrice == null ? BigDecimal.ZERO : inversePrice).toString();
        }
    }


    /**
     * Computes inversePrice − sales, treating null values as zero. Example: inversePrice 1200 and
     * sales "1450" give "-250", so the result turns negative whenever sales is larger.
     */
    public String discountPriceText() {
        BigDecimal bd = sToB(sales);
        return (inversePrice == null ? BigDecimal.ZERO : inversePrice).subtract(bd).toString();
    }

    /**
     * True only when inversePrice is set and strictly below labelPrice; an unparseable label reads
     * as 0, so no positive inversePrice triggers it.
     */
    public boolean isHint1() {
        return inversePrice != null && inversePrice.compareTo(sToB(getLabelPrice())) < 0;
    }

    /**
     * True only when goodsStatus equals 在库 exactly.
     */
    public boolean hasStock() {
        return !TextUtils.isEmpty(getGoodsStatus()) && "在库".equals(getGoodsStatus());
    }
}
