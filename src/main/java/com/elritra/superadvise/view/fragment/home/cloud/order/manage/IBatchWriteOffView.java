/*
 * Narrows the base list-view contract to OrderGoods and adds one callback, with no arguments, for
 * a completed write-off.
 */
package com.elritra.superadvise.view.fragment.home.cloud.order.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoods;

public interface IBatchWriteOffView extends BaseListView<OrderGoods> {

    void writeOffSuccess();

}
