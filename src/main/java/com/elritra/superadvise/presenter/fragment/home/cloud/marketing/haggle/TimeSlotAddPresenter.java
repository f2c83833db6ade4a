/*
 * Sends a new bargain time slot to the add endpoint as a JSON body. The body holds the view's
 * start and end dates and the department id of the store parsed from the "store" bundle argument.
 * The server message is toasted on every reply, success() is called only for code 200, and the
 * loading indicator shown before the request is cleared in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.marketing.haggle;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle.ITimeSlotAddView;

public class TimeSlotAddPresenter extends BasePresenter<ITimeSlotAddView> {

    private Store store;

    public TimeSlotAddPresenter(Bundle arguments) {
        if(arguments != null) {
            // save() reads store.getDepartment_id() without a null check, so the bundle must carry
            // a "store" JSON string.
            store = JSONObject.parseObject(arguments.getString("store"),Store.class);
        }
    }

    //保存
    public void save() {
        view.loading(view.getStr(R.string.loading_18),Color.GRAY);
        post(Url.BargainInfo.Add,getJSONObject("startDate",view.startDate(),"endDate",view.endDate(),
                "departmentId",store.getDepartment_id()).toJSONString(),new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                view.toast(msg);
                if(code == 200) {
                    view.success();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Runs whatever the reply code is, so the loading dialog opened in save() is
                // closed on failure too.
                view.loadComplete();
            }
        });
    }

}
