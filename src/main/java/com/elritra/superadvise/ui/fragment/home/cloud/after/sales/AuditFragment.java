/*
 * Shows one after-sales request for review and sends an approve or reject decision together with a
 * typed note. init binds the views, builds the adapters and starts the first load, showing the
 * spinner. When the presenter calls updateData, the outer list gets three or four section keys,
 * and each key picks its row layout through the delegate. Each row's convert reads
 * presenter.getDetail() and fills a nested list. Those nested adapters are built on the first bind
 * and only given new data after that, so the detail must be loaded before any row is bound.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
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
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.AuditPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAuditView;

import java.util.Arrays;
import java.util.List;

public class AuditFragment extends BaseFragment<IAuditView, AuditPresenter> implements IAuditView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private View no, yes;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private BaseQuickAdapter<AfterSalesDetailProduct, BaseViewHolder> adapterProduct;
    private BaseQuickAdapter<AfterSalesDetailGift, BaseViewHolder> adapterGift;
    private BaseQuickAdapter<String, BaseViewHolder> adapterVoucher;
    /**
     * Set each time the note row is bound and read by both decision buttons, so it always points
     * at the EditText from the latest bind of that row.
     */
    private EditText note; // 审核说明

    @Override
    public AuditPresenter initPresenter() {
        // The presenter gets this fragment's arguments, so whatever identifies the request is
        // passed in when the fragment is created.
        return new AuditPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_audit_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_examine_1);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        findViewById(rootView);
        initData();

        // Turning the spinner on in code does not fire the refresh listener, so the load is
        // started directly here and refreshComplete turns the spinner off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
        no = rootView.findViewById(R.id.no);
        yes = rootView.findViewById(R.id.yes);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // The starting rows leave out the gift key; updateData replaces them once the detail has
        // been loaded.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(Arrays.asList("商品信息", "退款信息", "审核说明")) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                AfterSalesDetail detail = presenter.getDetail();
                switch (item) {
                    case "商品信息":
                        helper.setText(R.id.amount, TextStyleUtil.priceStyle(detail.getReturnAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(detail.getCount())));
                        initRecyclerProduct(helper.getView(R.id.recyclerProduct));
                        break;
                    case "赠品信息":
                        helper.setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(detail.getGiftCount())));
                        initRecyclerGift(helper.getView(R.id.recyclerGift));
                        break;
                    case "退款信息":
                        helper.setText(R.id.returnAmount, TextStyleUtil.priceStyle(detail.getReturnAmount(), R.dimen.sp_14, getContext()))
                                .setText(R.id.reason, presenter.getDetail().getReason())
                                .setText(R.id.description, presenter.getDetail().getDescription());

                        List<String> voucherList = detail.getVoucherList();
                        // With BaseQuickAdapter's setGone, true means visible, so the divider,
                        // label and grid appear only when at least one voucher exists and are
                        // removed from the layout otherwise.
                        helper.setGone(R.id.voucherLine, !voucherList.isEmpty())
                                .setGone(R.id.voucherLabel, !voucherList.isEmpty())
                                .setGone(R.id.recyclerVoucher, !voucherList.isEmpty());
                        // Still called for an empty list, so a recycled row shows no vouchers left
                        // over from earlier data.
                        initRecyclerVoucher(helper.getView(R.id.recyclerVoucher), voucherList);
                        break;
                    case "审核说明":
                        // Taking the view at bind time means a rebuilt row replaces the reference
                        // the buttons read.
                        note = helper.getView(R.id.handleNote);
                        break;
                }
            }
        };

        MultiTypeDelegate<String> delegate = getDelegate();
        adapter.setMultiTypeDelegate(delegate);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int decoration = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(decoration, decoration, decoration));
        recycler.setAdapter(adapter);

        // The note is read when the button is clicked, not when it is set up, so the decision
        // carries the text typed at that moment.
        yes.setOnClickListener(v -> presenter.audit(true, note.getText().toString()));
        no.setOnClickListener(v -> presenter.audit(false, note.getText().toString()));
    }

    /**
     * Static and stateless. Each known key gets its own view type, and any other key, including
     * the note key, falls through to type 3, which uses the note layout.
     */
    private static MultiTypeDelegate<String> getDelegate() {
        MultiTypeDelegate<String> delegate = new MultiTypeDelegate<String>() {
            @Override
            protected int getItemType(String item) {
                switch (item) {
                    case "商品信息":
                        return 0;
                    case "赠品信息":
                        return 1;
                    case "退款信息":
                        return 2;
                }
                return 3;
            }
        };

        delegate.registerItemType(0, R.layout.after_sales_detail_product);
        delegate.registerItemType(1, R.layout.after_sales_detail_gift);
        delegate.registerItemType(2, R.layout.after_sales_audit_order);
        delegate.registerItemType(3, R.layout.after_sales_audit_note);

        return delegate;
    }

    /**
     * The adapter, layout manager and decoration are set up only once. Later binds just hand over
     * new data, so item decorations do not pile up on repeated binds.
     */
    private void initRecyclerProduct(RecyclerView recycler) {
        if (adapterProduct == null) {
            // Starts with no data; setNewData at the end of this method supplies the product list.
            adapterProduct = new BaseQuickAdapter<AfterSalesDetailProduct, BaseViewHolder>(null) {
                @Override
                protected void convert(BaseViewHolder helper, AfterSalesDetailProduct item) {
                    AfterSalesDetail detail = presenter.getDetail();
                    helper.loadCache2(R.id.image, item.getProductImage(), R.mipmap.default_image)
                            .setText(R.id.name, item.getProductName())
                            .setText(R.id.price, TextStyleUtil.priceStyle(item.getProductPayPrice(), R.dimen.sp_11, getContext()))
                            .setText(R.id.count, "x" + item.getCount())
                            .setText(R.id.goodsText, item.getGoodsText());

                    // Only the dz layout has the diamond views, and the delegate below picks that
                    // layout under the same isDz check.
                    if (detail.isDz()) {
                        helper.loadCache2(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.detailCode, item.getDetailCode())
                                .setText(R.id.diamondName, item.getDiaName())
                                .setText(R.id.diamondText, item.getDiaType());
                    }
                }
            };

            MultiTypeDelegate<AfterSalesDetailProduct> delegate = new MultiTypeDelegate<AfterSalesDetailProduct>() {
                @Override
                protected int getItemType(AfterSalesDetailProduct item) {
                    // The layout is chosen from the whole order's flag, not from the item, so
                    // every product in one request shares the same layout.
                    return presenter.getDetail().isDz() ? 0 : 1;
                }
            };

            delegate.registerItemType(0, R.layout.after_sales_detail_product_item_dz);
            delegate.registerItemType(1, R.layout.after_sales_detail_product_item);

            adapterProduct.setMultiTypeDelegate(delegate);

            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int vDecoration = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int hDecoration = getResources().getDimensionPixelSize(R.dimen.dp_15);
            // Horizontal spacing of 15dp on both sides and vertical spacing of 10dp, in the order
            // CustomItemDecoration takes them.
            recycler.addItemDecoration(new CustomItemDecoration(hDecoration, vDecoration, hDecoration));
            recycler.setAdapter(adapterProduct);
        }
        // Runs on every bind of the product row, so a refresh that rebinds the outer list also
        // updates the nested products.
        adapterProduct.setNewData(presenter.getDetail().getDetailList());
    }

    /**
     * Follows the same build-once, refill-every-bind pattern as initRecyclerProduct, but uses a
     * single item layout with no delegate.
     */
    private void initRecyclerGift(RecyclerView recycler) {
        if (adapterGift == null) {
            adapterGift = new BaseQuickAdapter<AfterSalesDetailGift, BaseViewHolder>(R.layout.after_sales_detail_gift_item) {
                @Override
                protected void convert(BaseViewHolder helper, AfterSalesDetailGift item) {
                    // Gift pictures are stored as relative paths and get the MyBuild.URL_RES
                    // prefix added here.
                    helper.loadCache(R.id.image, MyBuild.URL_RES + item.getGiftPic(), R.mipmap.default_image)
                            .setText(R.id.number, getString(R.string.order_manage_95) + (helper.getAdapterPosition() + 1))
                            .setText(R.id.name, item.getGiftName())
                            .setText(R.id.count, "x" + item.getGiftNum())
                            .setText(R.id.text, item.getGiftText(getContext()));

                    TextView priceTV = helper.getView(R.id.price);
                    // Hidden with GONE when showGiftPrice is false. The text is still set, so a
                    // recycled holder never shows a stale price when it becomes visible again.
                    priceTV.setVisibility(item.showGiftPrice() ? View.VISIBLE : View.GONE);
                    priceTV.setText(TextStyleUtil.priceStyle(item.giftPrice(), R.dimen.sp_11, getContext()));
                    // ORing the strike-through flag keeps the flags already set, and applying it
                    // again to a recycled holder changes nothing.
                    priceTV.setPaintFlags(priceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            };

            recycler.setLayoutManager(new LinearLayoutManager(getContext()));
            int vDecoration = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int hDecoration = getResources().getDimensionPixelSize(R.dimen.dp_15);
            recycler.addItemDecoration(new CustomItemDecoration(hDecoration, vDecoration, hDecoration));
            recycler.setAdapter(adapterGift);
        }
        adapterGift.setNewData(presenter.getDetail().getOrderGiftList());
    }


    /**
     * The caller passes the detail's voucher list, which it has already checked to choose
     * visibility. The grid is set up once with three columns and gets new data on each bind.
     */
    private void initRecyclerVoucher(RecyclerView recycler, List<String> voucherList) {
        if (adapterVoucher == null) {
            adapterVoucher = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.loadCache(R.id.zds_item_image, item, R.mipmap.default_image);
                }
            };

            recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            recycler.setAdapter(adapterVoucher);
        }
        adapterVoucher.setNewData(voucherList);
    }

    @Override
    public void auditSuccess() {
        // Reports result code 20002 with an empty Intent before closing, so the calling screen can
        // tell that a decision was sent.
        setFragmentResult(20002, new Intent());
        popBackStack();
    }

    @Override
    public void updateData() {
        // The gift row appears only when the order has gifts. Setting new data rebinds every row,
        // which in turn refreshes each nested list from the current detail.
        if (presenter.getDetail().getOrderGiftList().isEmpty()) {
            adapter.setNewData(Arrays.asList("商品信息", "退款信息", "审核说明"));
        } else {
            adapter.setNewData(Arrays.asList("商品信息", "赠品信息", "退款信息", "审核说明"));
        }
    }

    @Override
    public void refreshComplete() {
        // Called when a load ends, so both the first spinner and any pull-to-refresh spinner are
        // turned off here.
        refresh.setRefreshing(false);
    }
}
