/*
 * Pages through the after-sales orders of one store. The store's department id comes from a Store
 * serialized as JSON in the store bundle entry. refresh resets the page to 1 and replaces the
 * list, while load requests the page currently in mPage and appends it. Both build their query
 * through paramsMap, which asks for 20 rows per page. Both turn an unparsable data array into an
 * empty list rather than an error.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.after.sales;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AfterSalesOrderPresenter extends BaseListPresenter<AfterSalesOrder, IAfterSalesOrderView> {

    private Store store;

    public Store getStore() {
        return store;
    }

    /**
     * The store entry is needed for paging, because paramsMap reads its department id on every
     * request.
     */
    public AfterSalesOrderPresenter(Bundle bundle) {
        if (bundle != null) {
            String json = bundle.getString("store");
            store = JSONObject.parseObject(json, Store.class);
        }
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentId", store.getDepartment_id());
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        return params;
    }

    public void refresh() {
        // Reset before paramsMap runs, so the request itself asks for page 1 rather than the page
        // left by earlier loads.
        mPage = 1;
        refresh(Url.AfterSales.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<AfterSalesOrder> data;
                    try {
                        JSONArray array = json.getJSONArray("data");
                        data = array.toJavaList(AfterSalesOrder.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, data);
                } else {
                    // Non-200 codes show the server message and switch the list to its empty view.
                    // A parse failure instead yields an empty list.
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.AfterSales.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<AfterSalesOrder> data;
                    try {
                        JSONArray array = json.getJSONArray("data");
                        data = array.toJavaList(AfterSalesOrder.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    setData(false, data);
                } else {
                    // A failed page shows the message and marks load-more as failed. This class
                    // does not change mPage here.
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }
}
