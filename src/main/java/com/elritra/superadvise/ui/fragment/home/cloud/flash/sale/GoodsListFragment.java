/*
 * Flash-sale goods list that fills in the page type and the row binding for the two lists that
 * BaseGoodsListFragment manages. Both adapters use the same row layout, image, name, styled price
 * and stock text. They differ in what the row offers. The sale list's checkbox follows
 * isBatchSale, and its rows register click targets for collection, poster and share. The no-sale
 * list's checkbox follows isBatchNoSale, and it registers no child click targets.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;

public class GoodsListFragment extends BaseGoodsListFragment {

    @Override
    public String getPageType() {
        // Fixed page type string that the base fragment asks for.
        return "flash_sale";
    }

    @Override
    public BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterSale() {
        return new BaseQuickAdapter<FlashGoods, BaseViewHolder>(R.layout.cloud_flash_sale_goods_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, FlashGoods item) {
                // The check listener is cleared before setChecked so that binding a recycled row
                // does not flip the previous item's flag.
                helper.loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)
                        .setGone(R.id.check, isBatchSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked))
                        .setGone(R.id.linkage, item.isLink())
                        .setText(R.id.name, item.getName())
                        .setText(R.id.sellPrice, TextStyleUtil.priceStyle(item.getPrice(), R.dimen.sp_12, getContext()))
                        .setGone(R.id.price, false)
                        .setText(R.id.number, getString(R.string.flash_sale_9).replace("xx", String.valueOf(item.getRemainNumber())).replace("yy", String.valueOf(item.getSoldNum())))
                        .setGone(R.id.saleContent, !isBatchSale)
                        .addOnClickListener(R.id.collection)
                        .addOnClickListener(R.id.poster)
                        .addOnClickListener(R.id.share);
            }
        };
    }

    @Override
    public BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterNoSale() {
        return new BaseQuickAdapter<FlashGoods, BaseViewHolder>(R.layout.cloud_flash_sale_goods_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, FlashGoods item) {
                // Same binding as the sale list, except the checkbox follows isBatchNoSale and
                // saleContent always gets false.
                helper.loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)
                        .setGone(R.id.check, isBatchNoSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked))
                        .setGone(R.id.linkage, item.isLink())
                        .setText(R.id.name, item.getName())
                        .setText(R.id.sellPrice, TextStyleUtil.priceStyle(item.getPrice(), R.dimen.sp_12, getContext()))
                        .setGone(R.id.price, false)
                        .setText(R.id.number, getString(R.string.flash_sale_9).replace("xx", String.valueOf(item.getRemainNumber())).replace("yy", String.valueOf(item.getSoldNum())))
                        .setGone(R.id.saleContent, false);
            }
        };
    }
}
