/*
 * Drives the paged goods list: refresh and load both rebuild one shared parameter map from the
 * current page, the view's sort, direction and sale choice, and the SearchGoods filter. They then
 * request Url.GoodsList and hand the parsed data.list to setData. Every rebuild overwrites the
 * same map in place, so getParamsMap returns whatever the last refresh, load or getSearch call put
 * there. shareId is a separate request that shows a loading indicator, fetches a share id for a
 * product code and passes it to the view.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IGoodsManageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsManagePresenter extends BaseListPresenter<Goods, IGoodsManageView> {

    private final HashMap<String, String> paramsMap = new HashMap<>();
    private SearchGoods search = new SearchGoods();

    /**
     * Calls updateParamsMap first, so the returned filter already carries the view's current sale
     * setting and the map holds its JSON.
     */
    public SearchGoods getSearch() {
        updateParamsMap();
        return search;
    }

    public void setSearch(SearchGoods search) {
        this.search = search;
    }

    /**
     * Page size is fixed at 20; sort and dir come straight from the view, and the filter is
     * serialised only after its sale flag is copied from the view.
     */
    private void updateParamsMap() {
        paramsMap.put("page", String.valueOf(mPage));
        paramsMap.put("rows", String.valueOf(20));
        paramsMap.put("sort", view.getSort());
        paramsMap.put("dir", view.getDir());
        search.setSale(view.getSale());
        paramsMap.put("searchFileds", search.getJsonStr());
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    @Override
    public void refresh() {
        // The page is reset before the map is built, so a refresh always asks for page 1.
        mPage = 1;
        updateParamsMap();
        refresh(Url.GoodsList, paramsMap, new CallbackRefresh() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                List<Goods> list;
                if (status == 200) {
                    try {
                        // Any failure reading data.list, such as a missing data object, yields an
                        // empty list, so the view shows no rows instead of an error.
                        list = response.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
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

    @Override
    public void load() {
        updateParamsMap();
        load(Url.GoodsList, paramsMap, new CallbackLoad() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                List<Goods> list;
                if (status == 200) {
                    try {
                        list = response.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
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

    public void shareId(String productCode){
        view.loading(view.getStr(R.string.loading_28), Color.GRAY);
        post(Url.Common.ShareId, productCode, new CallbackJson() {
            @Override
            public void todo(JSONObject response, int status, String message) {
                if (status == 200) {
                    String shareId = response.getJSONObject("data").getString("id");
                    view.openWXMiniProgram(shareId);
                } else {
                    view.toast(message);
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
