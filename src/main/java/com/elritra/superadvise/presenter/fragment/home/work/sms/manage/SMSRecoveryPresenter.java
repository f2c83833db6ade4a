/*
 * Posts a request to take back SMS quota from the users set by setIDs and shows the server's
 * message. It shows a gray loading indicator until complete and does not update any other view
 * state.
 */
package com.elritra.superadvise.presenter.fragment.home.work.sms.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRecovery;

import java.util.ArrayList;
import java.util.List;

public class SMSRecoveryPresenter extends BasePresenter<ISMSRecovery> {

    /**
     * Starts empty. setIDs keeps the caller's list itself, so later changes to that list affect
     * the next post.
     */
    private List<String> ids = new ArrayList<>();

    public void setIDs(List<String> ids) {
        this.ids = ids;
    }

    public void recovery() {
        JSONObject params = new JSONObject();
        params.put("user_ids", ids);
        view.loading(view.getStr(R.string.loading_36), Color.GRAY);
        post(Url.SMSRecovery, params.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                // The code is not checked, so success and failure differ only in the message text.
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
