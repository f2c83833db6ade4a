/*
 * Backs the screen that creates a new member-care template. The bundle supplies the care type and
 * a permissions string, and the view can change the type or set a Screen filter later. template()
 * loads the templates for the current type while also checking whether that type is already set
 * up. paramsMap() builds the filter for the member count query, and save() posts the finished
 * template as a JSON string.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.view.fragment.home.work.care.ICareNew2View;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CareNew2Presenter extends BasePresenter<ICareNew2View> {

    private String permissions;
    private int type;
    /**
     * Optional filter chosen on the screen; null means the member count is limited by store only.
     */
    private Screen screen;

    public CareNew2Presenter(Bundle bundle) {
        if (bundle != null) {
            permissions = bundle.getString("permissions");
            type = bundle.getInt("type");
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getPermissions() {
        return permissions;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /**
     * Background check with no loader: its response is dropped when parsing yields null, and its
     * failure and HTTP error hooks are left empty, so nothing shows up on error.
     */
    private void isSetting() {
        HashMap<String, String> params = new HashMap<>();
        params.put("care_type", String.valueOf(getType()));
        params.put("permissions", getPermissions());
        get("https://gw.shopgateway.example/member/membertmpl/checkTmpltypeIsSet/", params, new CallbackJson() {
            @Override
            public void response(String json) {
                JSONObject jsonObject = JSONObject.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                // The base handling runs only for a body that parses to a JSON object.
                super.response(json);
            }

            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // On code 200 the server's message is shown through toastAsyn.
                    view.toastAsyn(msg);
                }
            }

            @Override
            public void fail(Call call, Exception e) {

            }

            @Override
            public void http(int code) {

            }
        });
    }

    /**
     * Fires the setup check and the template load one after the other without waiting, so they can
     * finish in either order.
     */
    public void template() {
        HashMap<String, String> params = new HashMap<>();
        params.put("care_type", String.valueOf(getType()));

        isSetting();
        get("https://gw.shopgateway.example/member/membertmpl/loadTemplate/", params, new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<CareDetail> list = null;
                    // A "data" value that is not a list of CareDetail leaves list null, which
                    // shows the empty view instead of failing.
                    try {  // 处理解析服务器错误格式
                        list = jsonObject.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception exception) {
                    }
                    if (list == null || list.size() == 0) {
                        view.setEmptyDataView();
                    } else {
                        view.updateData(list);
                    }
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // 401 is excluded, so that status leaves the error view alone after the base
                // handling.
                if (code != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }


    /**
     * With isUser false, or no Screen set, the result holds only "store_id"; otherwise it starts
     * from the Screen's own map, and adds "enabled"="true" and "user_id" when an advisor is
     * chosen.
     */
    public HashMap<String, String> paramsMap(boolean isUser) {
        HashMap<String, String> params = new HashMap<>();

        if (isUser) {
            if (screen != null) {
                params = screen.paramsMap();
                if (screen.getAdvise() != null) {
                    params.put("enabled", "true");
                    params.put("user_id", screen.getAdvise().getId());
                }
            }
        }

        params.put("store_id", UserInfo.getCache().storeIds());

        return params;
    }

    public void memberNumber(boolean isUser) {
        view.loading("查询会员数量", Color.GRAY);
        get("https://gw.shopgateway.example/member/membership/getMemberCount", paramsMap(isUser), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // The count arrives as "data" and is passed on as a string.
                    view.refreshMemberNumber(jsonObject.getString("data"));
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Takes the already serialized template body; only the server message is shown, whatever the
     * code.
     */
    public void save(String t) {
        view.loading("保存中", Color.GRAY);
        post("https://gw.shopgateway.example/member/membertmpl/saveMemberTmpl/", t, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                view.toast(msg);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
