/*
 * Loads a store's bargain goods in pages from a remote endpoint and passes each result list to the
 * list base class through setData. The store comes from the "store" JSON string in the
 * constructor's arguments. Each request also carries an activity flag taken from the view and an
 * optional product-name filter from the search map. Sharing a goods item and batch updates are
 * separate POST calls. Each shows a loading indicator and hides it in complete().
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.marketing.haggle;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.HaggleGoods;
import com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle.IHaggleListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HaggleListPresenter extends BaseListPresenter<HaggleGoods, IHaggleListView> {
    private Store store;
    private JSONObject searchMap;

    public JSONObject getSearchMap() {
        // When no search map is set, this returns a new empty object that is not stored, so
        // changes made to it are lost until setSearchMap is called.
        return searchMap == null ? new JSONObject() : searchMap;
    }

    public void setSearchMap(JSONObject searchMap) {
        this.searchMap = searchMap;
    }

    public HaggleListPresenter(Bundle arguments) {
        if (arguments != null) {
            store = JSONObject.parseObject(arguments.getString("store"), Store.class);
        }
    }

    /**
     * Builds the query from the current mPage, with a fixed 20 rows sorted by id descending. For
     * example, page 2 with isBan() false and searchMap {"productName":"tea"} gives page=2,
     * rows=20, sort=id, dir=desc, storeId, activity=1 and productName=tea.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        map.put("rows", String.valueOf(20));
        map.put("sort", "id");
        map.put("dir", "desc");
        map.put("storeId", store.getDepartment_id());
        map.put("activity", view.isBan() ? "0" : "1");
        // productName is sent only when the search map has that key; other keys are ignored.
        if (searchMap != null && searchMap.size() > 0 && searchMap.containsKey("productName")) {
            map.put("productName", searchMap.getString("productName"));
        }
        return map;
    }

    public void refresh() {
        // The page is reset before paramsMap runs, so the request asks for page 1.
        mPage = 1;
        refresh("https://gw.shop.example/shop/flash/stock/getBargainGoodsInfo", paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject jsonObject, int type, String result) {
                if (type == 200) {
                    List<HaggleGoods> results;
                    // A missing or unparsable "data" array becomes an empty list, so setData still
                    // runs instead of the callback throwing.
                    try {
                        results = jsonObject.getJSONArray("data").toJavaList(HaggleGoods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    mPage = 1;
                    // The first argument is true here and false in load, which tells the two
                    // result paths apart.
                    setData(true, results);
                } else {
                    view.toast(result);
                    view.setEmptyDataView();
                }
            }
        });
    }

    /**
     * Uses mPage as it stands; this method does not change it.
     */
    public void load() {
        load("https://gw.shop.example/shop/flash/stock/getBargainGoodsInfo", paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject jsonObject, int type, String result) {
                if (type == 200) {
                    List<HaggleGoods> results;
                    try {
                        results = jsonObject.getJSONArray("data").toJavaList(HaggleGoods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    setData(false, results);
                } else {
                    view.toast(result);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * The shared mini program path carries the goods id and info id, for example
     * ".../storeDetails?detailcode=12&infoid=34". The first department id is cast to String. On
     * success, the saved share's data.id and the thumbnail go to the view.
     */
    public void shareId(final HaggleGoods data, final byte[] thumbData) {
        view.loading(view.getStr(R.string.loading_28), Color.GRAY);
        post("https://gw.shop.example/base/share/save", WXShare.flashShare("/pages/marketing/bargaining/storeDetails"
                + "?detailcode=" + data.getId() + "&infoid=" + data.getInfoId(), (String) data.getDepartmentId().get(0)), new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int type, String result) {
                if (type == 200) {
                    view.shareWXMiniProgram(jsonObject.getJSONObject("data").getString("id"), thumbData);
                } else view.toast(result);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }

    public void batch(final String operation, String ids) {
        view.loading(view.getStr(R.string.loading_6), Color.GRAY);
        // The operation is appended to the URL path and ids is posted as the body string.
        post("https://gw.shop.example/shop/flash/stock/batchUpdateBargainGoods/" + operation, ids, new CallbackJson() {
            @Override
            public void todo(JSONObject jsonObject, int type, String result) {
                // The server message is toasted on both success and failure; batchSuccess runs
                // only on 200.
                view.toast(result);
                if (type == 200) view.batchSuccess(operation);
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
