/*
 * Loads pages of POS-sourced goods for one store and pushes them into an IAddView list, twenty
 * rows per page. The store comes from the "store" JSON in the Bundle. The optional name, batch and
 * serial filters come from a SearchGoods the caller sets, and paramsMap turns both into the query
 * that refresh and load send. Both use the inherited page counter mPage: refresh resets it to 1,
 * setData advances it after every successful response, and load asks for whatever page it then
 * holds, so load follows a refresh.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IAddView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * POS新增商品
 */
public class AddPresenter extends BasePresenter<IAddView> {
    /**
     * Handed out by getEditData; nothing in this class adds to it or reads it.
     */
    private final List<GoodsEdit> mEditData = new ArrayList<>();
    /**
     * Stays null when the presenter is built without a Bundle; paramsMap reads its department id,
     * so a Bundle with a "store" entry is needed before refresh or load.
     */
    private Store mDefaultStore;
    private SearchGoods mSearch;

    public List<GoodsEdit> getEditData() {
        return mEditData;
    }

    public Store getDefaultStore() {
        return mDefaultStore;
    }

    /**
     * With no search set, a new empty SearchGoods is returned on each call and not stored, so
     * changes made to it do not persist; setSearch must be used to keep filters.
     */
    public SearchGoods getSearch() {
        if (mSearch == null) {
            return new SearchGoods();
        }
        return mSearch;
    }

    public void setSearch(SearchGoods search) {
        this.mSearch = search;
    }

    public AddPresenter(Bundle args) {
        if (args != null) {
            mDefaultStore = JSONObject.parseObject(args.getString("store")).toJavaObject(Store.class);
        }
    }

    /**
     * Builds the query for the current page. It holds three fixed filters (source POS, this
     * store's department, and an empty detail code via "isnull") plus one "eq" filter for each
     * non-empty search field, serialised as a JSON array under the key "searchFileds". For
     * example, a search with only a batch number gives four SearchField entries.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        List<SearchField> items = new ArrayList<>();
        items.add(new SearchField("dataSource", "POS", "eq"));
        items.add(new SearchField("stockStoreId", mDefaultStore.getDepartment_id(), "eq"));
        items.add(new SearchField("detailCode", "", "isnull"));
        if (!TextUtils.isEmpty(getSearch().getProductName())) {
            items.add(new SearchField("productName", getSearch().getProductName(), "eq"));
        }
        if (!TextUtils.isEmpty(getSearch().getBatchNo())) {
            items.add(new SearchField("batchNo", getSearch().getBatchNo(), "eq"));
        }
        if (!TextUtils.isEmpty(getSearch().getSeriesNo())) {
            items.add(new SearchField("seriesNo", getSearch().getSeriesNo(), "eq"));
        }
        params.put("searchFileds", JSONArray.toJSONString(items));
        return params;
    }

    //刷新
    public void refresh() {
        mPage = 1;
        // Load-more is switched off while the first page is fetched and switched back on in
        // complete, so a scroll cannot start a load while the page counter is being reset.
        view.setEnableLoadMore(false);
        get(Url.GoodsManage.POSList, paramsMap(), new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject data, int code, String msg) {
                if (code == 200) {
                    List<Goods> results;
                    try {
                        // A body without data.list, or one that fails to map to Goods, becomes an
                        // empty list, which setData shows as an empty first page that ends paging.
                        results = data.getJSONObject("data").getJSONArray("list").toJavaList(Goods.class);
                    } catch (Exception e) {
                        results = new ArrayList<>();
                    }
                    // Setting 1 again just before setData means its increment leaves mPage at 2,
                    // so the next load asks for page two.
                    mPage = 1;
                    setData(true, results);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // A 401 is left to the inherited handler alone; any other HTTP error code also
                // shows the error view.
                if (code != 401) {
                    view.setEmptyErrorView();
                }
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
                view.setEnableLoadMore(true);
            }
        });
    }

    //加载
    public void load() {
        get(Url.GoodsManage.POSList, paramsMap(), new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                // Any transport failure marks this page load as failed; mPage is not advanced, so
                // the same page is requested again on retry.
                view.loadMoreFail();
            }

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

            @Override
            public void http(int code) {
                super.http(code);
                if (code != 401) {
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * Advances mPage on every call, even for an empty page. A refresh replaces the list, and a
     * load appends only when it brought rows. A page shorter than 20 ends load-more: a refresh
     * with 20 rows leaves mPage at 2 and allows more, then a load with 7 rows leaves it at 3 and
     * calls loadMoreEnd.
     */
    private void setData(boolean isRefresh, List<Goods> data) {
        mPage++;
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            view.setNewDataPOS(data);
        } else {
            if (size > 0) {
                view.addDataPOS(data);
            }
        }
        if (size < 20) {
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
