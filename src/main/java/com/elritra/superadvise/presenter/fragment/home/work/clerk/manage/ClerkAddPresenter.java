/*
 * Posts a new clerk's JSON to the add-clerk endpoint behind a loading overlay, toasts the server
 * message and notifies the view when the add succeeds.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkAddView;

public class ClerkAddPresenter extends BasePresenter<IClerkAddView> {
    /**
     * The object is sent exactly as the caller built it. addSuccess runs only on code 200, while
     * loadComplete in complete closes the overlay in every case.
     */
    public void add(JSONObject object){
        view.loading(view.getStr(R.string.loading_23), Color.GRAY);
        post(Url.ClerkManage.AddClerk, object.toJSONString(), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                view.toast(msg);
                if (code == 200)
                    view.addSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
