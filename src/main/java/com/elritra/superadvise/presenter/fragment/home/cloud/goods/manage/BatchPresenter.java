/*
 * Pages through a goods list whose filters arrive as a JSON object in the Bundle, and runs one
 * batch request with parameters the caller builds. Paging goes through the refresh and load
 * helpers inherited from BaseListPresenter, twenty rows per page, with refresh resetting mPage to
 * 1 and load asking for the page mPage currently holds. The sale flag from the Bundle only chooses
 * the loading text shown during the batch call.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IBatchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BatchPresenter extends BaseListPresenter<Goods, IBatchView> {
    /**
     * One map is kept for the presenter's lifetime. It is filled once from the Bundle's
     * "params_map" with every value read as a string, then page and rows are overwritten before
     * each request, so every request is sent the same map object.
     */
    private final HashMap<String, String> paramsMap = new HashMap<>();
    private boolean sale;

    public boolean isSale() {
        return sale;
    }

    public BatchPresenter(Bundle args) {
        if (args != null) {
            sale = args.getBoolean("sale");
            JSONObject params = JSONObject.parseObject(args.getString("params_map"));
            for (String key : params.keySet()) {
                paramsMap.put(key, params.getString(key));
            }
        }
    }

    private HashMap<String, String> paramsMap() {
        paramsMap.put("page", String.valueOf(mPage));
        paramsMap.put("rows", String.valueOf(20));
        return paramsMap;
    }

    //刷新
    public void refresh() {
        mPage = 1;
        refresh(Url.GoodsList, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Goods> results;
                    try {
                        // A missing or unmappable data.list becomes an empty list rather than an
                        // error.
                        results = data.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    // Resetting to 1 right before setData keeps the counter at the first page
                    // whatever happened to it while the request was in flight.
                    mPage = 1;
                    setData(true, results);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    //加载
    public void load() {
        load(Url.GoodsList, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Goods> results;
                    try {
                        results = data.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    setData(false, results);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Sends the caller's params unchanged to the batch endpoint. The server message is toasted
     * whatever the code, success is signalled only for 200, and the loading dialog is closed in
     * complete.
     */
    public void batch(HashMap<String, String> params) {
        view.loading(view.getStr(sale ? R.string.goods_manage_15 : R.string.goods_manage_1), Color.GRAY);
        get(Url.BatchManage, params, new CallbackJson() {
            @Override
            public void todo(JSONObject data, int code, String msg) {
                view.toast(msg);
                if (code == 200) {
                    view.success();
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
