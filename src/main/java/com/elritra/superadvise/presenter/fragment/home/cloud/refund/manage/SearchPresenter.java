/*
 * Restores the refund-list search filters from the Bundle's "search" JSON so the search screen can
 * show them. If the Bundle is missing or parsing throws, search stays null, and getSearch then
 * returns null.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.refund.manage.Search;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchPresenter extends BasePresenter<IEmptyView> {

    private Search search;

    public Search getSearch() {
        return search;
    }

    public SearchPresenter(Bundle bundle) {
        if(bundle != null) {
            try {
                this.search = JSONObject.parseObject(bundle.getString("search")).toJavaObject(Search.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
