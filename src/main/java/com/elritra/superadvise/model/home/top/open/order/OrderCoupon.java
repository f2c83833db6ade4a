/*
 * Holds the code and name of one coupon as plain text; Coupon extends it to add picker behaviour
 * without repeating the fields.
 */
package com.elritra.superadvise.model.home.top.open.order;

/**
 * 提交订单返回的已用优惠券（SubResponse.coupons）。
 */
public class OrderCoupon {
    private String coupon_code; //优惠券code
    private String coupon_name; //优惠券名称

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }
}
