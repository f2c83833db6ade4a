/*
 * Feeds a store picker from the cached user's stores, not the network, after a 250 ms delay. The
 * constructor reads a multi-select flag and a JSON list of preselected stores. The first refresh
 * checks those stores by department id and then drops the list, so later refreshes don't apply it
 * again. Without preselection, stores whose department code contains the view's store code are
 * checked. The whole list is given to the view at once, and load-more is ended.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.common.ISelectStoreView;

import java.util.ArrayList;
import java.util.List;

public class SelectStorePresenter extends BaseListPresenter<Store, ISelectStoreView> {

    /**
     * Stays false when the bundle is null or lacks the flag.
     */
    private boolean multiple;
    private List<Store> selectStore;

    public boolean isMultiple() {
        return multiple;
    }

    public SelectStorePresenter(Bundle bundle) {
        if (bundle != null) {
            multiple = bundle.getBoolean("is_multiple", false);
            try {
                // A parse failure is logged and leaves null, which becomes an empty list below; a
                // null bundle leaves selectStore null.
                selectStore = JSONArray.parseArray(bundle.getString("select_store"), Store.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectStore == null) {
                selectStore = new ArrayList<>();
            }
        }
    }

    public void refresh() {
        // The no-argument Handler posts to the calling thread's looper; the view may be null by
        // the time the delayed block runs.
        new Handler().postDelayed(() -> {
            if (view == null) return;

            List<Store> list;
            if (UserInfo.getCache().getStores() == null) {
                list = new ArrayList<>();
            } else {
                list = UserInfo.getCache().getStores();
            }

            if (selectStore != null && selectStore.size() > 0) {
                for (Store record : list) {
                    for (Store store : selectStore) {
                        // Example: preselected department ids {d1} with records d1 and d2 check
                        // only d1. Checks are only ever set, never cleared.
                        if (store.getDepartment_id().equals(record.getDepartment_id())) {
                            record.setCheck(true);
                        }
                    }
                }
                // Cleared so the next refresh falls through to the store-code match.
                selectStore = null;
            } else if (!TextUtils.isEmpty(view.storeCode())) {
                for (Store record : list) {
                    // This is a substring match: store code "01" checks both "A01" and "010".
                    if (record.getDepartment_code().contains(view.storeCode())) {
                        record.setCheck(true);
                    }
                }
            }

            view.setNewData(list);
            view.refreshComplete();
            // Everything arrives in one list, so no further pages are offered.
            view.loadMoreEnd(false);
        }, 250);
    }
}
