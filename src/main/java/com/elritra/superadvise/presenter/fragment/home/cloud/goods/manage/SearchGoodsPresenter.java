/*
 * Restores the goods search filter from the "search" JSON argument so the filter screen starts
 * with the caller's values.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchGoodsPresenter extends BasePresenter<IEmptyView> {

    private SearchGoods search;

    public SearchGoods getSearch() {
        return search;
    }

    public SearchGoodsPresenter(Bundle arguments) {
        if (arguments != null) {
            search = JSONObject.parseObject(arguments.getString("search"), SearchGoods.class);
        }
        // Missing arguments or a null parse both fall back to an empty filter, so getSearch never
        // returns null.
        if (search == null) {
            search = new SearchGoods();
        }
    }
}
