/*
 * Binds seckill goods into two adapters that share one row layout and that BaseGoodsListFragment
 * obtains through overrides, along with the page type. Each row shows the main image, the name, a
 * styled price line and a remaining/sold count. The sale adapter ties its checkbox and sale
 * content area to isBatchSale and registers collection, poster and share clicks. The no-sale
 * adapter uses isBatchNoSale and registers no clicks.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.seckill;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.BaseGoodsListFragment;

public class SeckillListFragment extends BaseGoodsListFragment {

    @Override
    public String getPageType() {
        // Fixed identifier handed to the base class through getPageType.
        return "seckill";
    }

    @Override
    public BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterSale() {
        // Each call builds a new adapter; collection, poster and share are registered as child
        // clicks, so their handling sits with whoever listens on the adapter.
        return new BaseQuickAdapter<FlashGoods, BaseViewHolder>(R.layout.cloud_flash_sale_goods_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, FlashGoods item) {
                // The checkbox listener is cleared before setChecked because a recycled row still
                // holds the previous item's listener, and setChecked would otherwise write this
                // item's state into that other FlashGoods. The new listener then copies user
                // toggles into item. The price line has four segments, all 12sp: the flash_sale_21
                // label and the original price in dark gray, then three spaces plus flash_sale_20
                // and the activity price in the money color. In the count text "xx" becomes the
                // remaining number and "yy" the sold number, so 5 left and 12 sold replace them
                // with "5" and "12".
                helper.loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)
                        .setGone(R.id.check, isBatchSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked))
                        .setGone(R.id.linkage, false)
                        .setText(R.id.name, item.getName())
                        .setGone(R.id.sellPrice, false)
                        .setText(R.id.price, TextStyleUtil.style(
                                new String[]{getString(R.string.flash_sale_21), TextStyleUtil.price(item.getPrice()), "   " + getString(R.string.flash_sale_20), TextStyleUtil.price(item.getActivityPrice())},
                                new int[]{R.dimen.sp_12, R.dimen.sp_12, R.dimen.sp_12, R.dimen.sp_12},
                                new int[]{R.color.text_dark_gray, R.color.text_dark_gray, R.color.text_money, R.color.text_money},
                                SeckillListFragment.this.getContext()))
                        .setText(R.id.number, getString(R.string.flash_sale_9)
                                .replace("xx", String.valueOf(item.getRemainNumber()))
                                .replace("yy", String.valueOf(item.getSoldNum())))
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
                // Same binding as the sale adapter, except that the checkbox follows
                // isBatchNoSale, saleContent gets a fixed false, and no child click listeners are
                // added.
                helper.loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)
                        .setGone(R.id.check, isBatchNoSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> item.setCheck(isChecked))
                        .setGone(R.id.linkage, false)
                        .setText(R.id.name, item.getName())
                        .setGone(R.id.sellPrice, false)
                        .setText(R.id.price, TextStyleUtil.style(
                                new String[]{getString(R.string.flash_sale_21), TextStyleUtil.price(item.getPrice()), "   " + getString(R.string.flash_sale_20), TextStyleUtil.price(item.getActivityPrice())},
                                new int[]{R.dimen.sp_12, R.dimen.sp_12, R.dimen.sp_12, R.dimen.sp_12},
                                new int[]{R.color.text_dark_gray, R.color.text_dark_gray, R.color.text_money, R.color.text_money},
                                SeckillListFragment.this.getContext()))
                        .setText(R.id.number, getString(R.string.flash_sale_9)
                                .replace("xx", String.valueOf(item.getRemainNumber()))
                                .replace("yy", String.valueOf(item.getSoldNum())))
                        .setGone(R.id.saleContent, false);
            }
        };
    }

}
