/*
 * Represents one goods line in an instant-sale order, both as sent for pricing and as returned.
 * Several getters fill gaps on read: tag price, zero-purchase amount and old fee report zero, and
 * quantity defaults to 1. Sell price and subtotal are derived once and then cached. Sell price
 * depends on bizType: code "2" takes the tag price, and code "1" is computed by sellCount from
 * gold price, weight and fee. Cached values are not recomputed, so fields set after the first
 * getSellPrice or getSubtotal call do not change them.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpeedGoods {
    private String productName;
    /**
     * 商品批号
     */
    private String batchNo;
    /**
     * 商品编号
     */
    private String seriesNo;
    /**
     * 下单数量
     */
    private Integer number;
    /**
     * 出售金额/定价
     */
    private BigDecimal sellPrice;
    /**
     * Read through getTagPrice, which reports zero when unset, without storing it.
     */
    private BigDecimal tagPrice;

    /**
     * 商品小计
     */
    private BigDecimal subtotal;

    /**
     * 0元购金额
     */
    private BigDecimal zeroPrice;

    /**
     * 优惠金额
     */
    private BigDecimal discountPrice;

    /**
     * 金价对应成本价
     */
    private BigDecimal goldUnitPrice;
    /**
     * 旧金工费
     */
    private BigDecimal oldMaterialUnitFee;
    /**
     * 金工费
     */
    private BigDecimal materialUnitFee;
    /**
     * 金工费合计
     */
    private BigDecimal materialTotalFee;
    /**
     * 金重
     */
    private BigDecimal goldWeight;
    /**
     * 当前金价
     */
    private BigDecimal rulingPrice;
    /**
     * 计算方式 1：定尺、2：定额 3：品牌商品 4,云仓商品
     */
    private String bizType;

    /**
     * 特殊数据
     */
    private String stoneCode;
    private String certCode;
    private String inCertCode;

    /**
     * An empty value makes Coupon5.matchGoods match this line by series number instead of ticket
     * number.
     */
    private String flashTicketNo;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getSeriesNo() {
        return seriesNo;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public BigDecimal getTagPrice() {
        return tagPrice == null ? BigDecimal.ZERO : tagPrice;
    }

    public void setTagPrice(BigDecimal tagPrice) {
        this.tagPrice = tagPrice;
    }

    /**
     * A stored value always wins. Otherwise bizType "2" caches the tag price and "1" caches
     * sellCount. Any other or null bizType returns null and tries again on later calls.
     */
    public BigDecimal getSellPrice() {
        if (sellPrice != null) {
            return sellPrice;
        }

        if (isNumberPrice()) {
            sellPrice = getTagPrice();
        }

        if (isWeightPrice()) {
            sellPrice = sellCount();
        }

        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getZeroPrice() {
        return zeroPrice == null ? BigDecimal.ZERO : zeroPrice;
    }

    public void setZeroPrice(BigDecimal zeroPrice) {
        this.zeroPrice = zeroPrice;
    }

    public BigDecimal getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * An unset quantity becomes 1 and is stored.
     */
    public Integer getNumber() {
        if (number == null) {
            number = 1;
        }
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    /**
     * Falls back to the sell price and caches it. The quantity is not multiplied in, so number 3
     * with sell price 100 still gives 100 until a server subtotal is set.
     */
    public BigDecimal getSubtotal() {
        if (subtotal == null) {
            subtotal = getSellPrice();
        }
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getGoldUnitPrice() {
        return goldUnitPrice;
    }

    public void setGoldUnitPrice(BigDecimal goldUnitPrice) {
        this.goldUnitPrice = goldUnitPrice;
    }

    /**
     * Stores zero when unset, unlike getTagPrice and getZeroPrice, which return zero without
     * storing it.
     */
    public BigDecimal getOldMaterialUnitFee() {
        if (oldMaterialUnitFee == null) {
            oldMaterialUnitFee = BigDecimal.ZERO;
        }
        return oldMaterialUnitFee;
    }

    public void setOldMaterialUnitFee(BigDecimal oldMaterialUnitFee) {
        this.oldMaterialUnitFee = oldMaterialUnitFee;
    }

    public BigDecimal getMaterialUnitFee() {
        return materialUnitFee;
    }

    public void setMaterialUnitFee(BigDecimal materialUnitFee) {
        this.materialUnitFee = materialUnitFee;
    }

    public BigDecimal getMaterialTotalFee() {
        return materialTotalFee;
    }

    public void setMaterialTotalFee(BigDecimal materialTotalFee) {
        this.materialTotalFee = materialTotalFee;
    }

    public BigDecimal getGoldWeight() {
        return goldWeight;
    }

    public void setGoldWeight(BigDecimal goldWeight) {
        this.goldWeight = goldWeight;
    }

    public BigDecimal getRulingPrice() {
        return rulingPrice;
    }

    public void setRulingPrice(BigDecimal rulingPrice) {
        this.rulingPrice = rulingPrice;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getStoneCode() {
        return stoneCode;
    }

    public void setStoneCode(String stoneCode) {
        this.stoneCode = stoneCode;
    }

    public String getCertCode() {
        return certCode;
    }

    public void setCertCode(String certCode) {
        this.certCode = certCode;
    }

    public String getInCertCode() {
        return inCertCode;
    }

    public void setInCertCode(String inCertCode) {
        this.inCertCode = inCertCode;
    }

    public String getFlashTicketNo() {
        return flashTicketNo;
    }

    public void setFlashTicketNo(String flashTicketNo) {
        this.flashTicketNo = flashTicketNo;
    }

    /**
     * Codes "3" and "4" match neither this check nor isWeightPrice, so getSellPrice derives
     * nothing for them.
     */
    public boolean isNumberPrice() {
        return getBizType() != null && "2".equals(getBizType());
    }

    public boolean isWeightPrice() {
        return getBizType() != null && "1".equals(getBizType());
    }

    /**
     * Multiplies gold unit price by gold weight, adds the unit fee once, and rounds to two places
     * half up; any null input counts as zero. For example, 450.5 × 3.333 = 1501.5165, plus 120
     * gives 1621.5165, which rounds to 1621.52. materialTotalFee, rulingPrice and
     * oldMaterialUnitFee are not used.
     */
    public BigDecimal sellCount() {

        BigDecimal materialUnitPrice = getMaterialUnitFee() == null ? BigDecimal.ZERO : getMaterialUnitFee();

        BigDecimal goldUnitPrice = getGoldUnitPrice() == null ? BigDecimal.ZERO : getGoldUnitPrice();

        BigDecimal goldWeight = getGoldWeight() == null ? BigDecimal.ZERO : getGoldWeight();

        BigDecimal multiply1 = goldUnitPrice.multiply(goldWeight);

        return multiply1.add(materialUnitPrice).setScale(2, RoundingMode.HALF_UP);
    }
}
