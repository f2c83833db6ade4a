/*
 * Runs the forgot-password flow in three server calls that the view makes in turn. sendCode asks
 * for an SMS code for a mobile number, checkCode verifies that code, and update submits the new
 * password with the mobile and code. Each call shows a loading indicator that complete clears, and
 * results reach the user only through view methods.
 */
package com.elritra.superadvise.presenter.fragment.login;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.view.fragment.login.IForgotPassWordView;

import java.util.HashMap;

import okhttp3.Call;

public class ForgotPassWordPresenter extends BasePresenter<IForgotPassWordView> {

    public void sendCode(String mobile) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The send button is disabled before the request. It is re-enabled on an HTTP error, a
        // failed call or a non-200 reply so the user can retry. On 200 it stays disabled while the
        // view runs its countdown.
        view.enableSendCode(false);
        view.loading(view.getStr(R.string.loading_4), Color.GRAY);
        get(Url.SendCode, map, new CallbackJson() {
            @Override public void complete() {
                super.complete();
                view.loadComplete();
            }

            @Override public void http(int code) {
                super.http(code);
                view.enableSendCode(true);
            }

            @Override public void fail(Call call, Exception exception) {
                super.fail(call, exception);
                view.enableSendCode(true);
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    view.countdown();
                } else {
                    view.toast(msg);
                    view.enableSendCode(true);
                }
            }
        });
    }

    public void checkCode(String mobile,String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code",code);
        view.loading(view.getStr(R.string.loading_5), Color.GRAY);
        get(Url.CheckCode, map, new CallbackJson() {
            @Override public void todo(JSONObject object, int code, String msg) {
                if (code==200){
                    view.checkSuccess();
                }else {
                    view.toast(msg);
                }
            }

            @Override public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void update(String mobile,String verifyCode,String newPassword,String confirmPassword) {
        JSONObject json=new JSONObject();
        // Both passwords are sent as str2md5 hashes, the new one under "newPass" and the
        // confirmation under "Pass". No check that the two match is made here.
        json.put("newPass",str2md5(newPassword));
        json.put("Pass",str2md5(confirmPassword));
        json.put("mobile",mobile);
        json.put("verifyCode",verifyCode);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdatePassWord, json.toJSONString(), new CallbackJson() {
            @Override public void complete() {
                super.complete();
                view.loadComplete();
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                // The server's msg is toasted on every reply, after updateSuccess when the code is
                // 200.
                if (code==200)
                    view.updateSuccess();
                view.toast(msg);
            }
        });
    }
}
