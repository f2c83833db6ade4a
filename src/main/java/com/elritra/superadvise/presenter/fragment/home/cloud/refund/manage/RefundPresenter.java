/*
 * Drives the paged after-sales list for one store. The constructor reads the store from the
 * Bundle's JSON. paramsMap turns the current page, the store's department and any Search filters
 * into query parameters. refresh and load send these to the same list URL and pass the parsed rows
 * to setData, with true for a refresh and false for a load. paramsMap reads search on every call,
 * so a Search set through setSearch applies to the next refresh or load.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.model.home.cloud.refund.manage.Search;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IRefundView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefundPresenter extends BaseListPresenter<RefundDetail, IRefundView> {

    private Store store;

    private Search search;

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public Search getSearch() {
        return search;
    }

    public void setSearch(Search search) {
        this.search = search;
    }

    public RefundPresenter(Bundle bundle) {
        if(bundle != null) {
            // Without a Bundle, store stays null, and paramsMap reads its department id, so
            // setStore has to run before any request in that case.
            setStore(JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class));
        }
    }

    /**
     * Every filter is optional: a null search, an empty text or an empty list leaves its key out
     * of the map.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        // The page size is fixed at 20 rows.
        map.put("rows", String.valueOf(20));
        map.put("departmentId", store.getDepartment_id());
        if(search != null && !TextUtils.isEmpty(search.getOrderNo())) {
            map.put("orderNo", search.getOrderNo());
        }
        if(search != null && search.getStatus() != null && search.getStatus().size() > 0) {
            // The list is sent without its brackets: the numbers 1 and 3 serialize to [1,3], and
            // the substring keeps 1,3.
            String str = JSONArray.toJSONString(search.getStatus());
            map.put("status", str.length() > 1 ? str.substring(1, str.length() - 1) : str);
        }
        if(search != null && !TextUtils.isEmpty(search.getReturnMobile())) {
            map.put("returnMobile", search.getReturnMobile());
        }
        if(search != null && search.getBusinessType() != null && search.getBusinessType().size() > 0) {
            String str = JSONArray.toJSONString(search.getBusinessType());
            map.put("businessType", str.length() > 1 ? str.substring(1, str.length() - 1) : str);
        }
        if(search != null && search.getType() != null && search.getType().size() > 0) {
            String str = JSONArray.toJSONString(search.getType());
            map.put("type", str.length() > 1 ? str.substring(1, str.length() - 1) : str);
        }
        if(search != null && !TextUtils.isEmpty(search.getStartDate())) {
            // A seconds field is appended, so a value ending in 10:30 is sent ending in 10:30:00;
            // the picked value is expected to stop at minutes.
            map.put("startDate", search.getStartDate() + ":00");
        }
        if(search != null && !TextUtils.isEmpty(search.getEndDate())) {
            map.put("endDate", search.getEndDate() + ":00");
        }
        return map;
    }

    //------------------------------------- 功能函数 --------------------------------------------

    public void refresh() {
        // The page is reset before paramsMap runs, so the request asks for page 1.
        mPage = 1;
        refresh(Url.AfterSales.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<RefundDetail> list;
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(RefundDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    // A failed refresh switches the view to its empty state, while a failed load
                    // calls loadMoreFail instead.
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.AfterSales.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int code, String msg) {
                if (code == 200) {
                    List<RefundDetail> list;
                    try {
                        list = jsonObject.getJSONArray("data").toJavaList(RefundDetail.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // Unlike refresh, load does not touch mPage here.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

}
