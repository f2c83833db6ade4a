/*
 * List view of GoodsRecordDetail items that also supplies a GoodsRecord and declares a no-argument
 * jumpAddGoods callback.
 */
package com.elritra.superadvise.view.fragment.home.work.goods.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecordDetail;

public interface IGoodsRecordDetailView extends BaseListView<GoodsRecordDetail> {

    void jumpAddGoods();

    GoodsRecord getGoodsRecord();

}
