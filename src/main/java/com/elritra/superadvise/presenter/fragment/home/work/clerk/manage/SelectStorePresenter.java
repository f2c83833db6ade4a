/*
 * Lets the user pick a store and moves clerks into it. refresh reloads the current user's info
 * with useRedis "false" and keeps only the stores that match the view's search text. change sends
 * the selected clerks' ids and the chosen store's department id in a single request.
 */
package com.elritra.superadvise.presenter.fragment.home.work.clerk.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SelectStorePresenter extends BasePresenter<ISelectStoreView> {
    public void refresh(){
        get(Url.UserInfo, getHashMap("useRedis", "false"), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                // Each callback in this class returns early when view is null, so no view method
                // is called then.
                if (view == null)
                    return;
                if (code == 200){
                    List<Store> stores = new ArrayList<>();
                    try {
                        for (Store store : object.getJSONObject("data").getJSONArray("stores").toJavaList(Store.class)){
                            // A store is kept only when contains returns true for the view's
                            // search text, given its store_code and department_code.
                            if (contains(view.getSearch(), store.getStore_code(), store.getDepartment_code()))
                                stores.add(store);
                        }
                    }catch (Exception e){
                        // Any parse error drops matches already collected and shows an empty list.
                        stores = new ArrayList<>();
                    }
                    view.setNewData(stores);
                }else
                    view.toast(msg);
            }

            @Override
            public void complete() {
                if (view == null)
                    return;
                view.refreshComplete();
            }
        });
    }

    /**
     * synchronize is sent as hasMember "true" or "false", and type is always "1". The server
     * message is toasted whatever the code, and changeSuccess runs only on 200.
     */
    public void change(List<ClerkDetail> data, Store store, boolean synchronize){
        view.loading("变更中", Color.GRAY);
        // Ids are joined in list order with commas, e.g. clerks with ids 7 and 9 give "7,9".
        String ids = data.stream().map(ClerkDetail::getId).collect(Collectors.joining(","));
        get(Url.ClerkManage.ChangeStore, getHashMap("userIds", ids, "departmentId", store.getDepartment_id(),
                "type", "1", "hasMember", String.valueOf(synchronize)), new CallbackJson(){

            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (view == null)
                    return;
                view.toast(msg);
                if (code == 200)
                    view.changeSuccess();
            }

            @Override
            public void complete() {
                super.complete();
                if (view == null)
                    return;
                view.loadComplete();
            }
        });
    }
}
