/*
 * Submits free text typed in the view as either an order remark or a reservation feedback. The
 * endpoint and JSON keys are chosen from view.getRequestCode(). The identifier and the existing
 * remark come from the fragment arguments, and getRemark() exposes the remark text passed in.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IRemarkView;

public class RemarkPresenter extends BasePresenter<IRemarkView> {

    private String orderNo;
    private String remark;

    // Constructors

    public RemarkPresenter(Bundle bundle) {
        if (bundle != null) {
            orderNo = bundle.getString("orderNo");
            remark = bundle.getString("remark");
        }
    }

    // Getters and Setters

    public String getRemark() {
        return remark;
    }

    // Custom methods

    public void update() {
        JSONObject j = new JSONObject();
        String url = null;
        // 10001 sends {orderNo, remark} to the remark endpoint, and 10002 sends the same
        // identifier as reservationId with a feedback field to the feedback endpoint. Any other
        // code returns before the loading indicator is shown, so nothing is sent.
        switch (view.getRequestCode()) {
            case 10001:
                url = Url.CloudOrder.UpdateRemark;
                j.put("orderNo", orderNo);
                j.put("remark", view.getInput());
                break;
            case 10002:
                url = Url.SubscribeFeedback;
                j.put("reservationId", orderNo);
                j.put("feedback", view.getInput());
                break;
            default:
                return;
        }
        view.loading(view.getStr(R.string.loading_22), -7829368);
        post(url, j.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject j, int status, String msg) {
                view.toast(msg);
                // The message is shown whatever the outcome; only status 200 reports success to
                // the view.
                if (status != 200) {
                    return;
                }
                view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
