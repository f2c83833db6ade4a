/*
 * Backs the screen that edits an existing member-care template. The bundle gives the care type,
 * the record id and a permissions string. careDetail() loads the record together with a flag
 * saying whether it may be saved, and after that template() loads the templates for the type. The
 * refresh indicator is closed by template(), or by careDetail() when no record was loaded.
 * paramsMap() and memberNumber() build and run the member count query, and update() posts the
 * edited template.
 */
package com.elritra.superadvise.presenter.fragment.home.work.care;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.view.fragment.home.work.care.ICareUpdate2View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CareUpdate2Presenter extends BasePresenter<ICareUpdate2View> {

    private int type;
    /**
     * Stays null until a CareDetail has been loaded, and refresh() and careDetail's complete()
     * both check it.
     */
    private CareDetail careDetail = null;
    /**
     * Holds the server's "save" value; only "1" makes isSave() true, and it starts as "0".
     */
    private String save = "0";
    private String careId;
    private String permissions;
    private Screen screen;

    public CareUpdate2Presenter(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getInt("type");
            careId = bundle.getString("care_id");
            permissions = bundle.getString("permissions");
        }
    }

    public CareDetail getCareDetail() {
        return careDetail;
    }

    public int getType() {
        return type;
    }

    public String getCareId() {
        return careId;
    }

    public String getPermissions() {
        return permissions;
    }

    public boolean isSave() {
        return "1".equals(save);
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /**
     * The first refresh loads the record, and template() follows from that success; later
     * refreshes also ask for the templates directly, so loadTemplate runs twice.
     */
    public void refresh() {
        if (getCareDetail() == null) {
            careDetail();
        } else {
            careDetail();
            template();
        }
    }

    private void careDetail() {
        HashMap<String,String> params = new HashMap<>();
        params.put("id",getCareId());
        get("https://gw.shopgateway.example/member/membertmpl/CanISaveTmpl/", params, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    // Both the save flag and the record come from the same "data" object, in the
                    // fields "save" and "membertmpl".
                    save = jsonObject.getJSONObject("data").getString("save");
                    careDetail = jsonObject.getJSONObject("data").getJSONObject("membertmpl").toJavaObject(CareDetail.class);
                    view.updateData(careDetail);
                    // Chained here so the templates are fetched only after the record is known.
                    template();
                } else {
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // While no record is loaded, template() is never reached, so the refresh indicator
                // has to end here.
                if (careDetail == null) {
                    view.refreshComplete();
                }
            }
        });
    }

    public void template() {
        HashMap<String, String> params = new HashMap<>();
        params.put("care_type", String.valueOf(getType()));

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
                    try {  // 处理解析服务器错误格式
                        list = jsonObject.getJSONArray("data").toJavaList(CareDetail.class);
                    } catch (Exception exception) {
                        // Unlike the new-template screen, a parse failure becomes an empty list,
                        // which leads to the same empty view.
                        list = new ArrayList<>();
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
     * With isUser false, or no Screen set, only "store_id" is sent; a Screen with an advisor also
     * adds "enabled"="true" and that advisor's id as "user_id".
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
     * Posts the edited template body as given and shows only the server message, whatever the
     * code.
     */
    public void update(String t) {
        view.loading("保存中", Color.GRAY);
        post("https://gw.shopgateway.example/member/membertmpl/updateMemberTmpl/", t, new CallbackJson() {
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
