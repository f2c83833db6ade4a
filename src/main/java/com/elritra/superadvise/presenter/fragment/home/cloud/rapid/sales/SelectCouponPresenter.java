/*
 * Searches coupons by code for the coupon picker and hands any Coupon5 results to updateCoupon5.
 * The query goes to the same coupon endpoint the confirm screen calls with a mobile number, but
 * sends the value under the key "code". Both callbacks return early when view is null.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.ISelectCouponView;

import java.util.ArrayList;
import java.util.List;

public class SelectCouponPresenter extends BasePresenter<ISelectCouponView> {

    public void searchCoupon(String code) {
        view.loading("正在查询", -7829368);
        get(Url.RapidSales.SearchCoupon5, getHashMap("code", code), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (view == null) {
                    return;
                }
                if (code == 200) {
                    List<Coupon5> list;
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(Coupon5.class);
                    } catch (Exception e) {
                        // A failed parse is treated the same as finding no coupons.
                        list = new ArrayList<>();
                    }
                    if (list.isEmpty()) {
                        view.toast("未获取到可用的券");
                    } else {
                        view.updateCoupon5(list);
                    }
                }
                // Runs for every status, so on 200 it follows the empty-list toast or the list
                // update.
                view.toast(message);
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                view.loadComplete();
            }
        });
    }
}
