/*
 * Searches and pages through product styles for the goods being edited. Results are restricted by
 * the company number of those goods and, when a store was passed, by the store's department id.
 * The view can replace searchStyle with new criteria before calling refresh. paramsMap turns each
 * non-empty criterion into an eq search field serialized as JSON. refresh resets mPage to 1 and
 * replaces the list, load appends the next page, and setData advances mPage after each successful
 * response so the following load asks for the next page.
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
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchStyle;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectStyleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SelectStylePresenter extends BasePresenter<ISelectStyleView> {

    private SearchStyle searchStyle = new SearchStyle();
    private GoodsEdit goodsData;
    private Store store;

    public SearchStyle getSearchStyle() {
        return searchStyle;
    }

    public void setSearchStyle(SearchStyle searchStyle) {
        this.searchStyle = searchStyle;
    }

    public GoodsEdit getGoodsData() {
        return goodsData;
    }

    public Store getStore() {
        return store;
    }

    /**
     * When a bundle is given, goods_edit must hold a JSON object, because its company number seeds
     * the search. store is optional and stays null when its entry is empty.
     */
    public SelectStylePresenter(Bundle bundle) {
        if (bundle != null) {
            goodsData = JSONObject.parseObject(bundle.getString("goods_edit")).toJavaObject(GoodsEdit.class);
            if (!TextUtils.isEmpty(bundle.getString("store"))) {
                store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            }
            searchStyle.setCompanyNo(goodsData.getCompanyNo());
        }
    }

    public void refresh() {
        // Reset before paramsMap is built, so the request asks for page 1.
        mPage = 1;
        get(Url.StyleList, paramsMap(), new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<ProductStyle> data;
                    try {
                        data = json.getJSONObject("data")
                                .getJSONArray("list")
                                .toJavaList(ProductStyle.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    // Worked trace: refresh sends page 1, this line sets mPage to 1, and setData
                    // raises it to 2. The next load then sends page 2 and leaves mPage at 3.
                    mPage = 1;
                    setData(true, data);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                // Network failures and HTTP codes other than 401 both end in the error view.
                if (code != 401) view.setEmptyErrorView();
            }

            @Override
            public void complete() {
                super.complete();
                view.refreshComplete();
            }
        });
    }

    /**
     * There is no complete override here, so a load does not call refreshComplete. Failures leave
     * mPage unchanged, so retrying asks for the same page.
     */
    public void load() {
        get(Url.StyleList, paramsMap(), new CallbackJson() {
            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.loadMoreFail();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<ProductStyle> data;
                    try {
                        data = json.getJSONObject("data")
                                .getJSONArray("list")
                                .toJavaList(ProductStyle.class);
                    } catch (Exception e) {
                        data = new ArrayList<>();
                    }
                    setData(false, data);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                if (code != 401) view.loadMoreFail();
            }
        });
    }

    private HashMap<String, String> paramsMap() {
        HashMap<String, String> param = new HashMap<>();
        param.put("page", String.valueOf(mPage));
        param.put("rows", String.valueOf(0));
        param.put("sort", "id");
        param.put("dir", "desc");
        // Only non-empty criteria become fields, and each is an equality match. With companyNo C1,
        // no names and no store, searchFileds holds a single companyNo entry.
        List<SearchField> fields = new ArrayList<>();
        if (!TextUtils.isEmpty(searchStyle.getCompanyNo())) {
            fields.add(new SearchField("companyNo", searchStyle.getCompanyNo(), "eq"));
        }
        if (!TextUtils.isEmpty(searchStyle.getProductName())) {
            fields.add(new SearchField("productName", searchStyle.getProductName(), "eq"));
        }
        if (!TextUtils.isEmpty(searchStyle.getOutProductName())) {
            fields.add(new SearchField("outProductName", searchStyle.getOutProductName(), "eq"));
        }
        if (store != null) {
            fields.add(new SearchField("storeId", store.getDepartment_id(), "eq"));
        }
        param.put("searchFileds", JSONArray.toJSONString(fields));
        return param;
    }

    /**
     * Called on every successful response, including an empty page. A refresh passes the list to
     * setNewData as it is, while a load only appends when it has at least one item.
     * loadMoreEnd(false) is called in both cases.
     */
    public void setData(boolean isRefresh, List<ProductStyle> data) {
        mPage++;
        int size = data == null ? 0 : data.size();
        if (isRefresh) view.setNewData(data);
        else if (size > 0) view.addData(data);
        view.loadMoreEnd(false);
    }
}
