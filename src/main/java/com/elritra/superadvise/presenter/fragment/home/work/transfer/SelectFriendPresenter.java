/*
 * Loads every friend of one transferor for a selection list. The transferor's ID comes from the
 * Bundle at construction, and refresh() posts it and hands the parsed list to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.work.transfer;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.work.transfer.Friend;
import com.elritra.superadvise.view.fragment.home.work.transfer.ISelectFriendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFriendPresenter extends BaseListPresenter<Friend, ISelectFriendView> {

    // 被转接员工id——获取其所有好友
    private String transferorId;

    public SelectFriendPresenter(Bundle bundle) {
        if (bundle != null) {
            // Stays null when the bundle is null or lacks the key, and is then put into the
            // request map as a null userId.
            transferorId = bundle.getString("transferor_id");
        }
    }

    public void refresh() {
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("userId", transferorId);
        post("https://api.example/base/WXWorkTransfer/customerInfoList", stringStringHashMap, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<Friend> friends;
                    try {
                        // Any failure here, such as a missing data or list node, yields an empty
                        // list, so the view still gets setNewData rather than the error branch.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                        friends = jsonArray.toJavaList(Friend.class);
                    } catch (Exception e) {
                        friends = new ArrayList<>();
                    }
                    view.setNewData(friends);
                } else {
                    view.setEmptyDataView();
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
}
