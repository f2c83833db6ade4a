/*
 * Pages through reservations with status "0", 20 rows per request, using the shared refresh/load
 * helpers of BaseListPresenter. refresh() restarts at page 1 and calls setData with true, while
 * load() requests the current mPage and calls setData with false. It also keeps an edit flag that
 * starts true and is only read and written through its accessors. In this class the flag never
 * affects the requests.
 */
package com.elritra.superadvise.presenter.fragment.home.base.activity;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.view.fragment.home.base.activity.IUnassignedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UnassignedPresenter extends BaseListPresenter<SubscribeMessage, IUnassignedView> {

    /**
     * Starts true; changed only through setEdit.
     */
    private boolean bEdit = true;

    public boolean isEdit() {
        return bEdit;
    }

    public void setEdit(boolean edit) {
        bEdit = edit;
    }

    /**
     * mPage is read when the map is built, so the order of reset and build matters in refresh.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "0");
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Must happen before paramsMap() so the request asks for page 1.
        mPage = 1;

        refresh("https://gw.shop-api.example/member/reservation/showReservationInfo", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<SubscribeMessage> data;
                    try {
                        // A missing "data" array yields an empty list rather than an exception.
                        data = jsonObject.getJSONArray("data").toJavaList(SubscribeMessage.class);
                    } catch (Exception e) { data = new ArrayList<>(); }

                    // Reset again on success alongside the replacement of the rows.
                    mPage = 1;

                    setData(true, data);
                } else {
                    view.toast(message);
                    // On failure the list shows its empty state with the server message.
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
                    // A failed page load reports the failure and leaves the loaded rows in place.
                    view.loadMoreFail();
                }
            }
        });
    }
}
