package com.elritra.superadvise.presenter.fragment.mine.info;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.mine.info.IUserInfoView;

import java.util.HashMap;

public class UserInfoPresenter extends BasePresenter<IUserInfoView> {
    /**
     * Last record parsed by refresh; it starts as an empty UserInfo rather than null.
     */
    private UserInfo userInfo = new UserInfo();

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("useRedis", String.valueOf(false));
        get(Url.UserInfo, params, new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String str) {
                if (code == 200) {
                    // The raw data text is cached first, then the same node is parsed again into
                    // the field, so the cache and the view get the same record.
                    UserInfo.save(result.getString("data"));
                    userInfo = result.getJSONObject("data").toJavaObject(UserInfo.class);
                    view.updateData(userInfo);
                } else {
                    view.toast(str);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void updateGender(String gender) {
        JSONObject json = new JSONObject();
        json.put("gender", gender);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdateGender, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String str) {
                view.toast(str);
                if (code == 200) {
                    // The view gets the value that was sent, not a value read back from the
                    // server.
                    view.updateGender(gender);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void updateBirthday(String birthday) {
        JSONObject json = new JSONObject();
        json.put("birthday", birthday);
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        post(Url.UpdateBirthday, json.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject result, int code, String str) {
                view.toast(str);
                if (code == 200) {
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

    public void bind(boolean enforce, String code) {
        view.loading(view.getStr(R.string.loading_3), Color.GRAY);
        // The enforce flag travels as enforceBind, next to the fixed appid and the code argument.
        post(Url.Account.BindWeChat, getJSONObject("enforceBind", enforce, "appid", "YOUR_WECHAT_APP_ID", "code", code).toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    view.bindSuccess(content);
                } else if (code == 403) {
                    view.showDialog();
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

    public void unbind() {
        view.loading(view.getStr(R.string.loading_11), Color.GRAY);
        // Posted with no body; only the status decides between unbindSuccess and a toast.
        post(Url.Account.UnbindWeChat, new CallbackJson() {
            @Override
            public void todo(JSONObject json, int code, String content) {
                if (code == 200) {
                    view.unbindSuccess(content);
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
}
