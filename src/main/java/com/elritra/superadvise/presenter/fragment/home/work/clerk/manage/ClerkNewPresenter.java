/*
 * Adds a clerk to the store passed as JSON under the "store" bundle key and reports the server's
 * reply to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkNewView;

public class ClerkNewPresenter extends BasePresenter<IClerkNewView> {

    private Store store;

    public ClerkNewPresenter(Bundle args) {
        if (args != null) {
            store = JSONObject.parseObject(args.getString("store"), Store.class);
        }
    }

    public void newClerkDetail(JSONObject json) {
        // store must have been set from the bundle; its department id is written into the caller's
        // JSON before the post.
        json.put("departmentId", store.getDepartment_id());
        view.loading("正在新增", Color.GRAY);
        post("https://gw.member-service.example/member/user/addUser/", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                // The server message is shown on every reply; newSuccess() follows only code 200.
                view.toast(msg);
                if (code == 200) view.newSuccess();
            }

            @Override
            public void complete() {
                // Base completion runs first, then the loading indicator is dismissed.
                super.complete();
                view.loadComplete();
            }
        });
    }
}
