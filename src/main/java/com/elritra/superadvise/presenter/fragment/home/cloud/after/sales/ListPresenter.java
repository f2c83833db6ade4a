/*
 * Pages through after-sales records for one store, filtered by the current Search. The constructor
 * parses the store from JSON in the bundle. paramsMap merges the search filters with paging,
 * department and store type. refresh and load send those parameters to the same list URL and hand
 * the parsed rows to setData, with true for a refresh and false for a further page.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesList;
import com.elritra.superadvise.model.home.cloud.after.sales.Search;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListPresenter extends BaseListPresenter<AfterSalesList, IListView> {

    private Search search;
    private Store store;

    public Store getStore() {
        return store;
    }

    public Search getSearch() {
        if (search == null) {
            search = new Search();
        }
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    public ListPresenter(Bundle bundle) {
        // Search starts non-null here. setSearch can replace it, and getSearch rebuilds a null
        // replacement.
        search = new Search();
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), Store.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        // Paging and store keys are put into the map the Search returns, overwriting any filter
        // with the same name. With mPage 2, the request carries page=2 and rows=20.
        HashMap<String, String> map = getSearch().getParamMap();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("departmentId", store.getDepartment_id());

        // storeType: 1直营 2加盟
        map.put("storeType", StringUtil.isEquals(view.getPageType(), "直营") ? "1" : "2");
        return map;
    }

    public void refresh() {
        // mPage is reset before paramsMap runs, so a refresh always requests page 1; it is set to
        // 1 again on success.
        mPage = 1;
        refresh(Url.AfterSales.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    List<AfterSalesList> mList;
                    try {
                        // A missing data array or a failed conversion yields an empty list, so
                        // setData always receives a non-null list.
                        mList = obj.getJSONArray("data").toJavaList(AfterSalesList.class);
                    } catch (Exception e) {
                        mList = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, mList);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        // Requests whatever page number mPage currently holds. A failed response is reported
        // through loadMoreFail.
        load(Url.AfterSales.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject obj, int code, String msg) {
                if (code == 200) {
                    List<AfterSalesList> mList;
                    try {
                        mList = obj.getJSONArray("data").toJavaList(AfterSalesList.class);
                    } catch (Exception e) {
                        mList = new ArrayList<>();
                    }
                    setData(false, mList);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

}
