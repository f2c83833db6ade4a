/*
 * Declares a single callback that delivers a list of Coupon5 items to the view.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;

import java.util.List;

public interface ISelectCouponView extends BaseIView {

    void updateCoupon5(List<Coupon5> data);

}
