/*
 * Extends BaseIView directly rather than BaseListView and spells out its own paged-list contract
 * for ProductStyle: setup hooks, two list-data calls, four load-more state signals, a
 * refresh-finished signal, and separate error and no-data empty views.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;

import java.util.List;

public interface ISelectStyleView extends BaseIView {
    void initButton();
    void findViewById(View view);
    void initRecycler();

    void setNewData(List<ProductStyle> list);
    void addData(List<ProductStyle> list);

    void setEnableLoadMore(boolean enableLoadMore);
    void loadMoreComplete();
    void loadMoreEnd(boolean gone);
    void loadMoreFail();
    void refreshComplete();

    void setEmptyErrorView();
    void setEmptyDataView();
}
