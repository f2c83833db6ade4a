package com.elritra.superadvise.model.home.top.open.order;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 预开单返回的可用优惠券（PreResponse.coupons），在优惠券选择器里按名称显示。
 */
public class Coupon implements IPickerViewData {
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

    @Override
    public String getPickerViewId() {
        return coupon_code;
    }

    @Override
    public String getPickerViewText() {
        return coupon_name;
    }

    @Override
    public boolean ischeck() {
        return false;
    }
}
