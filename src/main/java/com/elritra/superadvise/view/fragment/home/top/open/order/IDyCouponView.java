/*
 * Narrows the base list-view contract to DyCoupon. The implementer supplies the customer mobile,
 * typed input and selected strings, and receives DyCouponScan results and a verify-success
 * callback.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.top.open.order.DyCoupon;
import com.elritra.superadvise.model.home.top.open.order.DyCouponScan;

import java.util.List;

public interface IDyCouponView extends BaseListView<DyCoupon> {

    String getCustomerMobile();
    String getInputText();

    void scanSuccess(List<DyCouponScan> couponList);
    List<String> getSelected();
    void verifySuccess();
}
