/*
 * Sends an SMS by adding the view's content to caller-supplied params and posting them. A gray
 * loading indicator is shown until complete.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSSendView;

public class SMSSendPresenter extends BasePresenter<ISMSSendView> {

    public void send(JSONObject params) {
        // Writes into the caller's object, replacing any content value already in it.
        params.put("content", view.getSMSContent());
        view.loading(view.getStr(R.string.loading_37), Color.GRAY);
        post(Url.SMSSend, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    // The message is shown first. sendSuccess is called only on a 200.
                    view.sendSuccess();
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
