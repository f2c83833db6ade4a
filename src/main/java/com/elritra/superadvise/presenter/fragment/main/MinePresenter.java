/*
 * Refreshes the profile page's user data and level information and passes both to an IMineView.
 * refresh sends useRedis false, stores the result in the UserInfo cache and ends the view's
 * refresh in its complete hook. getGradeInfo reads the growth value, grade name and the grade's
 * point maximum, and quietly ignores failures.
 */
package com.elritra.superadvise.presenter.fragment.main;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.main.IMineView;

import java.util.HashMap;

import okhttp3.Call;

/**************************
 *
 * 类的作用：我的页面
 *
 **************************/

public class MinePresenter extends BasePresenter<IMineView> {

    public void refresh() {
        HashMap<String, String> params = new HashMap<>();
        params.put("useRedis", String.valueOf(false));
        get(Url.UserInfo, params, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    UserInfo.save(object.getString("data"));
                    view.updateData(UserInfo.getCache());
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    public void getGradeInfo() {
        get(Url.User.Grade, null, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    String gradeName = "";
                    // The view receives these defaults, an empty name and zero values, for
                    // anything the response lacks.
                    int growthValue = 0, pointMax = 0;
                    try {
                        JSONObject jsonObject = object.getJSONObject("data");
                        growthValue = jsonObject.getIntValue("growthValue");
                        // growthValue is read before stepping into userGrade. A response without
                        // userGrade therefore still passes its growth value, with gradeName and
                        // pointMax left at their defaults.
                        jsonObject = jsonObject.getJSONObject("userGrade");
                        if (jsonObject != null) {
                            gradeName = jsonObject.getString("gradeName");
                            pointMax = jsonObject.getIntValue("pointMax");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // Called on every 200 response, even when parsing threw part way, with
                    // whichever fields were read before the throw.
                    view.updateGrade(gradeName, growthValue, pointMax);
                }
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
