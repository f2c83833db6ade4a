package com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon;
import com.elritra.superadvise.model.home.cloud.rapid.sales.CouponScan;
import com.elritra.superadvise.model.home.cloud.rapid.sales.PreOrderResponse;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.ICouponView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponPresenter extends BasePresenter<ICouponView> {
    private PreOrderResponse preResponse;
    private String message;


    public void scan(String code) {
        view.loading(view.getStr(R.string.loading_12), -7829368);
        HashMap<String, String> map = new HashMap<>();
        map.put("qrCode", code);
        // The QR code is sent in a form map rather than as a JSON body.
        post(Url.RapidSales.ScanCoupon, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<Coupon> dataList = new ArrayList<>();
                    try {
                        List<CouponScan> list = jsonObject.getJSONArray("data").toJavaList(CouponScan.class);
                        for (CouponScan couponScan : list) {
                            dataList.add(couponScan.toCoupon());
                        }
                    } catch (Exception e) {
                        // If parsing or any single toCoupon conversion throws, the whole list is
                        // discarded, so one bad entry gives the toast_3 message instead of a
                        // partial list.
                        dataList = new ArrayList<>();
                    }
                    if (dataList.isEmpty()) {
                        view.toast(R.string.toast_3);
                    } else {
                        view.addData(dataList);
                    }
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void preOrder(JSONObject paramsMap) {
        preResponse = null;
        message = "";
        view.loading(view.getStr(R.string.loading_5), -7829368);
        post(Url.RapidSales.MLAmount, paramsMap.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                try {
                    preResponse = jsonObject.getJSONObject("data").toJavaObject(PreOrderResponse.class);
                } catch (Exception e) {
                    preResponse = null;
                }
                CouponPresenter.this.message = message;
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
                // A null response here means "data" was missing or could not be parsed.
                view.onResponse(CouponPresenter.this.message, preResponse);
            }
        });
    }
}
