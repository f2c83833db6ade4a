/*
 * Paged view of ProductStyle items whose setNewData and empty and error views each take an
 * isRefresh flag, plus addData and load-more that can be toggled, completed, failed or ended with
 * isEmpty.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;

import java.util.List;

public interface ISelectStyle2View extends BaseIView {
    void setEnableLoadMore(boolean bEnable);
    void setEmptyDataView(boolean isRefresh);
    void setEmptyErrorView(boolean isRefresh);
    void setNewData(boolean isRefresh, List<ProductStyle> data);
    void addData(List<ProductStyle> data);
    void refreshComplete();
    void loadMoreFail();
    void loadMoreComplete();
    void loadMoreEnd(boolean isEmpty);
}
