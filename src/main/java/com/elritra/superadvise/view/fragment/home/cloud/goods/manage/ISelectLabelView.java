/*
 * BaseListView of GoodsLabel that also lets callers read the current search text and clear it.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsLabel;

public interface ISelectLabelView extends BaseListView<GoodsLabel> {
    void clearSearch();
    String getSearch();
}
