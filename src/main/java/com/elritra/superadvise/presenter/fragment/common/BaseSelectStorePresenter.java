/*
 * Fetches the user info with useRedis set to false and shows only the stores from its stores array
 * that pass the inherited contains check against the view's search text and each store's store
 * code and department code. The filtered list replaces the view's data, and the refresh indicator
 * ends when the request completes.
 */
package com.elritra.superadvise.presenter.fragment.common;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.view.fragment.common.IBaseSelectStoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseSelectStorePresenter extends BaseListPresenter<Store, IBaseSelectStoreView> {
    public void refresh() {
        HashMap<String, String> map = new HashMap<>();
        map.put("useRedis", "false");
        refresh(Url.UserInfo, map, new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<Store> stores;
                    try {
                        stores = new ArrayList<>();
                        for (Store store : json.getJSONObject("data").getJSONArray("stores").toJavaList(Store.class)) {
                            if (contains(view.getSearch(), store.getStore_code(), store.getDepartment_code())) {
                                stores.add(store);
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure passes null, not an empty list, to setNewData.
                        stores = null;
                    }
                    view.setNewData(stores);
                } else {
                    // On a non-200 reply the view keeps its old data and only shows the message.
                    view.toast(msg);
                }
            }

            @Override
            public void complete() {
                if (view == null) {
                    return;
                }
                view.refreshComplete();
            }
        });
    }
}
