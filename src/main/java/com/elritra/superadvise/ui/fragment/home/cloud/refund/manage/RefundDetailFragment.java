/*
 * Shows one refund's detail: a header with status text and creation date, and a vertical list of
 * three fixed sections (goods, refund info, handling note). init binds the views, builds the
 * adapters, shows the spinner and asks the presenter to refresh. updateData then fills the header
 * and sets the section codes 1, 2, 3, and refreshComplete hides the spinner. Every section reads
 * presenter.getRefundDetail() while binding, so the detail must be loaded before updateData runs.
 * The goods section nests a list of one product row plus gift rows, and the info section nests a
 * three-column grid of voucher images.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.refund.manage;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage.RefundDetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IRefundDetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RefundDetailFragment extends BaseFragment<IRefundDetailView, RefundDetailPresenter> implements IRefundDetailView {

    /**
     * Argument key name; initPresenter hands the whole arguments bundle to the presenter.
     */
    public static final String KeyID = "id";

    @Override
    public RefundDetailPresenter initPresenter() {
        // The presenter is built from the fragment's arguments, so they must be set before this
        // fragment is initialised.
        return new RefundDetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_refund_manage_detail;
    }

    @Override
    public String getTitle() {
        return getString(R.string.after_order_7);
    }

    private TextView mTitle;

    private TextView mDate;

    private SwipeRefreshLayout mRefresh;

    private RecyclerView mRecycler;

    /**
     * Items are the section codes 1, 2 and 3; each code is also the view type chosen by the
     * delegate set up in initData.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> mAdapter;

    /**
     * Must run before initData, which uses mRefresh and mRecycler right away.
     */
    private void findViewById(View root){
        mTitle = root.findViewById(R.id.zds_title);
        mDate = root.findViewById(R.id.zds_date);

        mRefresh = root.findViewById(R.id.zds_refresh);

        mRecycler = root.findViewById(R.id.zds_recycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        findViewById(view);

        initData();
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // the first load is requested explicitly on the next line.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initData(){
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A pull starts a new load; the spinner is cleared again in refreshComplete.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // Starts with no data; the three sections only appear once updateData supplies them.
        mAdapter = new BaseQuickAdapter<Integer,BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                // The detail is read on every bind, so rebinding after a refresh shows the new
                // values.
                RefundDetail detail = presenter.getRefundDetail();
                int type = item;
                switch (type) {
                    case 1:
                        // Each of the three parallel arrays gives one value per run: label,
                        // currency sign and amount, each with its own text size and color. setGone
                        // with false makes the discount line visible in this layout.
                        helper
                                .setText(R.id.discountAmount, TextStyleUtil.style(
                                        new String[]{
                                                getString(R.string.refund_manage_6),
                                                "¥", TextStyleUtil.price(detail.getDiscountAmount())
                                        },new int[]{
                                                R.dimen.sp_12,
                                                R.dimen.sp_11,
                                                R.dimen.sp_17,
                                        },new int[]{
                                                R.color.text_dark_gray,
                                                R.color.text_money,
                                                R.color.text_money,
                                        }, getContext()))
                                .setGone(R.id.discountAmount, false);
                        // The "xx" in the after_order_8 text is replaced by the formatted product
                        // count. The returned amount follows the label, styled the same way as the
                        // discount line.
                        helper
                                .setText(R.id.priceAndCount, TextStyleUtil.style(
                                        new String[]{
                                                getString(R.string.after_order_8).replace("xx",TextStyleUtil.number(detail.getProductCount())) + "     " + getString(R.string.refund_manage_2) + "  ",
                                                "¥", TextStyleUtil.price(detail.getReturnAmount())
                                        },new int[]{
                                                R.dimen.sp_12,
                                                R.dimen.sp_11,
                                                R.dimen.sp_17,
                                        },new int[]{
                                                R.color.text_dark_gray,
                                                R.color.text_money,
                                                R.color.text_money,
                                        }, getContext()));
                        // The two-argument overload builds the nested product-and-gift list for
                        // this section.
                        initRecycler(helper.getView(R.id.recycler), presenter.getRefundDetail());
                        break;
                    case 2:
                        // Refund type 0 selects after_order_4 and after_order_9; any other value
                        // selects after_order_3 and after_order_10. An empty reason or description
                        // shows the "none" text instead.
                        helper
                                .setText(R.id.zds_item_refund_info, TextStyleUtil.priceStyle(presenter.getRefundDetail().getReturnAmount(),R.dimen.sp_10,RefundDetailFragment.this.getContext()))
                                .setText(R.id.zds_item_refund_type, presenter.getRefundDetail().getType() == 0 ? R.string.after_order_4 : R.string.after_order_3)
                                .setText(R.id.zds_item_logistics_status, presenter.getRefundDetail().getType() == 0 ? R.string.after_order_9 : R.string.after_order_10)
                                .setText(R.id.zds_item_refund_reason, TextUtils.isEmpty(presenter.getRefundDetail().getReason()) ? getString(R.string.none) : presenter.getRefundDetail().getReason())
                                .setText(R.id.zds_item_refund_explain, TextUtils.isEmpty(presenter.getRefundDetail().getDescription()) ? getString(R.string.none) : presenter.getRefundDetail().getDescription());
                        // The one-argument overload fills the voucher image grid.
                        initRecycler(helper.getView(R.id.zds_item_recycler));
                        break;
                    case 3:
                        // The handling note is appended after the after_order_27 prefix, or the
                        // "none" text when the note is empty.
                        String explain = new StringBuilder(getString(R.string.after_order_27)).append(TextUtils.isEmpty(RefundDetailFragment.this.presenter.getRefundDetail().getHandleNote()) ? getString(R.string.none) : RefundDetailFragment.this.presenter.getRefundDetail().getHandleNote()).toString();
                        helper.setText(R.id.zds_item_explain, explain);
                        break;
                }
            }
        };

        MultiTypeDelegate<Integer> delegate=new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer s) {
                // The item value is returned as its own view type, so only codes 1, 2 and 3 have
                // layouts registered below.
                return s;
            }
        };
        delegate.registerItemType(1,R.layout.item_home_cloud_refund_manage_detail_goods);
        delegate.registerItemType(2, R.layout.item_home_cloud_refund_manage_detail_info);
        delegate.registerItemType(3,R.layout.item_home_cloud_refund_manage_detail_explain);
        mAdapter.setMultiTypeDelegate(delegate);

        // The outer list is vertical, with a dp_10 gap passed to the item decoration.
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        final CustomItemDecoration dividerItemDecoration = new CustomItemDecoration(0, padding, 0);
        mRecycler.addItemDecoration(dividerItemDecoration);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * The voucher field holds image paths joined by commas. For example "a.jpg,b.jpg" gives two
     * cells in a three-column grid, while a null or empty field gives an empty grid.
     */
    private void initRecycler(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<String> vouchers = new ArrayList<>();
        if (!TextUtils.isEmpty(presenter.getRefundDetail().getVoucher()))
            vouchers = Arrays.asList(presenter.getRefundDetail().getVoucher().split(","));
        recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image,vouchers) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.loadCache(R.id.zds_item_image, item, R.mipmap.default_image);
            }
        });
    }

    /**
     * The first row wraps the whole detail, tagged customized or not by isDz; one row per gift
     * follows. For example, a detail with two gifts yields three rows. The rows are rebuilt each
     * time the goods section binds.
     */
    private void initRecycler(RecyclerView recycler,RefundDetail refundDetail){
        List<JSONObject> datas = new ArrayList<>();
        JSONObject o = new JSONObject();
        o.put("type",isDz()?"定制":"非定制");
        // The value is stored as a Java object and turned back into a typed object with
        // toJavaObject at bind time.
        o.put("data",refundDetail);
        datas.add(o);
        if (refundDetail.getOrderGiftList()!=null&&refundDetail.getOrderGiftList().size() > 0)
            for (int i = 0; i < refundDetail.getOrderGiftList().size(); i++) {
                JSONObject giftObject = new JSONObject();
                giftObject.put("type", "赠品");
                giftObject.put("data", refundDetail.getOrderGiftList().get(i));
                datas.add(giftObject);
            }


        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(datas) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                switch (item.getString("type")) {
                    case "定制":
                        // A customized row adds a second image from a fixed path and reads the
                        // diamond name and text from the detail's params.
                        RefundDetail detail = item.getJSONObject("data").toJavaObject(RefundDetail.class);
                        helper.loadCache(R.id.productImage,detail.productUrl(),R.mipmap.default_image)
                                .loadCache(R.id.diamondImage,"/page/mini/image/customized/product.jpg",R.mipmap.default_image)
                                .setText(R.id.productName, detail.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(detail.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.detailCode, detail.getDetailCode())
                                .setText(R.id.productCount, "x" + (detail.getProductCount() != null ? String.valueOf(refundDetail.getProductCount()) : "0"))
                                .setText(R.id.goodsText, detail.getGoodsText())

                                .setText(R.id.diamondName, detail.getParams().getString("diaName"))
                                .setText(R.id.diamondText,detail.getParams().getString("diamondText"));
                        break;
                    case "非定制":
                        // A non-customized row shows the pay price twice, once as the sell price
                        // and once in productPayPrice, which is made visible here. A null count
                        // shows "x0".
                        RefundDetail detail1 = item.getJSONObject("data").toJavaObject(RefundDetail.class);
                        helper.loadCache(R.id.productImage,detail1.productUrl(),R.mipmap.default_image)
                                .setText(R.id.productName, detail1.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(detail1.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, "x" + (detail1.getProductCount() != null ? String.valueOf(detail1.getProductCount()) : "0"))
                                .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(detail1.getProductPayPrice(), R.dimen.sp_11, getContext())).setGone(R.id.productPayPrice,false)
                                .setText(R.id.goodsText, detail1.customGoodsText(getContext(),presenter.getRefundDetail().getBusinessType()));
                        break;
                    case "赠品":
                        // A gift row converts its data to OrderGift; a null gift count is shown as
                        // "x0".
                        OrderGift giftBean = item.getJSONObject("data").toJavaObject(OrderGift.class);
                        helper.loadCache(R.id.giftImage,giftBean.imageUrl(),R.mipmap.default_image)
                                .setText(R.id.giftName,giftBean.getGiftName())
                                .setText(R.id.giftPrice,TextStyleUtil.priceStyle(giftBean.getAmount(),R.dimen.sp_11,getContext()))
                                .setText(R.id.giftCount,"x"+(giftBean.getGiftNum()==null?0:giftBean.getGiftNum()))
                                .setText(R.id.giftText,giftBean.getGiftText(getContext()));
                        break;
                }
            }
        };

        MultiTypeDelegate<JSONObject> delegate = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject jsonObject) {
                // Starts at 1, so any type tag other than the three known ones falls back to the
                // non-customized layout.
                int position = 1;
                switch (jsonObject.getString("type")) {
                    case "赠品":
                        position = 2;
                        break;
                    case "定制":
                        position = 0;
                        break;
                    case "非定制":
                        position = 1;
                        break;
                }
                return position;
            }
        };
        // The view types 0, 1 and 2 must match the values returned by getItemType above.
        delegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz);
        delegate.registerItemType(1, R.layout.item_home_cloud_order_manage_in);
        delegate.registerItemType(2, R.layout.cloud_order_manage_list_item_gift);
        adapter.setMultiTypeDelegate(delegate);

        // The tag marks that the decoration was already added to this recycled view
        if (recycler.getTag() == null) {
            int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
            final CustomItemDecoration dividerItemDecoration = new CustomItemDecoration(0, padding, 0);
            recycler.addItemDecoration(dividerItemDecoration);
            recycler.setTag(dividerItemDecoration);
        }
        // Disabling nested scrolling leaves scrolling to the outer list, so this inner list does
        // not scroll on its own inside it.
        recycler.setNestedScrollingEnabled(false);
        // A new layout manager and adapter are set on every bind, replacing whatever rows the
        // recycled view showed before.
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }


    /**
     * True only when the business type is exactly 1; a null type counts as non-customized.
     */
    private boolean isDz() {
        return presenter.getRefundDetail().getBusinessType()!=null&&presenter.getRefundDetail().getBusinessType()==1;
    }

    @Override
    public void updateData() {
        // The outer list always gets the same three sections in this order, whatever the detail
        // holds.
        mAdapter.setNewData(Arrays.asList(1,2,3));
        mTitle.setText(presenter.getRefundDetail().statusText(getResources()));
        // The creation date is formatted as year-month-day and 24-hour time down to seconds.
        mDate.setText(DateUtil.date2Str(presenter.getRefundDetail().getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void refreshComplete() {
        // Hides the spinner started in init or by a pull.
        mRefresh.setRefreshing(false);
    }

}
