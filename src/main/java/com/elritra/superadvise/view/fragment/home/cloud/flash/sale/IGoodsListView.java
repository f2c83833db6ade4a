/*
 * List view of FlashGoods exposing a sale flag, a page type, separate sale and no-sale adapters
 * typed with the app's own data.adapter BaseViewHolder, check and batch success callbacks, and a
 * share call taking a path and thumbnail bytes.
 */
package com.elritra.superadvise.view.fragment.home.cloud.flash.sale;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;

public interface IGoodsListView extends BaseListView<FlashGoods> {
    boolean isSale();
    void checkSuccess();
    void batchSuccess();
    String getPageType();
    BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterSale();
    BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterNoSale();
    void shareWXMiniProgram(String path, byte[] thumbData);
}
