/*
 * Sends profile edits for the signed-in user: updateName posts the new real name, and
 * changePassWord posts the password after passing it through str2md5. Both show the same grey
 * loading message before the request and toast the server's message. They tell the view
 * updateSuccess only on code 200 and close the loading state in complete.
 */
package com.elritra.superadvise.presenter.fragment.mine.info;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.mine.info.IUpdateView;

public class UpdatePresenter extends BasePresenter<IUpdateView> {

    public void updateName(String name) {
        JSONObject json = new JSONObject();
        json.put("real_name", name);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdateName, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                // The toast runs for every status, so the user sees the server's text on success
                // as well as on failure.
                view.toast(content);
                if (code == 200) {
                    view.updateSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void changePassWord(String password) {
        JSONObject json = new JSONObject();
        // The plain password is not put in the body; only the str2md5 result goes under the
        // password key.
        json.put("password", str2md5(password));
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.ChangePassWord, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                view.toast(content);
                if (code == 200) {
                    view.updateSuccess();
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
