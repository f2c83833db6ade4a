/*
 * Loads one order's detail by the order number given under "order_no" in the fragment arguments,
 * then lets the view push that order to POS as a posted JSON body. refresh() stores the parsed
 * OrderDetail, calls view.updateData(), and then calls refreshComplete() when the request
 * completes. push() shows the server message and reports pushSuccess or pushFail by response
 * status.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IPushPOSView;

import java.util.HashMap;

public class PushPOSPresenter extends BasePresenter<IPushPOSView> {

    /**
     * Null until a refresh succeeds, and reset to null when the response data cannot be converted,
     * so getDetail() callers must handle null.
     */
    private OrderDetail detail;
    private String orderNo;

    // Constructors

    public PushPOSPresenter(Bundle bundle) {
        if (bundle != null) {
            orderNo = bundle.getString("order_no");
        }
    }

    // Getters and Setters

    public OrderDetail getDetail() {
        return detail;
    }

    // Custom methods

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        return params;
    }

    public void refresh() {
        get(Url.CloudOrder.Detail, paramsMap(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                if (status != 200) {
                    view.toast(msg);
                    return;
                }
                try {
                    detail = j.getJSONObject("data").toJavaObject(OrderDetail.class);
                } catch (Exception e) {
                    detail = null;
                }
                view.updateData();
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void push(JSONObject j) {
        view.loading("正在推送", -7829368);
        post(Url.CloudOrder.PushPOSOrder, j.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                // Any status other than 200 counts as a failed push, after the message toast.
                if (status == 200) {
                    view.pushSuccess();
                } else {
                    view.pushFail();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
