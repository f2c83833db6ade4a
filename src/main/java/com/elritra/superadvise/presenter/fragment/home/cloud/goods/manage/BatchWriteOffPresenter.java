/*
 * Lists one store's orders awaiting receipt, newest first, and marks them as arrived either all at
 * once or for a chosen set. The store from the Bundle's "store" JSON feeds both the list query and
 * the bulk write-off URL. Paging uses the inherited refresh and load helpers with mPage at twenty
 * rows per page. Both writeOff variants show a loading dialog that complete closes, and call
 * writeOffSuccess only on code 200.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IBatchWriteOffView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BatchWriteOffPresenter extends BaseListPresenter<OrderGoods, IBatchWriteOffView> {
    /**
     * Null when no Bundle was given; the list query then carries no department filter.
     */
    private Store store;

    public BatchWriteOffPresenter(Bundle args) {
        if (args != null) {
            store = JSONObject.parseObject(args.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * Fixed filters are status "tobereceived" and arrivalType "0", sorted by create_date
     * descending. The department filter is added only when the store has a non-empty id, so
     * without one the list is not narrowed to a store.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("sort", "create_date");
        params.put("dir", "desc");
        params.put("orderStatus", "tobereceived");
        params.put("arrivalType", "0");
        if (store != null && !TextUtils.isEmpty(store.getDepartment_id())) {
            params.put("departmentId", store.getDepartment_id());
        }
        return params;
    }

    public void refresh() {
        mPage = 1;
        refresh(Url.CloudOrder.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<OrderGoods> results;
                    try {
                        // Here the order list sits directly under "data" as an array, not under
                        // data.list as in the goods presenters; any other shape falls back to an
                        // empty list.
                        results = data.getJSONArray("data").toJavaList(OrderGoods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, results);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        load(Url.CloudOrder.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<OrderGoods> results;
                    try {
                        results = data.getJSONArray("data").toJavaList(OrderGoods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    setData(false, results);
                } else {
                    view.toast(msg);
                    // A non-200 page ends load-more rather than reporting a load failure.
                    view.loadMoreEnd(false);
                }
            }
        });
    }

    //全部到货
    public void writeOff() {
        // All filters travel in the query string with code=1, and the body is an empty JSON array.
        // Unlike paramsMap, departmentId is appended whenever the store exists, with whatever
        // getDepartment_id returns, even an empty value.
        String url = Url.CloudOrder.BatchWriteOff + "?code=1&orderStatus=2&arrivalType=0";
        if (store != null) {
            url += "&departmentId=" + store.getDepartment_id();
        }
        view.loading(view.getStr(R.string.loading_17), Color.GRAY);
        post(url, new JSONArray().toJSONString(), new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.writeOffSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    /**
     * Sends the given strings as a JSON array body, for example ["a","b"], with code=0 and no
     * store or status filters in the URL.
     */
    public void writeOff(List<String> params) {
        String json = JSONArray.toJSONString(params);
        view.loading(view.getStr(R.string.loading_17), Color.GRAY);
        post(Url.CloudOrder.BatchWriteOff + "?code=0", json, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.writeOffSuccess();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
