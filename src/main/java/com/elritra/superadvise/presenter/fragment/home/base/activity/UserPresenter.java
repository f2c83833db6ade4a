/*
 * Pages through the reservations returned by a user-scoped endpoint that takes only page and rows,
 * 20 rows per request. refresh() restarts at page 1 and calls setData with true; load() sends the
 * current mPage and calls setData with false. invitePermissions() runs the same permission check
 * as SubscribePresenter but acts only on type "2", calling toInvite with the type alone. Failures
 * show the server message, and the loading indicator is closed in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.base.activity;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.view.fragment.home.base.activity.IUserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPresenter extends BaseListPresenter<SubscribeMessage, IUserView> {

    /**
     * Unlike the other reservation lists, no status or name filter is sent; only paging values.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Reset before paramsMap() so page 1 is requested.
        mPage = 1;

        refresh("https://gw.shop-api.example/member/reservation/showReservation4User", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<SubscribeMessage> data;
                    try {
                        // Unparseable or missing data becomes an empty list.
                        data = jsonObject.getJSONArray("data").toJavaList(SubscribeMessage.class);
                    } catch (Exception e) { data = new ArrayList<>(); }

                    mPage = 1;

                    // true marks the refresh path, as opposed to the load path below.
                    setData(true, data);
                } else {
                    view.toast(message);
                    // A failed refresh shows the message and the empty state.
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load("https://gw.shop-api.example/member/reservation/showReservation4User", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<SubscribeMessage> data;
                    try {
                        data = jsonObject.getJSONArray("data").toJavaList(SubscribeMessage.class);
                    } catch (Exception e) { data = new ArrayList<>(); }

                    setData(false, data);
                } else {
                    view.toast(message);
                    // A failed page load signals load-more failure and keeps existing rows.
                    view.loadMoreFail();
                }
            }
        });
    }

    public void invitePermissions() {
        // Shows loading with no text and color 0 until complete() runs.
        view.loading(null, 0);

        get("https://gw.shop-api.example/member/memberinvite/checkPermissions/", null, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    // 判断入口
                    final String type = jsonObject.getString("message");

                    // Only type "2" opens the invite flow; no data is passed along, only the type.
                    if ("2".equals(type)) {
                        view.toInvite(type);
                    }
                } else {
                    view.toast(message);
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Closes the loading indicator opened at the start of invitePermissions().
                view.loadComplete();
            }
        });
    }
}
