/*
 * Supplies the haggle-activity version of a goods list whose loading and paging are handled by
 * BaseGoodsListFragment. It gives the page type and builds the two row adapters the base class
 * asks for, one for goods on sale and one for goods not on sale. Both adapters bind the same
 * layout and item fields. They differ in which batch flag shows the selection check box, and only
 * on-sale rows expose the poster and share buttons.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.ui.fragment.home.cloud.flash.sale.BaseGoodsListFragment;

/** @Describe 营销-砍价-活动列表
 */
public class HaggleListFragment extends BaseGoodsListFragment {
    @Override
    public String getPageType() {
        // Page type string handed to the base class.
        return "haggle";
    }

    @Override
    public BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterSale() {
        // Row adapter for on-sale goods; isBatchSale is inherited from the base class and switches
        // rows between batch selection and normal display.
        return new BaseQuickAdapter<FlashGoods, BaseViewHolder>(R.layout.cloud_flash_sale_goods_list_item_haggle) {
            @Override
            protected void convert(BaseViewHolder helper, FlashGoods item) {
                // The check listener is cleared before setChecked so that binding a recycled row
                // does not fire the previous row's listener and change another item's flag. The
                // new listener then writes the user's choice back into this item. The check box
                // follows isBatchSale and saleContent follows its negation, so the two always show
                // opposite states. Dates use the yyyy-MM-dd HH:mm:ss pattern after their label
                // strings. Poster and share are registered as child clicks for the adapter's
                // child-click listener.
                helper
                        .loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)

                        .setGone(R.id.check, isBatchSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked)
                                -> item.setCheck(isChecked))
                        .setText(R.id.name, item.getName())
                        .setText(R.id.price, TextStyleUtil.priceStyle(item.getPrice(), 0, getContext()))
                        .setText(R.id.lowPrice, TextStyleUtil.priceStyle(item.getLowPrice(), 0, getContext()))
                        .setText(R.id.bargainStartDate, getString(R.string.flash_sale_110) + DateUtil.date2Str(item.getBargainStartDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.bargainEndDate, getString(R.string.flash_sale_111) + DateUtil.date2Str(item.getBargainEndDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.remainNumber, getString(R.string.flash_sale_112) + item.getRemainNumber())

                        .setGone(R.id.saleContent, !isBatchSale)
                        .addOnClickListener(R.id.poster)
                        .addOnClickListener(R.id.share)
                ;
            }
        };
    }

    @Override
    public BaseQuickAdapter<FlashGoods, BaseViewHolder> getAdapterNoSale() {
        // Row adapter for goods not on sale. The binding is the same except that the check box
        // follows isBatchNoSale, saleContent is always passed false, and no poster or share clicks
        // are registered.
        return new BaseQuickAdapter<FlashGoods, BaseViewHolder>(R.layout.cloud_flash_sale_goods_list_item_haggle){
            @Override
            protected void convert(BaseViewHolder helper, FlashGoods item) {
                // The listener is detached before setChecked for the same recycled-row reason as
                // in the on-sale adapter.
                helper
                        .loadCache2(R.id.mainPic, item.imageUrl(), R.mipmap.default_image)

                        .setGone(R.id.check, isBatchNoSale)
                        .setOnCheckedChangeListener(R.id.check, null)
                        .setChecked(R.id.check, item.isCheck())
                        .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked)
                                -> item.setCheck(isChecked))
                        .setText(R.id.name, item.getName())
                        .setText(R.id.price, TextStyleUtil.priceStyle(item.getPrice(), 0, getContext()))
                        .setText(R.id.lowPrice, TextStyleUtil.priceStyle(item.getLowPrice(), 0, getContext()))
                        .setText(R.id.bargainStartDate, getString(R.string.flash_sale_110) + DateUtil.date2Str(item.getBargainStartDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.bargainEndDate, getString(R.string.flash_sale_111) + DateUtil.date2Str(item.getBargainEndDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.remainNumber, getString(R.string.flash_sale_112) + item.getRemainNumber())

                        .setGone(R.id.saleContent, false)
                ;
            }
        };
    }
}
