/*
 * A presenter for the personal-info screen. It loads the current user, changes gender and
 * birthday, and manages the link to a WeChat account. userInfo() fetches the profile and keeps it
 * in a field; requestUnbind() later reads the user id from that field, so userInfo() should run
 * first. The WeChat flow starts in requestUnionid() with an authorisation code. A 200 reply hands
 * an access token to the view for rebinding. A 403 reply carries a value that bind() puts into its
 * request path. unbind() and bind() send a Bearer Authorization header built by headerMap().
 */
package com.elritra.superadvise.presenter.fragment.mine.info;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.activity.BindAccountPresenter;
import com.elritra.superadvise.view.fragment.mine.info.IPersonalInfoView;

import java.util.HashMap;

public class PersonalInfoPresenter extends BasePresenter<IPersonalInfoView> {

    /**
     * Holds a blank UserInfo until userInfo() succeeds and replaces it with the parsed server
     * data.
     */
    private UserInfo userInfo = new UserInfo();;

    public void userInfo() {

        HashMap<String, String> map = new HashMap<>();

        // The query flag useRedis=false is sent with the request.
        map.put("useRedis", String.valueOf(false));
        get("https://gw.shop.example/member/user/current", map, new CallbackJson() {
            @Override
            public void todo(JSONObject re, int state, String message) {

                if (state == 200) {

                    String data = re.getString("data");

                    // The raw JSON string of "data" is stored through UserInfo.save. The same
                    // object is then parsed again into the field, so the saved copy and the
                    // in-memory copy come from one response.
                    UserInfo.save(data);
                    userInfo = re.getJSONObject("data").toJavaObject(UserInfo.class);

                    view.updateData(userInfo);
                } else {
                    view.toast(message);
                }
            }
        });
    }

    // 修改性别
    public void requestGender(final String tag) {
        JSONObject json = new JSONObject();
        json.put("gender", tag);

        view.loading("修改中", Color.GRAY);

        post("https://gw.shop.example/member/user/changeGender/", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject re, int state, String message) {
                // Every reply's message is toasted. On 200, the view also gets the tag the caller
                // passed in.
                view.toast(message);
                if (state == 200) {
                    view.updateGender(tag);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    // 修改出生日期
    public void requestBirthday(final String birthday) {
        JSONObject json = new JSONObject();
        json.put("birthday", birthday);

        view.loading("修改中", Color.GRAY);

        post("https://gw.shop.example/member/user/changeBirthday/", json.toJSONString(),
                new CallbackJson() {
                    @Override
                    public void todo(JSONObject re, int state, String message) {
                        view.toast(message);
                        if (state == 200) {
                            view.updateBirthday(birthday);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        view.loadComplete();
                    }
                });
    }

    // 微信登录
    public void requestUnionid(String s) {

        JSONObject json = new JSONObject();

        // The client id, the app id and the code from the WeChat sign-in go together in one JSON
        // body.
        json.put("client_id", "androidshop");
        json.put("appid", "YOUR_WECHAT_APP_ID");
        json.put("code", s);

        post("https://gw.shop.example/oauth/appOauthWeChat", json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject re, int state, String message) {
                if (state == 200) {
                    // On success the token sits under data.accesstoken, and the view decides
                    // whether to rebind with it.
                    String str = re.getJSONObject("data").getString("accesstoken");
                    view.rebind(str);

                } else if (state == 403) {
                    // A 403 reply is treated as "not yet bound". Its "data" string is passed to
                    // bind() and becomes a path segment there.
                    bind(re.getString("data"));
                } else {
                    view.toast(message);
                }
            }
        });
    }

    private HashMap<String, String> headerMap(String str) {
        HashMap<String, String> headers = new HashMap<>();
        // With a null argument, the access token cached in Token is used when one exists. A
        // non-null argument is sent as given.
        if (str == null) {
            Token token = Token.getToken();
            if (token != null) {
                str = token.getAccesstoken();
            }
        }
        headers.put("Authorization", "Bearer " + str);

        return headers;
    }

    // 微信绑定
    private void bind(String s) {
        view.loading("绑定中", Color.GRAY);

        // The value from the 403 reply sits between fixed path segments, for example
        // ".../bindAccount/abc/" for "abc". The headers come from the cached token, the parameters
        // from BindAccountPresenter.paramsMap(true), and the body argument is null.
        post("https://gw.shop.example/m/relation/bindAccount/" + s + "/",
                headerMap(null), BindAccountPresenter.paramsMap(true), null, new CallbackJson() {
                    @Override
                    public void todo(JSONObject re, int state, String message) {

                        if (state == 200) {
                            view.bindSuccess(message);

                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        view.loadComplete();
                    }
                });
    }

    // 更换账号
    public void unbind(String s) {

        // Unlike bind(), the caller supplies the token, so the request is made on behalf of the
        // account in s rather than the cached one.
        post("https://gw.shop.example/m/relation/bindAccount/free/",
                headerMap(s), BindAccountPresenter.paramsMap(true), null, new CallbackJson() {
                    @Override
                    public void todo(JSONObject re, int state, String message) {

                        if (state == 200) {
                            view.rebindSuccess();
                        } else {
                            view.toast(message);
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        view.loadComplete();
                    }
                });
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", userInfo.getUser_id());

        return map;
    }

    // 解绑
    public void requestUnbind() {

        HashMap<String, String> map = new HashMap<>();
        // The id comes from the userInfo field, so it matches the most recent successful
        // userInfo() load.
        map.put("user_id", userInfo.getUser_id());

        view.loading("解绑中", Color.GRAY);

        post("https://gw.shop.example/member/user/cleanUserInfo/", map, new CallbackJson() {
            @Override
            public void todo(JSONObject re, int state, String message) {

                if (state == 200) {
                    // The success text shown comes from the reply's own "message" field, read from
                    // the JSON.
                    view.unbindSuccess(re.getString("message"));
                } else {
                    view.toast(message);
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
