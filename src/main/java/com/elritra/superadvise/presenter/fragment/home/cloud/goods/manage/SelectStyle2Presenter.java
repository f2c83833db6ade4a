/*
 * Drives a screen for picking a product style (款号) for the goods being edited, backed by two
 * server lists: styles that match the goods' brand and styles from other brands. The constructor
 * takes the goods and the store from the Bundle. getParamsMap turns searchStyle and store into the
 * shared query map. refresh() reloads both lists, and load() then pages through the "other" list.
 * Paging runs through the inherited mPage counter: otherRefresh resets it, and setData advances it
 * after each page is shown.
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
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ISelectStyle2View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * @describe Presenter：选择款号
 */

public class SelectStyle2Presenter extends BasePresenter<ISelectStyle2View> {

    /**
     * The constructor seeds companyNo from the goods being edited. The product name and factory
     * style fields only become "eq" filters in getParamsMap when they are non-empty.
     */
    private SearchStyle searchStyle; //查询条件
    private GoodsEdit goodsData; //当前编辑的商品数据
    private Store store; //选择的门店

    //region GetSet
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
    //endregion

    public SelectStyle2Presenter(Bundle bundle) {
        searchStyle = new SearchStyle();
        if (bundle != null) {
            // Both values arrive as JSON strings and are parsed with fastjson. When the Bundle is
            // null, goodsData and store stay null and the query carries neither a brand nor a
            // store filter.
            goodsData = JSONObject.parseObject(bundle.getString("goods_edit")).toJavaObject(GoodsEdit.class);
            store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
            searchStyle.setCompanyNo(goodsData.getCompanyNo());
        }
    }

    /**
     * Starts the matching-list request and the other-list request one after the other. Both are
     * asynchronous, so their callbacks may finish in either order.
     */
    public void refresh() {
        matchRefresh();
        otherRefresh();
    }

    /**
     * 刷新匹配项目
     */
    private void matchRefresh() {
        get(Url.StyleList, getParamsMap(false), new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView(false);
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<ProductStyle> list;
                    try {
                        // A missing "data" or "list" node, or any parse error, becomes an empty
                        // list, so the view shows an empty matching section instead of the
                        // previous results. Paging state is not touched here.
                        list = json.getJSONObject("data").getJSONArray("list").toJavaList(ProductStyle.class);
                    } catch (Exception e) {
                        list = new ArrayList<>(); //解析失败时使用空列表
                    }
                    view.setNewData(false, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView(false);
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.setEmptyErrorView(false);
            }

            @Override
            public void complete() {
                super.complete();
                otherRefresh();
            }
        });
    }

    /**
     * 刷新其他项目
     */
    private void otherRefresh() {
        // Resets to page 1 and turns load-more off until this request completes, so a scroll
        // cannot send page=2 before page 1 has arrived.
        mPage = 1;
        view.setEnableLoadMore(false);
        get(Url.OtherStyleList, getParamsMap(true), new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.setEmptyErrorView(true);
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<ProductStyle> list;
                    try {
                        list = json.getJSONObject("data").getJSONArray("list").toJavaList(ProductStyle.class);
                    } catch (Exception e) {
                        list = new ArrayList<>(); //解析失败时使用空列表
                    }
                    // mPage is set to 1 again just before setData, which raises it to 2. The next
                    // load() therefore asks for the second page.
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView(true);
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.setEmptyErrorView(true);
            }

            @Override
            public void complete() {
                super.complete();
                // Load-more is turned back on in complete whatever the outcome, and
                // refreshComplete stops the refresh indicator.
                view.setEnableLoadMore(true);
                view.refreshComplete();
            }
        });
    }

    /**
     * Fetches the next page of the other list, using the current mPage. That value is correct only
     * after a successful refresh or load has advanced it through setData.
     */
    public void load() {
        get(Url.OtherStyleList, getParamsMap(true), new CallbackJson() {

            @Override
            public void fail(Call call, Exception e) {
                super.fail(call, e);
                view.loadMoreFail();
            }

            @Override
            public void todo(JSONObject json, int code, String msg) {
                if (code == 200) {
                    List<ProductStyle> list;
                    try {
                        list = json.getJSONObject("data").getJSONArray("list").toJavaList(ProductStyle.class);
                    } catch (Exception e) {
                        list = new ArrayList<>(); //解析失败时使用空列表
                    }
                    // setData(false, ...) appends rows, bumps mPage, and marks the end of the list
                    // when fewer than 20 rows come back. A failure leaves mPage unchanged, so a
                    // retry asks for the same page.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }

            @Override
            public void http(int code) {
                super.http(code);
                view.loadMoreFail();
            }
        });
    }

    /**
     * isOther selects the other-brand query. It adds page/rows and leaves out the brand filter.
     * The matching query has no paging keys but filters on companyNo.
     */
    private HashMap<String, String> getParamsMap(boolean isOther) {
        HashMap<String, String> map = new HashMap<>();
        if (isOther) {
            map.put("page", String.valueOf(mPage)); //第几页
            // Fixed page size of 20. setData uses the same 20 to decide whether more pages exist,
            // so the two numbers must change together.
            map.put("rows", String.valueOf(20)); //每页条数
        }
        map.put("sort", "id"); //根据哪个字段排序
        map.put("dir", "desc"); //升降序，asc升序，desc降序
        List<SearchField> searchFields = new ArrayList<>();
        // For example, with companyNo "A", an empty product name and a store present, the matching
        // request sends [companyNo eq A, storeId eq <department_id>], while the other request
        // sends only [storeId eq ...].
        if (!isOther && !TextUtils.isEmpty(searchStyle.getCompanyNo())) {
            searchFields.add(new SearchField("companyNo", searchStyle.getCompanyNo(), "eq")); //品牌号
        }
        if (!TextUtils.isEmpty(searchStyle.getProductName())) {
            searchFields.add(new SearchField("productName", searchStyle.getProductName(), "eq")); //款号
        }
        if (!TextUtils.isEmpty(searchStyle.getOutProductName())) {
            searchFields.add(new SearchField("outProductName", searchStyle.getOutProductName(), "eq")); //厂款号
        }
        if (store != null) {
            searchFields.add(new SearchField("storeId", store.getDepartment_id(), "eq")); //所属门店Id
        }
        // The filters are sent as one JSON array string under this key rather than as separate
        // parameters.
        map.put("searchFileds", JSONArray.toJSONString(searchFields)); //search参数
        return map;
    }

    /**
     * 处理数据
     */
    public void setData(boolean isRefresh, List<ProductStyle> list) {
        // mPage advances on every call, even for an empty page. After a refresh it is 2, and after
        // the first successful load it is 3.
        mPage++;
        final int size;
        if (list == null) {
            size = 0;
        } else {
            size = list.size();
        }
        if (isRefresh) {
            view.setNewData(true, list);
        } else {
            if (size > 0) {
                view.addData(list);
            }
        }
        // With a 20-row page, 20 rows mean more may follow. Example: 7 rows, or a null list (size
        // 0), end loading with loadMoreEnd.
        if (size < 20) {
            //不足一页，没有更多数据
            view.loadMoreEnd(false);
        } else {
            view.loadMoreComplete();
        }
    }
}
