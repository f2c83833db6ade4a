/*
 * Supplies the list for a store picker, built from the cached user's stores. Stores passed in the
 * Bundle are pre-checked once, and on later refreshes the list is filtered by the view's search
 * text.
 */
package com.elritra.superadvise.presenter.fragment.home.work.invite;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.home.work.invite.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;

public class SelectStorePresenter extends BaseListPresenter<Store, ISelectStoreView> {
    private boolean isAll = false;
    private List<Store> selectStore;
    private List<Store> storeData;

    /**
     * select_store holds a JSON array of stores, and unparsable input gives an empty selection.
     * Without a Bundle nothing is preselected and the store list starts empty.
     */
    public SelectStorePresenter(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                selectStore = JSONArray.parseArray(savedInstanceState.getString("select_store"), Store.class);
            } catch (Exception e) {
                selectStore = new ArrayList<>();
            }
            storeData = UserInfo.getCache().getStores();
            if (savedInstanceState.containsKey("all_checked"))
                isAll = savedInstanceState.getBoolean("all_checked");
        }
        if (storeData == null) storeData = new ArrayList<>();
    }

    public boolean isAll() {
        return isAll;
    }

    public void refresh() {
        // The list is delivered 250 ms later through a Handler, and nothing is delivered if the
        // view has detached by then.
        new Handler().postDelayed(() -> {
            if (view == null) return;
            // The copied list holds the same Store objects, so setCheck also marks the entries of
            // storeData.
            List<Store> data = new ArrayList<>(storeData);
            if (selectStore != null && selectStore.size() > 0) {
                for (Store store : data) {
                    for (Store select : selectStore) {
                        if (select.getDepartment_id().equals(store.getDepartment_id())) store.setCheck(true);
                    }
                }
                // Clearing the selection means pre-checking happens only on the first refresh;
                // that pass also ignores the search text.
                selectStore = null;
                view.setNewData(data);
            } else if (!TextUtils.isEmpty(view.search())) {
                List<Store> list = new ArrayList<>();
                for (Store store : data) {
                    if (contains(view.search(), store.getStore_code(), store.getDepartment_code())) {
                        list.add(store);
                    }
                }
                view.setNewData(list);
            } else {
                view.setNewData(data);
            }
            view.refreshComplete();
            // The whole list arrives in one page, so loading more is ended at once.
            view.loadMoreEnd(false);
        }, 250);
    }
}
