/*
 * List view of goods.manage Goods items with a single success callback.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;

public interface IBatchView extends BaseListView<Goods> {
    void success();
}
