/*
 * Handles the login screen's server calls: a version check, password login and WeChat login. On
 * success, password and WeChat login save a token and call userInfo to fetch and cache the user's
 * profile before the view is told login succeeded. Password login branches on a status string in
 * the reply, sending the user to a password update, a dialog or the forgot-password screen. WeChat
 * login sends the user to account binding on 403.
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
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.view.fragment.login.ILoginView;

import java.util.HashMap;

import okhttp3.Call;

public class LoginPresenter extends BasePresenter<ILoginView> {

    public void versionCheck() {
        get(Url.Common.VersionCheck, getHashMap("project_name", "超级导购"), new CallbackJson() {
            @Override public void todo(JSONObject object, int code, String msg) {
                // Starts from an empty UpdateVersion so the view always gets an object. If "data"
                // is missing or cannot be converted, the exception is caught and the empty one is
                // passed on with the reply's code.
                UpdateVersion versionInfo = new UpdateVersion();
                try {
                    versionInfo = object.getJSONObject("data").toJavaObject(UpdateVersion.class);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                view.showVersionInfo(code, versionInfo);
            }
        });
    }

    /**
     * Expects the password already hashed; login passes str2md5(password).
     */
    private HashMap<String, String> paramsMap(String username, String password) {
        HashMap<String, String> map = new HashMap<>();
        map.put("client_id", MyBuild.CLIENT_ID);
        map.put("client_secret", MyBuild.CLIENT_SECRET);
        map.put("grant_type", "password");
        map.put("username", username);
        map.put("password", password);
        map.put("version", "1.6.15");
        return map;
    }

    public void login(final String username, String password) {
        view.loading(view.getStr(R.string.loading_2), Color.GRAY);
        HashMap<String, String> paramsMap = paramsMap(username, str2md5(password));
        get(Url.Login, paramsMap, new CallbackJson() {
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
                todo(object, 200, object.getString("message"));
            }

            @Override public void http(int code) {
                view.toast(view.getStr(R.string.http_fail_code) + code);
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                // A missing or empty status becomes "", which falls to the default branch and
                // toasts msg.
                switch (TextUtils.isEmpty(object.getString("status")) ? "" : object.getString("status")) {
                    case "SUCCESS":
                        view.toast(object.getString("msg"));
                        // Token.save gets the password as typed, not the hash sent to the server.
                        Token.save(object, username, password);
                        userInfo();
                        break;
                    case "WEAK_PASSWORD":
                        // For WEAK_PASSWORD and LONG_DATE, an empty JSONObject is saved with the
                        // credentials. The view is then sent to the update screen with the status
                        // name and the reply's "mobile" field.
                        Token.save(new JSONObject(), username, password);
                        view.jumpUpdate("WEAK_PASSWORD", object.getString("mobile"));
                        break;
                    case "LONG_DATE":
                        Token.save(new JSONObject(), username, password);
                        view.jumpUpdate("LONG_DATE", object.getString("mobile"));
                        break;
                    case "NO_MOBILE":
                        view.dialog(object.getString("msg"));
                        break;
                    case "ERROR_INTERNET":
                        view.jumpForget();
                        break;
                    default:
                        view.toast(object.getString("msg"));
                        break;
                }
            }
        });
    }

    public void wxLogin(String code) {
        JSONObject json = new JSONObject();
        json.put("client_id", MyBuild.CLIENT_ID);
        json.put("appid", "YOUR_WECHAT_APP_ID");
        json.put("code", code);
        post(Url.LoginWXChat, json.toJSONString(), new CallbackJson() {

            @Override public void http(int code) {
                view.toast(view.getStr(R.string.http_fail_code) + code);
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // The token comes from the reply's "data" object and is saved with null
                    // username and password, since WeChat login has neither.
                    Token.save(object.getJSONObject("data"), null, null);
                    userInfo();
                } else if (code == 403) {
                    view.jumpBind();
                } else if (code == 401) {
                    view.toast(msg);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    public void userInfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("useRedis", String.valueOf(false));
        view.loading(view.getStr(R.string.loading_1), Color.GRAY);
        get(Url.UserInfo, param, new CallbackJson() {
            @Override public void complete() {
                view.loadComplete();
                view.loginSuccess();
            }

            @Override public void fail(Call call, Exception exception) {
            }

            @Override public void http(int code) {
            }

            @Override public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    UserInfo.save(object.getString("data"));
                }
            }
        });
    }

}
