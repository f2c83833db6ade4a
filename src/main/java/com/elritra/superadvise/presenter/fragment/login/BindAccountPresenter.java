/*
 * Drives the account-binding screen. login checks the user's credentials. When a WeChat bind is
 * wanted, it keeps the returned token and the credentials in fields and hands off to the view's
 * WeChat step instead of saving them. bind then posts the WeChat code using that kept token, and
 * on success calls login again without binding so the credentials are saved normally. So
 * login(true, ...) must succeed before bind is called, or token and the saved credentials are
 * still null.
 */
package com.elritra.superadvise.presenter.fragment.login;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.view.fragment.login.IBindAccountView;

public class BindAccountPresenter extends BasePresenter<IBindAccountView> {
    /**
     * Set only by a successful login with bindWeChat true, and read by bind for its request header
     * map.
     */
    private JSONObject token;
    private String savedUsername;
    private String savedPassword;

    public void login(boolean bindWeChat, final String username, final String password) {
        view.loading(view.getStr(R.string.loading_2), Color.GRAY);
        get(Url.Login, getHashMap("client_id", MyBuild.CLIENT_ID, "client_secret", MyBuild.CLIENT_SECRET, "grant_type", "password", "username", username, "password", str2md5(password), "version", "1.6.15"), new CallbackJson() {
            @Override public void complete() {
                super.complete();
                view.loadComplete();
            }

            @Override public void response(String s) {
                JSONObject object = JSONObject.parseObject(s);
                if (object == null) {
                    view.toast(R.string.http_response_empty);
                    return;
                }
                String status = object.getString("status");
                // Anything other than exactly "SUCCESS", including a missing status, is shown as
                // the server's msg and ends the call here.
                if (TextUtils.isEmpty(status) || !"SUCCESS".equals(status)) {
                    view.toast(object.getString("msg"));
                    return;
                }
                if (bindWeChat) {
                    savedUsername = username;
                    savedPassword = password;
                    token = object;
                    view.jumpWeChat();
                    return;
                }
                Token.save(object, username, password);
                view.loginSuccess();
            }

            @Override public void http(int code) {
                view.toast(view.getStr(R.string.http_fail_code) + code);
            }

            // The raw response is handled in response()
            @Override public void todo(JSONObject object, int code, String msg) {
            }
        });
    }

    public void bind(boolean enforceBind, String code) {
        view.loading(view.getStr(R.string.loading_3), Color.GRAY);
        JSONObject params = getJSONObject("enforceBind", enforceBind, "appid", "YOUR_WECHAT_APP_ID", "code", code);
        post(Url.Account.BindWeChat, Token.headerMap(token), null, params.toJSONString(), new CallbackJson() {
            @Override public void complete() {
                view.loadComplete();
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                // A 200 triggers login(false, ...) with the kept credentials, so this time
                // Token.save runs and loginSuccess fires. A 403 asks the view to confirm, and
                // enforceBind is sent exactly as the caller gave it.
                if (code == 200) {
                    view.toast(msg);
                    login(false, savedUsername, savedPassword);
                } else if (code == 403) {
                    view.confirmBind();
                } else {
                    view.toast(msg);
                }
            }
        });
    }
}
