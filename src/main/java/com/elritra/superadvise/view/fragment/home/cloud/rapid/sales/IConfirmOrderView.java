/*
 * Declares a confirm-order view that supplies its sub-order type and receives results: a pre-order
 * response keyed by order number, a Coupon5 list, a fastjson JSONObject on generation, and an
 * activity-list update controlled by a boolean.
 */
package com.elritra.superadvise.view.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;

import java.util.List;

public interface IConfirmOrderView extends BaseIView {

    String getSubOrderType();
    void onResponse(String orderNo, PreOrderResponse response);
    void updateCouponList(List<Coupon5> list);
    void generateSuccess(JSONObject data);

    void updateActivityList(boolean clear);

}
