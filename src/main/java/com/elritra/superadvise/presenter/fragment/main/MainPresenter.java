/*
 * Drives the main screen's start-up requests, the refresh of the signed-in user's data and the app
 * update check, reporting results to an IMainView. firstRequest fetches the newest system notice
 * and then chains userInfo with isFirst true from its complete hook. As a result, the user request
 * follows the notice request however that request ended. userInfo stores the returned data in the
 * UserInfo cache and hands the view the cached copy, while updateVersion maps the server's upgrade
 * flag to one of three view calls.
 */
package com.elritra.superadvise.presenter.fragment.main;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.view.fragment.main.IMainView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MainPresenter extends BasePresenter<IMainView> {

    public void firstRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        // rows 1 on page 1 requests just the latest notice; an empty or unparsable result leaves
        // the view untouched.
        params.put("rows", "1");
        get(Url.SystemNoticeList, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    List<SystemNotice> list;
                    try {
                        list = object.getJSONArray("data").toJavaList(SystemNotice.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    if (list.size() > 0) {
                        view.systemNoticeSuccess(list.get(0));
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                userInfo(true, false);
            }
        });
    }

    /**
     * 再次请求用户数据
     */
    public void againRequest() {
        // Unlike the start-up call, this one passes useRedis true and isFirst false.
        userInfo(false, true);
    }

    /**
     * 请求最新用户数据
     */
    public void userInfo(boolean isFirst, boolean useRedis) {
        HashMap<String, String> params = new HashMap<>();
        params.put("useRedis", String.valueOf(useRedis));
        get(Url.UserInfo, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    // The raw data string is saved first and then read back through getCache, so
                    // the view gets the object as UserInfo rebuilds it.
                    UserInfo.save(object.getString("data"));
                    view.onSuccess(UserInfo.getCache(), isFirst);
                } else {
                    view.toast(msg);
                }
            }
        });
    }

    /**
     * 查看更新
     */
    public void updateVersion(boolean showLoad) {
        HashMap<String, String> params = new HashMap<>();
        params.put("project_name", "超级导购");
        // The version string is sent exactly as written here, and the server decides from it
        // whether an upgrade applies.
        params.put("version", "1.6.15");
        params.put("system_type", "Android");
        if (showLoad) view.loading("检查更新", Color.GRAY);
        get(Url.UpdateVersion, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    UpdateVersion version = object.getJSONObject("data").toJavaObject(UpdateVersion.class);
                    // Java matches case labels regardless of their position, so default only takes
                    // values other than "1" and "2". "1" offers an optional update and "2" a
                    // forced one.
                    switch (version.getIs_upgrade()) {
                        default:
                            // The up-to-date toast only appears on a manual check (showLoad true),
                            // but notUpdate is called either way.
                            if (showLoad) view.toast(R.string.toast_6);
                            view.notUpdate();
                            break;
                        case "1":
                            view.selectUpdate(version);
                            break;
                        case "2":
                            view.mustUpdate(version);
                            break;
                    }
                }
            }

            @Override
            public void complete() {
                super.complete();
                if (showLoad) view.loadComplete();
            }

            // 失败时不提示
            @Override
            public void fail(Call call, Exception e) {
            }

            @Override
            public void http(int code) {
            }
        });
    }

}
