/*
 * Declares a coupon view that receives Coupon items and a pre-order response. Its onResponse
 * signature matches the one in IConfirmOrderView, but the two interfaces are not related by
 * inheritance.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;

import java.util.List;

public interface ICouponView extends BaseIView {

    void addData(List<Coupon> data);
    void onResponse(String orderNo, PreOrderResponse response);

}
