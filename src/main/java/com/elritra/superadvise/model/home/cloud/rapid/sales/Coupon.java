/*
 * Holds one group-buy coupon of an order: its product, validity text, discount amount, the times
 * it was redeemed or refunded, and a check flag. getDateText turns the two validity strings into
 * the line shown on the coupon.
 */
package com.elritra.superadvise.model.home.cloud.rapid.sales;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A group-buy coupon of an order. Coupons with the same couponId are of one kind; couponCode
 * tells single coupons apart.
 */
public class Coupon {
    /**
     * Selection flag that stays false until setCheck is called; as a plain boolean it never reads
     * as null.
     */
    private boolean check;
    private String couponId;
    private String couponCode;
    private String productName;
    private String startDate;
    private String endDate;
    private BigDecimal discountAmount;
    private Date redeemTime;
    private Date refundTime;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Date getRedeemTime() {
        return redeemTime;
    }

    public void setRedeemTime(Date redeemTime) {
        this.redeemTime = redeemTime;
    }

    public Date getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Date refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Validity shown on the coupon, e.g. "有效期：2024-01-01至2024-12-31". Empty without an end date.
     */
    public String getDateText() {
        // TextUtils.isEmpty treats null and "" alike, so a coupon with no end date shows no
        // validity text, even when it has a start date.
        if (TextUtils.isEmpty(endDate)) {
            return "";
        }
        // With only an end date the text has no start: end "E" gives "有效期至：E". With both dates,
        // start "S" and end "E" give "有效期：S至E".
        if (TextUtils.isEmpty(startDate)) {
            return "有效期至：" + endDate;
        }
        return "有效期：" + startDate + "至" + endDate;
    }
}
