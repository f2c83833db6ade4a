/*
 * Lists the users of one store, filtered by the view's search keyword and fetched 20 at a time.
 * When a user is picked, event() either assigns a batch of reservations to that user or forwards a
 * single reservation. The constructor chooses the mode: a non-empty "reservationId" in the bundle
 * selects forwarding, otherwise "reservationIds" is parsed as a JSON array of strings for batch
 * assignment. Both posts show a loading indicator, toast the server message, call success() only
 * on code 200, and close the indicator in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.base.activity.ISelectUserView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectUserPresenter extends BaseListPresenter<ClerkDetail, ISelectUserView> {

    public SelectUserPresenter(Bundle bundle) {
        super();

        // With no bundle all three fields stay null, and event() then takes the batch path with
        // null ids.
        if (bundle != null) {
            storeId = bundle.getString("storeId");

            // Exactly one of reservationIds and reservationId is filled, and which one decides the
            // action event() takes later.
            if (TextUtils.isEmpty(bundle.getString("reservationId"))) {
                reservationIds = JSONArray.parseArray(bundle.getString("reservationIds"), String.class);
            } else {
                reservationId = bundle.getString("reservationId");
            }
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("storeId", storeId);
        // Taken from the view on each request, so changing the search text and calling refresh
        // starts a new search from page 1.
        params.put("keyword", view.getSearch());
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        mPage = 1;

        refresh("https://gw.shop-api.example/member/user/showUserListByStoreId", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<ClerkDetail> clerkDetails;
                    try {
                        clerkDetails = jsonObject.getJSONArray("data").toJavaList(ClerkDetail.class);
                    } catch (Exception e) { clerkDetails = new ArrayList<>(); }

                    mPage = 1;

                    setData(true, clerkDetails);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load("https://gw.shop-api.example/member/user/showUserListByStoreId", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                if (code == 200) {
                    List<ClerkDetail> clerkDetails;
                    try {
                        clerkDetails = jsonObject.getJSONArray("data").toJavaList(ClerkDetail.class);
                    } catch (Exception e) { clerkDetails = new ArrayList<>(); }

                    setData(false, clerkDetails);
                } else {
                    view.toast(message);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Store whose users are listed; it is sent with every list request.
     */
    private String storeId;

    /**
     * Ids for batch assignment, used only when reservationId is empty.
     */
    private List<String> reservationIds;

    /**
     * Single reservation to forward; a non-empty value switches event() to transfer().
     */
    private String reservationId;

    public void event(String userId) {
        // A null or empty reservationId routes to batch assignment.
        if (TextUtils.isEmpty(reservationId)) {
            distribute(userId);
        } else {
            transfer(userId);
        }
    }

    private void distribute(String userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        // fastjson writes the list as a JSON array inside the request body.
        jsonObject.put("reservationIds", reservationIds);

        view.loading("正在分配", Color.GRAY);

        post("https://gw.shop-api.example/member/reservation/allocatingInfo", jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // The server message is shown for every outcome; success() fires only when the
                // code is 200.
                view.toast(message);
                if (code == 200) {
                    view.success();
                }
            }

            @Override
            public void complete() {
                super.complete();
                // Closes the loading indicator opened before the post.
                view.loadComplete();
            }
        });
    }

    private void transfer(String userId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("reservationId", reservationId);

        view.loading("订单转交", Color.GRAY);

        post("https://gw.shop-api.example/shop/reservation/reservationForward", jsonObject.toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String message) {
                // Same handling as distribute: toast always, success() only on code 200.
                view.toast(message);
                if (code == 200) {
                    view.success();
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
