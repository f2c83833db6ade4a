/*
 * A presenter for the "mine" screens that sends profile edits, a new password or a new real name,
 * to the server as a JSON body. Each method shows a grey loading indicator and posts one field.
 * The server's message is always shown as a toast. On status 200 the method passes the submitted
 * value back to the view, and the completion hook then clears the indicator.
 */
package com.elritra.superadvise.presenter.fragment.mine;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.mine.IUpdateView;

public class UpdatePresenter extends BasePresenter<IUpdateView> {

    // 修改密码
    public void changePassWord(final String str) {
        // Fastjson's JSONObject serialises to a body like {"password":"abc"}.
        JSONObject json = new JSONObject();
        json.put("password", str);

        view.loading("修改中", Color.GRAY);

        post("https://gw.shop.example/member/user/changePassword/", json.toJSONString(),
                new CallbackJson() {
                    @Override
                    public void todo(JSONObject reJson, int state, String message) {

                        // The toast comes before the status check, so the user sees the server's
                        // text on success and on failure alike.
                        view.toast(message);
                        if (state == 200) {
                            // The original argument, not anything parsed from reJson, goes to the
                            // view. That is why the parameter is final: the anonymous callback
                            // captures it.
                            view.backUpdatePassWord(str);
                        }
                    }

                    @Override
                    public void complete() {
                        // The base behaviour runs first, then the loading indicator opened at the
                        // start of the call is closed.
                        super.complete();
                        view.loadComplete();
                    }
                });
    }

    // 修改姓名
    public void changeRealName(final String str) {
        JSONObject json = new JSONObject();
        json.put("real_name", str);

        view.loading("修改中", Color.GRAY);

        post("https://gw.shop.example/member/user/changeName/", json.toJSONString(),
                new CallbackJson() {
                    @Override
                    public void todo(JSONObject reJson, int state, String message) {

                        view.toast(message);
                        if (state == 200) {
                            view.backUpdateRealName(str);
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
