/*
 * Lists the user's cached stores so that a flash-sale item's linked stores can be chosen. Stores
 * whose department id appears in the bundle's link_store_ids are marked as selected. Everything
 * runs locally: refresh() marks selections, filters by the view's search text and publishes the
 * result at once. load() just ends paging, since the whole list arrives in one step.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.ILinkStoreView;

import java.util.ArrayList;
import java.util.List;

public class LinkStorePresenter extends BaseListPresenter<Store,ILinkStoreView>{

    private List<String> selectStore;
    /**
     * Boxed so that null means the bundle had no has_empower entry, kept apart from an explicit
     * false.
     */
    private Boolean empower;

    public Boolean isEmpower() {
        return empower;
    }

    public LinkStorePresenter(Bundle bundle) {
        if (bundle != null){
            selectStore = JSONArray.parseArray(bundle.getString("link_store_ids"),String.class);
            if (bundle.get("has_empower") == null){
                empower = null;
            }else {
                empower = bundle.getBoolean("has_empower",false);
            }
        }
    }

    @Override
    public void refresh() {
        List<Store> storeList = UserInfo.getCache().getStores();
        // Marks are set on the cached store objects themselves and are only set to true here, not
        // cleared.
        for (Store store : storeList){
            for (String selectStoreId : selectStore){
                if (selectStoreId.equals(store.getDepartment_id())){
                    store.setCheck(true);
                    break;
                }
            }
        }

        List<Store> filterList = new ArrayList<>();
        String search = view.search();
        // A store matches when its department code or its store code contains the search text; the
        // continue stops a store matching both from being added twice.
        if (!TextUtils.isEmpty(search)){
            for (Store store : storeList){
                //门店编码
                if (!TextUtils.isEmpty(store.getDepartment_code()) && store.getDepartment_code().contains(search)){
                    filterList.add(store);
                    continue;
                }
                if (!TextUtils.isEmpty(store.getStore_code()) && store.getStore_code().contains(search)){
                    filterList.add(store);
                }
            }
            storeList = filterList;
        }

        view.setNewData(storeList);
        view.refreshComplete();
    }

    @Override
    public void load() {
        view.loadMoreEnd(false);
    }
}
