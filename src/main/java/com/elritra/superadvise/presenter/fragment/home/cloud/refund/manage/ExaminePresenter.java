/*
 * Loads one after-sales record by the id passed in the Bundle and lets the user audit it. refresh
 * fetches the record into refundDetail and asks the view to redraw. examine posts the audit
 * decision for that record and, only when the server answers 200, chains into refund, which posts
 * the refund for the same record. examine and refund both read refundDetail, so refresh or
 * setRefundDetail has to run first. Each post shows a gray loading message, and its complete
 * callback hides it again.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IExamineView;

import java.util.HashMap;

public class ExaminePresenter extends BasePresenter<IExamineView> {

    private String id;

    private RefundDetail refundDetail;

    public RefundDetail getRefundDetail() {
        return refundDetail;
    }

    public void setRefundDetail(RefundDetail refundDetail) {
        this.refundDetail = refundDetail;
    }

    public ExaminePresenter(Bundle bundle) {
        if(bundle != null) {
            this.id = bundle.getString("id");
        }
    }

    //------------------------------------- 功能函数 --------------------------------------------

    public void refresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        get(Url.AfterSales.Detail, map, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // Only the data object of the reply is mapped into RefundDetail; when the code
                    // is not 200 the previous detail stays as it was.
                    refundDetail = jsonObject.getJSONObject("data").toJavaObject(RefundDetail.class);
                    view.updateData();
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

    public void examine(boolean flag, String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("returnId", refundDetail.getId());
        jsonObject.put("handleNote", content);
        // A true flag sends status 1 and a false flag sends status 3; content becomes the handling
        // note.
        jsonObject.put("status", flag ? 1 : 3);
        view.loading(view.getStr(R.string.loading_9), Color.GRAY);
        post(Url.AfterSales.JmAudit, jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // A 200 audit reply does not close the screen by itself; the refund request
                    // that follows does.
                    refund();
                } else {
                    // Code 201 shows the message and leaves the screen, while any other non-200
                    // code only shows the message and stays.
                    if(code == 201) {
                        view.toast(msg);
                        view.back();
                    } else {
                        view.toast(msg);
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    private void refund() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("returnId", refundDetail.getId());
        view.loading(view.getStr(R.string.after_order_11), Color.GRAY);
        post(Url.AfterSales.JmRefund, jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                // Whatever the code, the message is shown and the screen closes, so the message is
                // the only sign of how the refund went.
                view.toast(msg);
                view.back();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

}
