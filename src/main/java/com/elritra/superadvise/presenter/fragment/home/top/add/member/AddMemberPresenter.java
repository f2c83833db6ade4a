/*
 * Submits a new member record and, on a 200 reply, passes the join link from the response to the
 * view; any other code shows the server message. A loading dialog covers the request and is closed
 * in complete.
 */
package com.elritra.superadvise.presenter.fragment.home.top.add.member;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.home.top.add.member.IAddMemberView;

public class AddMemberPresenter extends BasePresenter<IAddMemberView>{

    public void addMember(JSONObject json) {
        view.loading(view.getStr(R.string.loading_18), Color.GRAY);
        // The URL ends with the cached user's unionidOrId value and a slash, and the caller's
        // JSONObject is serialized as the body.
        post(Url.AddMember.Submit + UserInfo.getCache().unionidOrId() + "/", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                // The link is read from data.joinUrl.
                if(code == 200) view.addSuccess(json.getJSONObject("data").getString("joinUrl"));
                else view.toast(msg);
            }
            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
