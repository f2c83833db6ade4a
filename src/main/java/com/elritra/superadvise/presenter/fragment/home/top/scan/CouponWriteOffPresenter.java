/*
 * Presenter for the coupon write-off screen: it reads the coupon code from the arguments once, at
 * construction, and sends it as the only parameter of both the info request and the submit
 * request. refresh passes the response data to the view or toasts the message, then stops the
 * spinner. confirm shows a loading dialog, reports the result through a dialog and then closes the
 * loading dialog.
 */
package com.elritra.superadvise.presenter.fragment.home.top.scan;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.ui.fragment.home.top.scan.CouponWriteOffFragment;
import com.elritra.superadvise.view.fragment.home.top.scan.ICouponWriteOffView;

import java.util.HashMap;

public class CouponWriteOffPresenter extends BasePresenter<ICouponWriteOffView> {
    private String code;

    public CouponWriteOffPresenter(Bundle b) {
        // A null bundle leaves code null, and the "code" parameter is then sent as null.
        if(b != null)
            code = b.getString(CouponWriteOffFragment.keyCouponCode);
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        return params;
    }

    /** 刷新 */
    public void refresh() {
        get(Url.Scan.CouponInfo, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject dataJson, int code, String msg) {
                if(code == 200) {
                    // The whole "data" object is handed to the view, which picks out the fields it
                    // shows.
                    JSONObject data = dataJson.getJSONObject("data");
                    view.updateData(data);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /** 核销 */
    public void confirm() {
        view.loading(view.getStr(R.string.loading_17), Color.GRAY);
        post(Url.Scan.CouponSubmit, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject dataJson, int code, String msg) {
                // The message is shown either way; code 200 marks success, and only then does the
                // dialog close the screen.
                view.dialog(code == 200, msg);
            }

            @Override
            public void complete() {
                super.complete();
                // Pairs with the loading call at the start of confirm.
                view.loadComplete();
            }
        });
    }
}
