/*
 * Lists the clerks of one store page by page, filtered by the name typed in the view. The store
 * comes from the JSON string under "store" in the creation Bundle, or from setStore. It must be
 * set before refresh or load, because every query reads its department id. refresh resets mPage to
 * 1 and replaces the list; load requests the next page with the same query and appends it through
 * setData(false, ...).
 */
package com.elritra.superadvise.presenter.fragment.home.work.empower;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.view.fragment.home.work.empower.IClerkListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClerkListPresenter extends BaseListPresenter<ClerkDetail, IClerkListView> {

    /**
     * Store whose department id becomes the storeId query value; it stays null when the Bundle is
     * null, until setStore is called.
     */
    private Store store;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public ClerkListPresenter(Bundle bundle) {
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), Store.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("storeId", store.getDepartment_id());
        // The search text is read on every call, so a refresh after the search field changes sends
        // the new name.
        map.put("realName", view.getSearch());
        return map;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.ClerkManage.ClerkList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<ClerkDetail> list = null;
                    try {
                        // A missing data array makes this throw; the empty list in the catch keeps
                        // setData running.
                        list = data.getJSONArray("data").toJavaList(ClerkDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Set to 1 again before the first page is handed to setData.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.ClerkManage.ClerkList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<ClerkDetail> list = null;
                    try {
                        list = data.getJSONArray("data").toJavaList(ClerkDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    // A failed page shows no toast here, unlike refresh; only loadMoreFail is
                    // called.
                    view.loadMoreFail();
                }
            }
        });
    }
}
