/*
 * Pages through the gold price list using the filters held in a GoldPriceSearch, and deletes
 * entries. paramsMap turns the search into a page request; refresh restarts at page 1 and replaces
 * the list, while load appends the page given by mPage, both through the base class's setData.
 * delete sends parameters built by the caller and reports success to the view only on code 200.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseListPresenter;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.model.common.SearchField;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPrice;
import com.elritra.superadvise.model.home.cloud.gold.manage.GoldPriceSearch;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IManageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagePresenter extends BaseListPresenter<GoldPrice, IManageView> {
    /**
     * Created empty in the constructor, so paramsMap never reads null unless setSearch is given
     * null.
     */
    private GoldPriceSearch search;

    public GoldPriceSearch getSearch() {
        return search;
    }

    public void setSearch(GoldPriceSearch search) {
        this.search = search;
    }

    public ManagePresenter() {
        search = new GoldPriceSearch();
    }


    /**
     * Builds the query for page mPage: 20 rows sorted by updateDate descending, plus a JSON array
     * of filters under "searchFileds". A filter is added only when its search value is non-empty,
     * except the store filter, which is always sent. For example, with only a material name N and
     * maintainer M set, the array holds name in N, storeid in the store ID, then updateUserid eq
     * M, in that order.
     */
    private HashMap<String, String> paramsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("rows", String.valueOf(20));
        params.put("dir", "desc");
        params.put("sort", "updateDate");
        List<SearchField> fieldList = new ArrayList<>();
        String name = search.goldMaterialText();
        if (!TextUtils.isEmpty(name)) {
            fieldList.add(new SearchField("name", name, "in"));
        }

        // Both dates filter expireDate as a gte/lte pair, so setting both gives an inclusive range
        // and setting one leaves that side open.
        if (!TextUtils.isEmpty(search.getExecuteStartDate())) {
            fieldList.add(new SearchField("expireDate", search.getExecuteStartDate(), "gte"));
        }
        if (!TextUtils.isEmpty(search.getExecuteEndDate())) {
            fieldList.add(new SearchField("expireDate", search.getExecuteEndDate(), "lte"));
        }

        //商家必须有
        fieldList.add(new SearchField("storeid", search.storeID(), "in"));
        if (!TextUtils.isEmpty(search.getMaintainer())) {
            fieldList.add(new SearchField("updateUserid", search.getMaintainer(), "eq"));
        }
        if (!TextUtils.isEmpty(search.getMaintainStartDate())) {
            fieldList.add(new SearchField("updateDate", search.getMaintainStartDate(), "gte"));
        }
        if (!TextUtils.isEmpty(search.getMaintainEndDate())) {
            fieldList.add(new SearchField("updateDate", search.getMaintainEndDate(), "lte"));
        }

        params.put("searchFileds", JSONObject.toJSONString(fieldList));

        return params;
    }

    @Override
    public void refresh() {
        // The page is reset before paramsMap runs, so the request always asks for page 1.
        mPage = 1;
        refresh(Url.GoldManage.List, paramsMap(), new CallbackRefresh() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                if (code == 200) {
                    List<GoldPrice> list;
                    // A 200 reply without data.content parses to an empty list, so the list is
                    // cleared rather than the empty view shown; only a non-200 code toasts the
                    // message and shows the empty view.
                    try {
                        list = body.getJSONObject("data").getJSONArray("content").toJavaList(GoldPrice.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    mPage = 1;
                    setData(true, list);
                } else {
                    view.toast(msg);
                    view.setEmptyDataView();
                }
            }
        });
    }

    @Override
    public void load() {
        load(Url.GoldManage.List, paramsMap(), new CallbackLoad() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                if (code == 200) {
                    List<GoldPrice> list;
                    try {
                        list = body.getJSONObject("data").getJSONArray("content").toJavaList(GoldPrice.class);
                    } catch (Exception e) {
                        list = new ArrayList<>();
                    }
                    // setData(false, …) appends this page; a non-200 code marks load-more as
                    // failed and leaves the list unchanged.
                    setData(false, list);
                } else {
                    view.toast(msg);
                    view.loadMoreFail();
                }
            }
        });
    }

    /**
     * params is passed through unchanged as the request parameters; the loading dialog closes in
     * complete whatever the result.
     */
    public void delete(HashMap<String, String> params) {
        view.loading(view.getStr(R.string.loading_27), Color.GRAY);
        get(Url.GoldManage.Delete, params, new BasePresenter<IManageView>.CallbackJson() {
            @Override
            public void todo(JSONObject body, int code, String msg) {
                view.toast(msg);
                if (code == 200)
                    view.success();
            }

            @Override
            public void complete() {
                super.complete();
                view.loadComplete();
            }
        });
    }
}
