package com.elritra.superadvise.presenter.fragment.mine.setting;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.view.fragment.mine.seting.ISettingView;

import java.util.HashMap;

public class SettingPresenter extends BasePresenter<ISettingView> {

    public void isRegister() {
        JSONObject json = new JSONObject();
        json.put("organizationCode", UserInfo.getCache().organizationCode());
        // The type comes from the cached isJms value: true sends "01" and false sends "00".
        json.put("type", UserInfo.getCache().isJms() ? "01" : "00");
        view.loading(view.getStr(R.string.setting_11), Color.GRAY);
        post(Url.Mine.IsRegister, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    JSONObject data = json.getJSONObject("data");
                    Boolean isLogin = data.getBoolean("isLogin");
                    // A missing isLogin counts as false, so only an explicit true reaches
                    // registered, which reads merid from data.message.
                    if (isLogin == null || !isLogin) {
                        view.unregistered();
                    } else {
                        view.registered(data.getJSONObject("message").getString("merid"));
                    }
                } else {
                    view.toast(content);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void updateVersion() {
        HashMap<String, String> params = new HashMap<>();
        // project_name, version and system_type are fixed literals, so the version sent changes
        // only when this code does.
        params.put("project_name", "超级导购");
        params.put("version", "1.6.15");
        params.put("system_type", "Android");
        view.loading(view.getStr(R.string.loading_12), Color.GRAY);
        get(Url.UpdateVersion, params, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    UpdateVersion version = json.getJSONObject("data").toJavaObject(UpdateVersion.class);
                    // is_upgrade picks the view call: "1" gives selectUpdate, "2" gives
                    // mustUpdate, and any other string gives notUpdate; a null value would throw
                    // in the switch.
                    switch (version.getIs_upgrade()) {
                        case "1":
                            view.selectUpdate(version);
                            break;
                        case "2":
                            view.mustUpdate(version);
                            break;
                        default:
                            view.notUpdate();
                            break;
                    }
                } else {
                    view.toast(content);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void changePreferences(boolean preferences) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        get(Url.Mine.UpdatePreferences, getHashMap("preferences", String.valueOf(preferences)), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                // Both callbacks return early while view is null, skipping the refetch and the
                // loadComplete call.
                if (view == null) return;
                // The refetch runs whatever the status code is.
                updateUserInfo();
            }

            @Override
            public void complete() {
                if (view == null) return;
                super.complete();
                view.loadComplete();
            }
        });
    }

    private void updateUserInfo() {
        get(Url.UserInfo, getHashMap("useRedis", "false"), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    UserInfo.save(json.getString("data"));
                    view.updateComplete();
                } else {
                    view.toast(content);
                }
            }
        });
    }
}
