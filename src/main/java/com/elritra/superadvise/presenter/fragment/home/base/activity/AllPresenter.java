/*
 * Pages through reservations with status "all", 20 rows per request, using the shared refresh/load
 * helpers of BaseListPresenter. refresh() always asks for page 1, while load() sends whatever page
 * mPage currently holds without changing it here.
 */
package com.elritra.superadvise.presenter.fragment.home.base.activity;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.view.fragment.home.base.activity.IAllView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllPresenter extends BaseListPresenter<SubscribeMessage, IAllView> {

    /**
     * Built at call time, so the request carries the value mPage has at that moment.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "all");
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Set before paramsMap() runs so the refresh request asks for page 1.
        mPage = 1;

        refresh("https://gw.shop-api.example/member/reservation/showReservationInfo", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<SubscribeMessage> data;
                    try {
                        // A missing or malformed "data" array becomes an empty list, so a 200 with
                        // no rows is handled as an empty page rather than an error.
                        data = jsonObject.getJSONArray("data").toJavaList(SubscribeMessage.class);
                    } catch (Exception e) { data = new ArrayList<>(); }

                    mPage = 1;

                    // true on this refresh path, false on the load path below.
                    setData(true, data);
                } else {
                    // On a failed refresh the server message is shown and the list switches to its
                    // empty state.
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load("https://gw.shop-api.example/member/reservation/showReservationInfo", paramsMap(), new CallbackLoad() {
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
                    // A failed page load keeps the rows already shown and only reports the failure
                    // to the view.
                    view.loadMoreFail();
                }
            }
        });
    }

}
