/*
 * Extends the order detail presenter for payment screens. Each refresh() runs the parent refresh
 * and also fetches the payment time, storing it in payTime and signalling view.successTime(). Two
 * editPrice overloads send a price change: one posts a JSON body to one endpoint, the other sends
 * query parameters by GET to another. Both call view.editSuccess() only on status 200 and
 * loadComplete() when done.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IPaymentDetailView;

import java.util.HashMap;

public class PaymentDetailPresenter extends DetailPresenter<IPaymentDetailView> {

    /**
     * Value returned by the pay-time endpoint; 0 initially and whenever the response data cannot
     * be read as a long.
     */
    private long payTime = 0;

    // Constructors

    public PaymentDetailPresenter(Bundle bundle) {
        super(bundle);
    }

    // Getters and Setters

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The pay-time request uses paramsMap() inherited from DetailPresenter.
        payTime();
    }

    // Custom methods

    private void payTime() {
        get(Url.CloudOrder.PayTime, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status != 200) {
                    view.toast(msg);
                    return;
                }
                // A missing or non-numeric data value is recorded as 0, and successTime() still
                // fires, so the view receives 0 rather than an error.
                try {
                    payTime = j.getLong("data");
                } catch (Exception e) {
                    payTime = 0;
                }
                view.successTime();
            }
        });
    }

    public void editPrice(String json) {
        view.loading(view.getStr(R.string.loading_6), -7829368);
        post(Url.CloudOrder.YdEditPrice, json, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toastAsyn(msg);
                if (status != 200) {
                    return;
                }
                j.getJSONArray("data");
                view.editSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Variant taking ready-made query parameters; unlike the JSON overload, it reads nothing from
     * the response body.
     */
    public void editPrice(HashMap<String, String> params) {
        view.loading(view.getStr(R.string.loading_6), -7829368);
        get(Url.CloudOrder.DzEditPrice, params, new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toastAsyn(msg);
                if (status != 200) {
                    return;
                }
                view.editSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
