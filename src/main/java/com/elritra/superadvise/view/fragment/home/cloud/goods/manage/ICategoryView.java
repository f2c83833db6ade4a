/*
 * Paged view of goods.manage Category items whose setup is split into findViewById on a root View,
 * initRecycler, initData and initEvent, plus a label getter and load-more, refresh and empty-state
 * callbacks.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;

import java.util.List;

public interface ICategoryView extends BaseIView {
    String getLabel();
    void findViewById(View root);
    void initRecycler();
    void initData();
    void initEvent();
    void setEnableLoadMore(boolean enable);

    void setEmptyDataView();
    void setEmptyErrorView();
    void setNewData(List<Category> data);

    void addData(List<Category> data);
    void refreshComplete();
    void loadMoreComplete();
    void loadMoreFail();
    void loadMoreEnd(boolean isEmpty);
}
