/*
 * Restores a GoldPriceSearch from the JSON string under "search" in the bundle and hands it out
 * through getSearch.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPriceSearch;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchPresenter extends BasePresenter<IEmptyView> {

    private GoldPriceSearch search;

    public GoldPriceSearch getSearch() {
        // Without a bundle each call returns a new empty search, so changes made to one returned
        // object are not kept here.
        return search == null ? new GoldPriceSearch() : search;
    }

    public SearchPresenter(Bundle bundle) {
        if (bundle != null) {
            search = JSONObject.parseObject(bundle.getString("search")).toJavaObject(GoldPriceSearch.class);
        }
    }
}
