/*
 * Shows one after-sales order's detail as a vertical list of section cards, with nested lists for
 * products, gifts and voucher images. The presenter is built from the fragment arguments and loads
 * the record. init starts the first refresh, and updateData then swaps in three or four section
 * keys depending on whether the record has gifts. Each outer row's convert reads
 * presenter.getDetail() to fill its card. The product, gift and voucher cards hand their nested
 * RecyclerView to an init method that reuses one adapter per kind and only replaces its data.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesDetailGift;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesDetailProduct;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.DetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IDetailView;

import java.util.Arrays;
import java.util.List;

/**
 * @description 售后详情
 */
public class DetailFragment extends BaseFragment<IDetailView, DetailPresenter> implements IDetailView {

    //控件
    private TextView status, createDate;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    //数据
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * Nested adapters are created lazily by their init methods and kept here, so rebinding a
     * section card reuses them instead of building new ones.
     */
    private BaseQuickAdapter<AfterSalesDetailProduct, BaseViewHolder> adapterProduct;
    private BaseQuickAdapter<AfterSalesDetailGift, BaseViewHolder> adapterGift;
    private BaseQuickAdapter<String, BaseViewHolder> adapterVoucher;

    @Override
    public DetailPresenter initPresenter() {
        // The arguments are those put in by the list screen, the order id under "param" and the
        // page type under "type", and the presenter receives them as they are.
        return new DetailPresenter(getArguments());
    }


    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.after_order_7);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        // updateData and refreshComplete use the adapter and the refresh view, so both are set up
        // before the first load starts.
        initData();
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // presenter.refresh() is called directly as well.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        status = rootView.findViewById(R.id.status);
        createDate = rootView.findViewById(R.id.createDate);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }


    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Starts with the three-section key list, which updateData later replaces. Each string is
        // both the row's data and the key that picks its layout in getDelegate.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(Arrays.asList("商品信息", "退款信息", "审核说明")) {
            @Override
            protected void convert(BaseViewHolder holder, String str) {
                AfterSalesDetail detail = presenter.getDetail();
                switch (str) {
                    case "商品信息":
                        // The product card shows the return amount at 11sp and a count line made
                        // by replacing "xx" in the string resource. For example, a count of 3 puts
                        // 3 where xx was.
                        holder.setText(R.id.amount, TextStyleUtil.priceStyle(detail.getReturnAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(detail.getCount())));
                        initRecyclerProduct(holder.getView(R.id.recyclerProduct));
                        break;
                    case "赠品信息":
                        // This key is only in the list when updateData found gifts, and it shows
                        // the gift count with the same "xx" template.
                        holder.setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(detail.getGiftCount())));
                        initRecyclerGift(holder.getView(R.id.recyclerGift));
                        break;
                    case "退款信息":
                        // isType0 picks both the refund-method text and the type text, so the two
                        // labels always switch together.
                        holder.setText(R.id.returnAmount, TextStyleUtil.priceStyle(detail.getReturnAmount(), R.dimen.sp_14, getContext()))
                                .setText(R.id.returnType, detail.isType0() ? R.string.after_order_4 : R.string.after_order_3)
                                .setText(R.id.type, detail.isType0() ? R.string.after_order_9 : R.string.after_order_10)
                                .setText(R.id.reason, presenter.getDetail().getReason())
                                .setText(R.id.description, presenter.getDetail().getDescription());
                        List<String> voucherList = detail.getVoucherList();
                        // The voucher label and grid take their visibility from the same emptiness
                        // test, so they toggle together. isEmpty is called on voucherList, so it
                        // must not be null.
                        holder.setGone(R.id.voucherLabel, !voucherList.isEmpty())
                                .setGone(R.id.recyclerVoucher, !voucherList.isEmpty());
                        initRecyclerVoucher(holder.getView(R.id.recyclerVoucher), voucherList);
                        break;
                    case "审核说明":
                        holder.setText(R.id.handleNote, presenter.getDetail().getHandleNote());
                        break;

                }
            }
        };
        // The layout for each row comes from its section key rather than from a single layout id.
        adapter.setMultiTypeDelegate(getDelegate());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(adapter);
    }


    /**
     * Maps each section key to a view type: product 0, gift 1, refund 2. The audit-note key and
     * any other string fall to 3, the note layout.
     */
    private static MultiTypeDelegate<String> getDelegate() {
        MultiTypeDelegate<String> delegate = new MultiTypeDelegate<String>() {
            @Override
            protected int getItemType(String s) {
                switch (s) {
                    case "商品信息":
                        return 0;
                    case "赠品信息":
                        return 1;
                    case "退款信息":
                        return 2;
                    default:
                        return 3;
                }
            }
        };
        delegate.registerItemType(0, R.layout.after_sales_detail_product);
        delegate.registerItemType(1, R.layout.after_sales_detail_gift);
        delegate.registerItemType(2, R.layout.after_sales_detail_order);
        delegate.registerItemType(3, R.layout.after_sales_detail_note);
        return delegate;
    }

    /**
     * The adapter is built once and setup runs once per nested list view, because a second
     * addItemDecoration call would stack the spacing. Later binds only replace the product list.
     */
    private void initRecyclerProduct(RecyclerView recycler) {
        if (adapterProduct == null) {
            adapterProduct = new BaseQuickAdapter<AfterSalesDetailProduct, BaseViewHolder>(null) {
                @Override
                protected void convert(BaseViewHolder holder, AfterSalesDetailProduct product) {
                    AfterSalesDetail detail = presenter.getDetail();
                    holder
                            .loadCache2(R.id.image, product.getProductImage(), R.mipmap.default_image)
                            .setText(R.id.name, product.getProductName())
                            .setText(R.id.price, TextStyleUtil.priceStyle(product.getProductPayPrice(), R.dimen.sp_11, getContext()))
                            .setText(R.id.count, "x" + product.getCount())
                            .setText(R.id.goodsText, product.getGoodsText());
                    // The delegate below picks the dz item layout on the same isDz test, so this
                    // branch and that layout are always chosen together.
                    if (detail.isDz()) {
                        //定制商品显示钻石信息
                        holder.loadCache2(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.detailCode, product.getDetailCode())
                                .setText(R.id.diamondName, product.getDiaName())
                                .setText(R.id.diamondText, product.getDiaType());
                    }
                }
            };

            //设置多类型Item
            MultiTypeDelegate<AfterSalesDetailProduct> delegate = new MultiTypeDelegate<AfterSalesDetailProduct>() {
                @Override
                protected int getItemType(AfterSalesDetailProduct product) {
                    // The type depends on the whole record rather than on the product, so every
                    // product row in one detail uses the same layout.
                    return presenter.getDetail().isDz() ? 0 : 1;
                }
            };
            delegate.registerItemType(0, R.layout.after_sales_detail_product_item_dz);
            delegate.registerItemType(1, R.layout.after_sales_detail_product_item);
            adapterProduct.setMultiTypeDelegate(delegate);
        }
        if (recycler.getAdapter() != adapterProduct) {
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int marginTB = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int marginLR = getResources().getDimensionPixelSize(R.dimen.dp_15);
            recycler.addItemDecoration(new CustomItemDecoration(marginLR, marginTB, marginLR));
            recycler.setAdapter(adapterProduct);
        }
        // This runs on every bind, so a refreshed record replaces the old product rows.
        adapterProduct.setNewData(presenter.getDetail().getDetailList());
    }

    private void initRecyclerGift(RecyclerView recycler) {
        if (adapterGift == null) {
            adapterGift = new BaseQuickAdapter<AfterSalesDetailGift, BaseViewHolder>(R.layout.after_sales_detail_gift_item) {
                @Override
                protected void convert(BaseViewHolder holder, AfterSalesDetailGift gift) {
                    // Gift rows are numbered from 1 by appending adapter position plus one to a
                    // label, so the third gift shows the label followed by 3. The image URL is the
                    // resource base URL plus the gift picture path.
                    holder
                            .loadCache(R.id.image, MyBuild.URL_RES + gift.getGiftPic(), R.mipmap.default_image)
                            .setText(R.id.number, getString(R.string.order_manage_95) + (holder.getAdapterPosition() + 1))
                            .setText(R.id.name, gift.getGiftName())
                            .setText(R.id.count, "x" + gift.getGiftNum())
                            .setText(R.id.text, gift.getGiftText(getContext()));

                    TextView price = holder.getView(R.id.price);
                    // Visibility is set on each bind because rows are recycled. Strike-through is
                    // ORed into the existing paint flags so the other flags stay, and applying it
                    // again to a reused view changes nothing.
                    price.setVisibility(gift.showGiftPrice() ? View.VISIBLE : View.GONE);
                    price.setText(TextStyleUtil.priceStyle(gift.giftPrice(), R.dimen.sp_11, getContext()));
                    price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            };
        }
        // This uses the same guard as the product list, so the gift spacing decoration is added
        // only once per view.
        if (recycler.getAdapter() != adapterGift) {
            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int marginTB = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int marginLR = getResources().getDimensionPixelSize(R.dimen.dp_15);
            recycler.addItemDecoration(new CustomItemDecoration(marginLR, marginTB, marginLR));
            recycler.setAdapter(adapterGift);
        }
        adapterGift.setNewData(presenter.getDetail().getOrderGiftList());
    }


    private void initRecyclerVoucher(RecyclerView recycler, List<String> datas) {
        if (adapterVoucher == null) {
            adapterVoucher = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image) {
                @Override
                protected void convert(BaseViewHolder holder, String item) {
                    holder.loadCache(R.id.zds_item_image, item, R.mipmap.default_image);
                }
            };
            // Tapping a voucher passes the URL at that position to jumpBigView.
            adapterVoucher.setOnItemClickListener((a, v, position) -> jumpBigView(adapterVoucher.getItem(position)));
        }
        if (recycler.getAdapter() != adapterVoucher) {

            // Vouchers show in a three-column grid with no item decoration. The adapter check only
            // keeps the layout manager from being replaced on each bind.
            recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recycler.setAdapter(adapterVoucher);
        }
        adapterVoucher.setNewData(datas);
    }

    @Override
    public void updateData() {
        // Fills the header fields and rebuilds the section list. An empty gift list leaves the
        // gift key out, so a record with two gifts gives four rows and one with none gives three.
        // getOrderGiftList must not return null here.
        AfterSalesDetail detail = presenter.getDetail();
        status.setText(detail.getStatusText(getResources()));
        createDate.setText(detail.getCreateDate());
        if (detail.getOrderGiftList().isEmpty())
            adapter.setNewData(Arrays.asList("商品信息", "退款信息", "审核说明"));
        else
            adapter.setNewData(Arrays.asList("商品信息", "赠品信息", "退款信息", "审核说明"));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
