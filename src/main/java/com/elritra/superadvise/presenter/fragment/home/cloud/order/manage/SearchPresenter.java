/*
 * Restores the search criteria passed as JSON under the "data" key of the fragment arguments and
 * exposes them to the view. A missing bundle, or JSON that parses to null, leaves a fresh empty
 * SearchCriteria, so getCriteria() never returns null.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchPresenter extends BasePresenter<IEmptyView> {

    private SearchCriteria criteria;

    // Constructors

    public SearchPresenter(Bundle bundle) {
        if (bundle != null) {
            criteria = JSONObject.parseObject(bundle.getString("data"), SearchCriteria.class);
        }
        if (criteria == null) {
            criteria = new SearchCriteria();
        }
    }

    // Getters and Setters

    public SearchCriteria getCriteria() {
        return criteria;
    }
}
