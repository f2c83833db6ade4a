/*
 * Shows one coupon activity and redeems it by scan. refresh() loads the activity for the
 * "activity_id" bundle value and caches its instance id and product code. confirm() sends those
 * two cached values, so it depends on a refresh that succeeded first.
 */
package com.elritra.superadvise.presenter.fragment.home.top.scan;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.top.scan.IActivityView;

import java.util.HashMap;

public class ActivityPresenter extends BasePresenter<IActivityView> {


    /**
     * Put into the request path, not the query parameters.
     */
    private String id;
    /**
     * Set only by a successful refresh(); until then confirm() sends null.
     */
    private String instanceid;
    private String productCode;

    public ActivityPresenter(Bundle bundle) {
        if (bundle != null) {
            id = bundle.getString("activity_id");
        }
    }

    /**
     * Shows the loader, and on success passes the raw "data" object to the view after keeping the
     * two values confirm() needs.
     */
    public void refresh() {
        view.loading("加载中", Color.GRAY);
        get("https://gw.shopgateway.example/activity/coupon/actdetails/" + id, null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    instanceid = data.getString("instanceid");
                    productCode = data.getString("product_code");
                    view.updateData(data);
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * 确认扫码核销
     */
    public void confirm() {
        HashMap<String, String> params = new HashMap<>();
        params.put("instanceid", instanceid);
        params.put("code", productCode);

        view.loading("扫码核销中", Color.GRAY);
        get("https://gw.shopgateway.example/activity/coupon/cancel", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // Success and failure both end in a dialog, with the flag showing which one it
                // was.
                view.dialog(code == 200, msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
