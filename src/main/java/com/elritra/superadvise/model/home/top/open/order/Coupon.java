/*
 * Adds picker support to OrderCoupon: its code becomes the picker id and its name the shown text,
 * and no entry is marked as checked.
 */
package com.elritra.superadvise.model.home.top.open.order;

import com.elritra.superadvise.data.widget.picker.IPickerViewData;

/**
 * 预开单返回的可用优惠券（PreResponse.coupons），在优惠券选择器里按名称显示。
 */
public class Coupon extends OrderCoupon implements IPickerViewData {

    @Override
    public String getPickerViewId() {
        return getCoupon_code();
    }

    @Override
    public String getPickerViewText() {
        return getCoupon_name();
    }

    @Override
    public boolean ischeck() {
        return false;
    }
}
