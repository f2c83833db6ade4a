/*
 * Holds the order-management screen's state for its view: a status integer and a SearchCriteria.
 * The criteria's store is parsed from a JSON string under the "store" key when fragment arguments
 * are present. No requests are made here; other code reads and replaces these values through the
 * getters and setters.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.order.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.order.manage.SearchCriteria;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IManageView;

public class ManagePresenter extends BasePresenter<IManageView> {

    private int status = 0;
    private SearchCriteria mCriteria = new SearchCriteria();

    // Constructors

    public ManagePresenter(Bundle bundle) {
        if (bundle != null) {
            Store store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            mCriteria.setStore(store);
        }
    }

    // Getters and Setters

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SearchCriteria getCriteria() {
        return mCriteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        mCriteria = criteria;
    }
}
