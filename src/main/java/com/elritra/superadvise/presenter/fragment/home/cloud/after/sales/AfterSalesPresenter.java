/*
 * Loads one store's after-sales orders page by page and hands each page to the list view. The
 * constructor reads the store as JSON from the fragment arguments. refresh and load send its
 * department id, the current page and a fixed page size to the same endpoint. A successful reply's
 * data array becomes AfterSalesOrder objects and goes to setData, as a replacement on refresh and
 * an append on load. A failed reply shows the server message, then either the empty view or a
 * load-more failure.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AfterSalesPresenter extends BaseListPresenter<AfterSalesOrder, IAfterSalesView> {

    /**
     * Set only when the constructor gets a bundle; paramsMap reads it, so refresh and load expect
     * the arguments to have carried a store.
     */
    private Store store;

    public Store getStore() {
        return store;
    }

    public AfterSalesPresenter(Bundle bundle) {
        super();
        if (bundle != null) {
            store = JSONObject.parseObject(bundle.getString("store"), Store.class);
        }
    }

    /**
     * Builds the query from the department id and whatever mPage holds at the moment of the call,
     * which is why refresh sets mPage before calling it.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("departmentId", store.getDepartment_id());
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        return map;
    }

    public void refresh() {
        // A refresh always asks for the first page, whatever page the list has reached.
        mPage = 1;
        refresh("https://gw.retail.example/shop/orderReturn/getOrderReturnListForUser", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int status, String message) {
                List<AfterSalesOrder> list;
                if (status == 200) {
                    try {
                        list = object.getJSONArray("data").toJavaList(AfterSalesOrder.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(message);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load("https://gw.retail.example/shop/orderReturn/getOrderReturnListForUser", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int status, String message) {
                List<AfterSalesOrder> list;
                if (status == 200) {
                    try {
                        list = object.getJSONArray("data").toJavaList(AfterSalesOrder.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    setData(false, list);
                } else {
                    view.toast(message);
                    view.loadMoreFail();
                }
            }
        });
    }

    public void approve(AfterSalesOrder order) {

    }
}
