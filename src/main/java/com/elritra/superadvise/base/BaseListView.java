/*
 * Adds list paging to BaseIView: replacing or appending data, ending a refresh, toggling and
 * finishing load-more, and switching to error or empty placeholders, all driven by
 * BaseListPresenter.
 */
package com.elritra.superadvise.base;

import java.util.List;

public interface BaseListView<T> extends BaseIView {

    void setNewData(List<T> data);
    /************************下拉刷新************************/
    void refreshComplete();

    void setEnableLoadMore(boolean enable);
    /************************加载更多************************/
    void addData(List<T> data);

    void loadMoreFail();

    void loadMoreComplete();

    void loadMoreEnd(boolean gone);
    /************************网络错误************************/
    void setEmptyErrorView();
    /************************空白************************/
    void setEmptyDataView();
}
