/*
 * Drives a paged goods-stock list. It fills one shared query map from the page counter, the view's
 * sort, direction and sale choices, and the search object, then sends it through the base list
 * refresh and load calls. refresh resets to page 1 before building the map, while load uses
 * whatever page the base class holds. Both read data.list into Goods and pass it to setData, with
 * an empty list when that path is missing or fails to parse. shareId posts a body and hands the
 * returned id to the view to open a mini program.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IGoodsView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsPresenter extends BaseListPresenter<Goods, IGoodsView> {

    /**
     * One map is reused for every request, and each key is overwritten on each rebuild.
     * getParamsMap returns this same live instance.
     */
    private final HashMap<String, String> paramsMap = new HashMap<>();
    private SearchGoods search = new SearchGoods();

    /**
     * Rebuilding here first copies the view's current sale value into search, so callers get a
     * search object in step with the screen.
     */
    public SearchGoods getSearch() {
        updateParamsMap();
        return search;
    }

    public void setSearch(SearchGoods search) {
        this.search = search;
    }

    private void updateParamsMap() {
        paramsMap.put("page", String.valueOf(mPage));
        paramsMap.put("rows", String.valueOf(20));
        // The values are read from the view at call time, so the view must already be attached.
        paramsMap.put("sort", view.getSort());
        paramsMap.put("dir", view.getDir());
        search.setSale(view.getSale());
        try {
            // The search object's JSON is URL-encoded before it goes in the map. If UTF-8 encoding
            // fails, the old value stays in place.
            paramsMap.put("searchFileds", URLEncoder.encode(search.getJsonStr(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void refresh() {
        // The page must be reset before updateParamsMap, because the map copies mPage when it is
        // built. Otherwise a refresh would ask for the last loaded page.
        mPage = 1;
        updateParamsMap();
        refresh("https://gw.retail-gateway.example/shop/ProductStock/open/listStock/", paramsMap, new CallbackRefresh() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //请求数据成功
                    List<Goods> data;
                    try {
                        data = object.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // The page is set to 1 again on success, so setData(true, …) treats the result
                    // as a fresh first page.
                    mPage = 1;
                    setData(true, data);
                } else {
                    //请求数据失败
                    view.toast(msg);
                    // A failed refresh shows the message and then the empty view, while a failed
                    // load keeps the list and only reports load-more failure.
                    view.setEmptyDataView();
                }
            }
        });
    }

    public void load() {
        updateParamsMap();
        load("https://gw.retail-gateway.example/shop/ProductStock/open/listStock/", paramsMap, new CallbackLoad() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //请求数据成功
                    List<Goods> data;
                    try {
                        data = object.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // false appends to the current list instead of replacing it.
                    setData(false, data);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    private void top() {}

    public void shareId(String body) {
        view.loading("生成分享", 0xff888888);
        post("https://gw.retail-gateway.example/wx/share/postshare", body, new CallbackJson() {
            @Override
            public void todo(JSONObject object, int code, String msg) {
                if (code == 200) {
                    //打开小程序
                    view.openWXMiniProgram(object.getJSONObject("data").getString("id"));
                } else {
                    view.toast(msg);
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
