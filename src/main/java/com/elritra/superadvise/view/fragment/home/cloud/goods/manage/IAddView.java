/*
 * Paged view with two data shapes: GoodsEdit lists go through setNewData and addData, Goods lists
 * through the POS variants; it also toggles load-more and shows refresh, load-more and empty
 * states.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;

import java.util.List;

public interface IAddView extends BaseIView {
    void setEnableLoadMore(boolean b);

    void setNewData(List<GoodsEdit> res);
    void setNewDataPOS(List<Goods> data);
    void addData(List<GoodsEdit> res);
    void addDataPOS(List<Goods> data);
    void refreshComplete();
    void loadMoreComplete();
    void loadMoreFail();
    void loadMoreEnd(boolean isEmpty);
    void setEmptyDataView();
    void setEmptyErrorView();
}
