/*
 * Restores a SearchStyle from the "search_style" JSON string in the fragment arguments; with no
 * arguments the field stays null and getSearchStyle returns null, so callers must handle that
 * case.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchStyle;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchStylePresenter extends BasePresenter<IEmptyView> {

    private SearchStyle searchStyle;

    public SearchStyle getSearchStyle() {
        return searchStyle;
    }

    public SearchStylePresenter(Bundle arguments) {
        if (arguments != null) {
            searchStyle = JSONObject.parseObject(arguments.getString("search_style")).toJavaObject(SearchStyle.class);
        }
    }
}
