/*
 * Coupon definition as sent by the server, covering several coupon kinds in one shape; which
 * amount fields apply depends on setting_type. Money, threshold, weight and remaining stock are
 * BigDecimal, while the discount rate is a double. isNotBlank helps decide whether an amount has a
 * positive value to show.
 */
package com.elritra.superadvise.model.home.work.coupon;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 优惠券
 */
public class Coupon {

    private String id;
    private String coupon_name;
    private String setting_type; // cash 代金券, discount 折扣券, reduction 满减券, goldReduction 克减券, welfare 福利券, goldFirstDerogation 首克减, goldWorkerFee 工费券
    private BigDecimal coupon_money; // 面值（元）
    /**
     * As a double, this defaults to 0 when absent and can carry binary rounding, unlike the
     * BigDecimal amounts.
     */
    private double coupon_discount; // 折扣，如 0.85
    private BigDecimal limit_money; // 满多少可用
    private BigDecimal metal_weight; // 克减重量
    /**
     * Unlimited stock is marked by -1, so a check for a positive count alone would treat unlimited
     * stock as none left.
     */
    private BigDecimal coupon_remain; // 剩余数量，-1 为不限
    private Date start_date;
    private Date end_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getSetting_type() {
        return setting_type;
    }

    public void setSetting_type(String setting_type) {
        this.setting_type = setting_type;
    }

    public BigDecimal getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(BigDecimal coupon_money) {
        this.coupon_money = coupon_money;
    }

    public double getCoupon_discount() {
        return coupon_discount;
    }

    public void setCoupon_discount(double coupon_discount) {
        this.coupon_discount = coupon_discount;
    }

    public BigDecimal getLimit_money() {
        return limit_money;
    }

    public void setLimit_money(BigDecimal limit_money) {
        this.limit_money = limit_money;
    }

    public BigDecimal getMetal_weight() {
        return metal_weight;
    }

    public void setMetal_weight(BigDecimal metal_weight) {
        this.metal_weight = metal_weight;
    }

    public BigDecimal getCoupon_remain() {
        return coupon_remain;
    }

    public void setCoupon_remain(BigDecimal coupon_remain) {
        this.coupon_remain = coupon_remain;
    }

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    /**
     * 金额有值且大于 0
     */
    public boolean isNotBlank(BigDecimal value) {
        // Null, zero and negative values all give false; e.g. 0.01 gives true, while 0 and -1 give
        // false. compareTo ignores scale, so 0.00 also counts as zero.
        return value != null && value.compareTo(BigDecimal.ZERO) > 0;
    }
}
