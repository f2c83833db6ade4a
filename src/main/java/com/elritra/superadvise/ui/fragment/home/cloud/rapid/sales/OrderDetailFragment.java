/*
 * Shows one sales order's details as a vertical list of sections and lets staff copy details,
 * refund, add gifts or push the order to POS. Arguments supply the store, sub-order type and order
 * number; init() and every later refresh ask the presenter to load the order, which answers
 * through updateData(). updateData() stores the OrderDetail in mDetail and rebuilds the section
 * list, and the adapter draws each section from mDetail. Refund and POS push go through the
 * presenter and end in a reload plus result code 20000 for the caller. Adding a gift opens
 * AddGiftFragment with request code 10001, and a 20000 answer reloads the order.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.BigDecimalUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.model.home.cloud.rapid.sales.InfoItem;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderDetail;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderProduct;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.OrderDetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOrderDetailView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IOrderDetailView so OrderDetailPresenter can push loaded data and action outcomes
 * back into this screen.
 */
@SuppressLint("NonConstantResourceId")
public class OrderDetailFragment extends BaseFragment<IOrderDetailView, OrderDetailPresenter> implements IOrderDetailView {

    /**
     * Sub-order type from the arguments; isXiZang() compares it and jumpAddGift() forwards it.
     */
    private String mSubOrderType;
    /**
     * Store parsed from the "store" argument JSON; it is only serialized again for
     * AddGiftFragment.
     */
    private Store mStore;
    /**
     * Order summary whose order number keys every presenter call; when it comes from a QR payload
     * only the order number is set.
     */
    private OrderList mList;
    /**
     * Name of the page that opened this one, compared in backEvent() to decide how many back-stack
     * entries to pop.
     */
    private String mPrePage = "";

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    /**
     * Outer adapter with one row per DetailPage section; the rows carry no data themselves and are
     * drawn from mDetail.
     */
    private BaseQuickAdapter<DetailPage, BaseViewHolder> mAdapter;

    /**
     * Latest loaded order, null until the first updateData(); the section binder and getInfoData()
     * both read it.
     */
    private OrderDetail mDetail = null;

    /**
     * Reloads the order when the started AddGiftFragment (request 10001) returns result 20000 with
     * a non-null Intent; any other code pair, or a null Intent, is ignored.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 10001:
                    switch (resultCode) {
                        case 20000:
                            mRefresh.setRefreshing(true);
                            presenter.refresh(mList.getOrderNo());
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public OrderDetailPresenter initPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_order_detail_fragment;
    }

    @Override
    public String getTitle() {
        return "订单详情";
    }

    /**
     * When the previous page is "确认订单" (confirm order), pops three entries so the user goes back
     * past the pages that led here. The third pop is wrapped so a failure there is only logged,
     * not thrown. Any other previous page pops just this fragment.
     */
    private void backEvent() {
        if (StringUtil.isEquals("确认订单", mPrePage)) {
            popBackStack();
            popBackStack();
            try {
                popBackStack();
            } catch (Exception e) {
                Log.e("===", e.getMessage(), e);
            }
        } else {
            popBackStack();
        }
    }

    /**
     * Takes focus on the root view each time the fragment resumes so it receives key events. The
     * hardware back key then goes through backEvent() like the top-bar back button. Only
     * ACTION_DOWN of KEYCODE_BACK is consumed; every other key returns false and passes on.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        backEvent();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    /**
     * Reads the arguments once. "store" must hold JSON that parses into a Store.
     */
    @Override
    protected void initArguments(@NonNull Bundle bundle) {
        super.initArguments(bundle);
        {
            mSubOrderType = bundle.getString("sub_order_type");
        }
        {
            String string = bundle.getString("store");
            JSONObject object = JSONObject.parseObject(string);
            mStore = object.toJavaObject(Store.class);
        }

        {
            // A full OrderList JSON under "order_list_one" takes precedence over the QR payload
            // key.
            if (bundle.containsKey("order_list_one")) {
                String string = bundle.getString("order_list_one");
                JSONObject object = JSONObject.parseObject(string);
                mList = object.toJavaObject(OrderList.class);
            } else if (bundle.containsKey("qr_code_orderNo_payTotal_createDate")) {
                JSONObject object = JSONObject.parseObject(bundle.getString("qr_code_orderNo_payTotal_createDate"));
                mList = new OrderList();
                mList.setOrderNo(object.getString("orderNo"));
            }
        }

        // Stays null if the caller did not pass "previous_page", so backEvent() then pops just
        // once.
        mPrePage = bundle.getString("previous_page");
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        {
            mRefresh = view.findViewById(R.id.refresh);
            mRecycler = view.findViewById(R.id.recycler);
        }
    }

    /**
     * The top-bar back button shares backEvent() with the hardware back key, so both pop the same
     * number of pages.
     */
    @Override
    protected void initTopBar(QMUITopBarLayout topBarLayout) {
        super.initTopBar(topBarLayout);
        topBarLayout.addLeftBackImageButton().setOnClickListener(v -> {
            backEvent();
        });
    }

    /**
     * Sets up pull-to-refresh, the sectioned adapter with its child-click actions and the list. It
     * then starts the first load, showing the spinner until refreshComplete() clears it.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        {
            mRefresh.setColorSchemeResources(R.color.color_theme);
            mRefresh.setOnRefreshListener(() -> {
                presenter.refresh(mList.getOrderNo());
            });
        }
        {
            // The adapter starts with no data; updateData() supplies the section list. Each
            // section type gets its own layout through the delegate set below.
            mAdapter = new BaseQuickAdapter<DetailPage, BaseViewHolder>((List<DetailPage>) null) {
                @Override
                protected void convert(BaseViewHolder helper, DetailPage item) {
                    // Rows bound before any order has loaded are left empty instead of reading a
                    // null mDetail.
                    if (mDetail == null) {
                        return;
                    }
                    switch (item) {
                        case UserInfo:
                            helper.setText(R.id.nameAndMobile, mDetail.nameAndMobile())
                                    .setText(R.id.address, mDetail.getAddress())
                                    .addOnClickListener(R.id.copy);
                            break;
                        case ProductInfo:
                            //### init product
                            {
                                RecyclerView recyclerProduct = helper.getView(R.id.recycler);
                                initRecyclerProduct(recyclerProduct, mDetail.getOrderGoodsDTOList());
                            }
                            //### init discount
                            RecyclerView recyclerDiscount = helper.getView(R.id.recyclerDiscount);
                            {
                                // The discount list is rebuilt from getInfoData(null) on every
                                // bind, so it always reflects the current mDetail.
                                initRecyclerDiscount(recyclerDiscount);
                            }
                            //### switch expand or collapse
                            {
                                View switchLayout = helper.getView(R.id.switchLayout);
                                TextView expandOrCollapse = helper.getView(R.id.expandOrCollapse);
                                View arrow = helper.getView(R.id.arrow);
                                // The click reads the current visibility of the discount list
                                // instead of a stored flag. Visible means collapse: the label
                                // becomes "查看全部" (view all), AnimUtil.init gets (0, -180, 200) for
                                // the arrow and the list is hidden; otherwise each step is
                                // reversed.
                                switchLayout.setOnClickListener(v -> {
                                    boolean collapse = recyclerDiscount.getVisibility() == View.VISIBLE;
                                    expandOrCollapse.setText(collapse ? "查看全部" : "收起");
                                    arrow.startAnimation(AnimUtil.init(
                                            collapse ? 0 : -180,
                                            collapse ? -180 : 0,
                                            200
                                    ));
                                    recyclerDiscount.setVisibility(collapse ? View.GONE : View.VISIBLE);
                                });
                            }
                            //### order status
                            {
                                // Text and colour both come from the OrderDetail model, so a
                                // status change needs no edit here.
                                String orderStatusText = mDetail.orderStatusText();
                                int orderStatusColor = mDetail.orderStatusColor();
                                helper.setText(R.id.orderStatus, orderStatusText).setTextColor(R.id.orderStatus, orderStatusColor);
                            }
                            //### count price
                            {
                                int sp13 = R.dimen.sp_13;
                                int sp18 = R.dimen.sp_18;
                                int grayText = R.color.text_dark_gray;
                                int textMoney = R.color.text_money;
                                // Three text pieces are styled piece by piece through parallel
                                // arrays. The count text is 13sp gray, the currency sign 13sp in
                                // the money colour and the amount 18sp in the money colour. All
                                // three arrays must keep the same length and order.
                                String[] chars = new String[]{
                                        "共" + mDetail.getTotalNumberOfGoods() + "件商品，实付",
                                        "¥",
                                        TextStyleUtil.price(mDetail.getPayTotal())
                                };
                                helper.setText(R.id.countAndPrice, TextStyleUtil.style(
                                        chars,
                                        new int[]{sp13, sp13, sp18},
                                        new int[]{grayText, textMoney, textMoney},
                                        getContext()
                                ));
                            }
                            //### refund btn
                            {
                                // The hint and the refund button share one visibility flag; the
                                // click action is registered even when they are hidden.
                                helper.setGone(R.id.hint, mDetail.showRefund())
                                        .setGone(R.id.orderRefund, mDetail.showRefund())
                                        .addOnClickListener(R.id.orderRefund);
                            }
                            //### add gift
                            {
                                // The add-gift button shows only for the "xiZang" sub-order type
                                // and when the order's addGift field is "1".
                                helper.setGone(R.id.addGoods, isXiZang() && "1".equals(mDetail.getAddGift())).addOnClickListener(R.id.addGoods);
                            }
                            //### push pos
                            {
                                // Push status "3" hides the POS button. Status "2" labels it
                                // "推送POS" (push to POS) and any other status "已推送" (pushed), but
                                // only status "2" makes a click do anything.
                                helper.setGone(R.id.pushPOS, !"3".equals(mDetail.getPushStatus()))
                                        .setText(R.id.pushPOS, "2".equals(mDetail.getPushStatus()) ? "推送POS" : "已推送")
                                        .addOnClickListener(R.id.pushPOS);
                            }
                            break;
                        case OrderInfo:
                            // Order and pay sections share the same title-plus-list layout; only
                            // getInfoData() decides their rows.
                            helper.setText(R.id.title, item.getLabel());
                            RecyclerView recyclerOrder = helper.getView(R.id.recycler);
                            initRecyclerInfo(recyclerOrder, getInfoData(item));
                            break;
                        case PayInfo:
                            helper.setText(R.id.title, item.getLabel());
                            RecyclerView recyclerPayInfo = helper.getView(R.id.recycler);
                            initRecyclerInfo(recyclerPayInfo, getInfoData(item));
                            break;
                        // The three coupon sections fall through to the same binding and differ
                        // only in the rows getInfoData() returns.
                        case CouponRedemptionPeriod:
                        case CouponRefundProcessingTime:
                        case Coupon5Info:
                            helper.setText(R.id.title, item.getLabel());
                            RecyclerView recyclerCouponRedemptionPeriod = helper.getView(R.id.recycler);
                            initRecyclerInfo(recyclerCouponRedemptionPeriod, getInfoData(item));
                            break;
                    }
                }
            };
            // Must be set before data arrives, so each section's ordinal maps to its own layout.
            mAdapter.setMultiTypeDelegate(getMultiTypeDelegate());
            mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
                DetailPage item = adapter.getItem(position);
                if (item != null) {
                    switch (view1.getId()) {
                        case R.id.copy:
                            // Each branch checks the row type as well as the view id, because view
                            // ids such as R.id.copy could also exist in other section layouts.
                            if (DetailPage.UserInfo.compareTo(item) == 0) {
                                copyToClipboard(mDetail.nameAndMobileAndAddress());
                            }
                            break;
                        case R.id.orderRefund:
                            if (DetailPage.ProductInfo.compareTo(item) == 0) {
                                // An offline refund blocks a second refund here. Otherwise a
                                // confirm dialog warns that money goes back to the customer, and
                                // only its confirm action calls submitRefund; refundSuccess()
                                // follows on success.
                                if (mDetail.isOffLineRefund()) {
                                    toast("该订单已线下退款，无法操作退款");
                                } else {
                                    new DialogUtil(getContext()).two("发起退款金额将原路退回顾客账户，请谨慎操作", () -> {
                                        presenter.submitRefund(mList.getOrderNo());
                                    }).show();
                                }
                            }
                            break;
                        case R.id.addGoods:
                            if (DetailPage.ProductInfo.compareTo(item) == 0) {
                                // Once push status is "1", a gift can no longer be added, even
                                // though the button may still be visible.
                                if ("1".equals(mDetail.getPushStatus())) {
                                    toast("订单已推送，无法新增赠品");
                                } else {
                                    jumpAddGift();
                                }
                            }
                            break;
                        case R.id.pushPOS:
                            if (DetailPage.ProductInfo.compareTo(item) == 0) {
                                // A confirm dialog guards the POS push; pushSuccess() handles the
                                // result.
                                if ("2".equals(mDetail.getPushStatus())) {
                                    new DialogUtil(getContext()).two("是否推送订单信息到POS系统", () -> {
                                        presenter.pushPOS(mList.getOrderNo());
                                    }).show();
                                }
                            }
                            break;
                    }
                }
            });
        }
        {
            mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // Spacing between outer sections is set once here; the nested lists add their own
            // decorations.
            mRecycler.addItemDecoration(new CustomItemDecoration(
                    0,
                    getResources().getDimensionPixelSize(R.dimen.dp_10),
                    getResources().getDimensionPixelSize(R.dimen.dp_10)
            ));
            mRecycler.setAdapter(mAdapter);
        }
        {
            // The first load starts as soon as the views are ready; mList must already be set by
            // initArguments().
            mRefresh.setRefreshing(true);
            presenter.refresh(mList.getOrderNo());
        }
    }

    /**
     * Maps every DetailPage value to its own view type, using the ordinal as the type id and the
     * enum's layout as that type's layout.
     */
    private MultiTypeDelegate<DetailPage> getMultiTypeDelegate() {
        MultiTypeDelegate<DetailPage> multiTypeDelegate = new MultiTypeDelegate<DetailPage>() {
            @Override
            protected int getItemType(DetailPage entity) {
                // Ordinals stay unique per enum value, so the type ids never collide; reordering
                // the enum changes the ids but keeps the mapping consistent.
                return entity.ordinal();
            }
        };
        for (DetailPage item : DetailPage.values()) {
            multiTypeDelegate.registerItemType(item.ordinal(), item.getLayoutResId());
        }
        return multiTypeDelegate;
    }

    /**
     * Builds the label/value rows for a section from mDetail, so mDetail must be set before any
     * call. Null is not a section: it requests the discount breakdown. UserInfo and ProductInfo
     * yield an empty list.
     */
    private List<InfoItem> getInfoData(DetailPage item) {
        List<InfoItem> list = new ArrayList<>();
        // Discount rows: first the total, then one row per coupon with its discount, then the
        // rounding-off amount. For example, a zeroPrice of 0.50 and a couponMoneyTotal of 20 give
        // a total of 20.50 before BigDecimalUtil.toPrice formats it.
        if (item == null) {
            list.add(new InfoItem("订单已享优惠", BigDecimalUtil.toPrice(BigDecimalUtil.add(mDetail.getZeroPrice(), mDetail.getCouponMoneyTotal())), false));
            List<Coupon> couponList = mDetail.getLoLifeCouponDTOList();
            if (couponList != null) {
                for (Coupon coupon : couponList) {
                    list.add(new InfoItem(coupon.getProductName(), BigDecimalUtil.toPrice(coupon.getDiscountAmount()), false));
                }
            }
            list.add(new InfoItem("抹零金额", BigDecimalUtil.toPrice(mDetail.getZeroPrice()), false));
            return list;
        }
        // Rows built with true show a copy button. Rows built with the "多行" (multi-line) type show
        // their value in the remark view instead.
        switch (item) {
            case UserInfo:
                break;
            case ProductInfo:
                break;
            case OrderInfo:
                list.add(new InfoItem("订单编号", mDetail.getOrderNo(), true));
                if (StringUtil.isNotEmpty(mDetail.getOutOrderNo())) {
                    list.add(new InfoItem("云POS编号", mDetail.getOutOrderNo(), true));
                }
                if (StringUtil.isNotEmpty(mDetail.getMemberMobile())) {
                    list.add(new InfoItem("导购输入会员号码", mDetail.getMemberMobile(), false));
                }
                list.add(new InfoItem("创建时间", DateUtil.date2Str(mDetail.getCreateDate(), "yyyy-MM-dd HH:mm:ss"), false));
                list.add(new InfoItem("付款时间", DateUtil.date2Str(mDetail.getPayDate(), "yyyy-MM-dd HH:mm:ss"), false));
                list.add(new InfoItem("标记类型", mDetail.isOffLineRefund() ? "线下已退款" : "", false));
                list.add(new InfoItem("主销顾问", mDetail.getUserName(), false));
                // The remark is the only order-info row built with the "多行" (multi-line) type, so
                // initRecyclerInfo() shows it in the remark view.
                list.add(new InfoItem("备注", mDetail.getRemark(), "多行"));
                break;
            case PayInfo:
                list.add(new InfoItem("支付流水", mDetail.getTradeNo(), false));
                break;
            case CouponRedemptionPeriod:
                // Only coupons with a redeem time make rows, so an empty result means updateData()
                // leaves this section out. The refund-time section below follows the same rule.
                List<Coupon> couponList = mDetail.getLoLifeCouponDTOList();
                if (couponList != null) {
                    for (Coupon coupon : couponList) {
                        if (coupon.getRedeemTime() != null) {
                            list.add(new InfoItem(coupon.getProductName(), DateUtil.date2Str(coupon.getRedeemTime(), "yyyy-MM-dd HH:mm:ss"), false));
                        }
                    }
                }
                break;
            case CouponRefundProcessingTime:
                List<Coupon> couponList1 = mDetail.getLoLifeCouponDTOList();
                if (couponList1 != null) {
                    for (Coupon coupon : couponList1) {
                        if (coupon.getRefundTime() != null) {
                            list.add(new InfoItem(coupon.getProductName(), DateUtil.date2Str(coupon.getRefundTime(), "yyyy-MM-dd HH:mm:ss"), false));
                        }
                    }
                }
                break;
            case Coupon5Info:
                // One row per flash ticket, with its series number as the label and its name as a
                // multi-line value.
                for (Coupon5 coupon5 : mDetail.getFlashTicketList()) {
                    list.add(new InfoItem(coupon5.getSeriesNo(), coupon5.getName(), "多行"));
                }
                break;
        }
        return list;
    }

    /**
     * Rebinds the product list with a new adapter for the given products. Metal weight, gold price
     * and material fee rows show only for products that say so.
     */
    private void initRecyclerProduct(RecyclerView recycler, List<OrderProduct> list) {
        BaseQuickAdapter<OrderProduct, BaseViewHolder> adapter = new BaseQuickAdapter<OrderProduct, BaseViewHolder>(R.layout.rapid_sales_list_product, list) {
            @Override
            protected void convert(BaseViewHolder helper, OrderProduct item) {
                helper.setText(R.id.batchNo, item.getBatchNo())
                        .setText(R.id.productName, item.getProductName())
                        .setText(R.id.seriesNo, item.getSeriesNo())
                        .setGone(R.id.metalWeightLayout, item.showMetalWeight())
                        .setText(R.id.metalWeight, TextStyleUtil.price(item.getMetalWeight()))
                        .setGone(R.id.goldCurrentPriceLayout, item.isWeightPrice())
                        .setText(R.id.goldCurrentPrice, TextStyleUtil.price(item.getGoldCurrentPrice()))
                        .setGone(R.id.materialUnitFeeLayout, item.isWeightPrice())
                        .setText(R.id.materialUnitFee, TextStyleUtil.price(item.getMaterialUnitFee()))
                        .setText(R.id.productSellPrice, TextStyleUtil.price(item.getProductSellPrice()))
                        .setText(R.id.subtotal, TextStyleUtil.price(item.getSubtotal()));
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The tag marks a decoration as already added, so rebinding a reused holder does not stack
        // spacing again on each bind.
        if (recycler.getTag() == null) {
            CustomItemDecoration decoration = new CustomItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.dp_15),
                    getResources().getDimensionPixelSize(R.dimen.dp_15),
                    0
            );
            recycler.addItemDecoration(decoration);
            recycler.setTag(decoration);
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Fills the collapsible discount list with the getInfoData(null) rows: total saved, each
     * coupon, then the rounding-off amount.
     */
    private void initRecyclerDiscount(RecyclerView recycler) {
        BaseQuickAdapter<InfoItem, BaseViewHolder> adapter = new BaseQuickAdapter<InfoItem, BaseViewHolder>(R.layout.rapid_sales_order_detail_discount_item, getInfoData(null)) {
            @Override
            protected void convert(BaseViewHolder helper, InfoItem item) {
                helper.setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if (recycler.getTag() == null) {
            CustomItemDecoration decoration = new CustomItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.dp_5),
                    getResources().getDimensionPixelSize(R.dimen.dp_5),
                    getResources().getDimensionPixelSize(R.dimen.dp_20)
            );
            recycler.addItemDecoration(decoration);
            recycler.setTag(decoration);
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Shared binder for the order, pay and coupon sections. Each row shows its label, an optional
     * copy button and its value in either the single-line or the multi-line remark view.
     */
    private void initRecyclerInfo(RecyclerView recycler, List<InfoItem> list) {
        BaseQuickAdapter<InfoItem, BaseViewHolder> adapter = new BaseQuickAdapter<InfoItem, BaseViewHolder>(R.layout.rapid_sales_order_detail_info_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, InfoItem item) {
                helper.setText(R.id.label, item.getLabel())
                        .setGone(R.id.copy, item.isShowCopy())
                        .addOnClickListener(R.id.copy);
                TextView value = helper.getView(R.id.value);
                // The two value views are exclusive: "多行" (multi-line) items fill the remark view
                // and hide the single-line view, and all others do the reverse.
                if ("多行".equals(item.getType())) {
                    helper.setText(R.id.remark, item.getValue())
                            .setGone(R.id.remark, true)
                            .setGone(R.id.value, false);
                } else {
                    value.setSelected(true);
                    helper.setText(R.id.value, item.getValue())
                            .setGone(R.id.value, true)
                            .setGone(R.id.remark, false);
                }
            }
        };
        // Copy clicks re-check isShowCopy, so a row that was not built for copying never copies
        // even if its button is clicked.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            InfoItem item = adapter1.getItem(position);
            if (item != null) {
                switch (view.getId()) {
                    case R.id.copy:
                        if (item.isShowCopy()) {
                            copyToClipboard(item.getValue());
                        }
                        break;
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        if (recycler.getTag() == null) {
            CustomItemDecoration decoration = new CustomItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen.dp_15),
                    getResources().getDimensionPixelSize(R.dimen.dp_15),
                    getResources().getDimensionPixelSize(R.dimen.dp_15)
            );
            recycler.addItemDecoration(decoration);
            recycler.setTag(decoration);
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Opens the add-gift screen with the same sub-order type, store and order list JSON this
     * screen received. Request code 10001 routes its answer to onFragmentResult().
     */
    private void jumpAddGift() {
        AddGiftFragment fragment = new AddGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sub_order_type", getSubOrderType());
        bundle.putString("store", JSONObject.toJSONString(mStore));
        bundle.putString("order_list_one", JSONObject.toJSONString(mList));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, 10001);
    }

    @Override
    public String getSubOrderType() {
        return mSubOrderType;
    }

    /**
     * Case depends on StringUtil.isEquals; only the exact value "xiZang" shows the add-gift
     * button.
     */
    private boolean isXiZang() {
        return StringUtil.isEquals(getSubOrderType(), "xiZang");
    }

    /**
     * Fixed order: user, products and order info first, then the three coupon sections only when
     * they have rows, then payment info last.
     */
    @Override
    public void updateData(OrderDetail data) {
        // Must be assigned before the getInfoData() checks below, which read mDetail.
        mDetail = data;
        List<DetailPage> list = new ArrayList<>();
        list.add(DetailPage.UserInfo);
        list.add(DetailPage.ProductInfo);
        list.add(DetailPage.OrderInfo);

        // Calling getInfoData() here decides whether the section appears at all, so an empty
        // coupon section is never shown as a blank card.
        if (!getInfoData(DetailPage.CouponRedemptionPeriod).isEmpty()) {
            list.add(DetailPage.CouponRedemptionPeriod);
        }
        if (!getInfoData(DetailPage.CouponRefundProcessingTime).isEmpty()) {
            list.add(DetailPage.CouponRefundProcessingTime);
        }
        if (!getInfoData(DetailPage.Coupon5Info).isEmpty()) {
            list.add(DetailPage.Coupon5Info);
        }
        list.add(DetailPage.PayInfo);


        // Replacing the whole list makes every visible section rebind against the new mDetail.
        mAdapter.setNewData(list);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    /**
     * After a refund, reloads the order and reports 20000 to the fragment that opened this one, so
     * it can refresh too.
     */
    @Override
    public void refundSuccess() {
        mRefresh.setRefreshing(true);
        presenter.refresh(mList.getOrderNo());
        setFragmentResult(20000, new Intent());
    }

    /**
     * Same as a refund: reloads the order to show the new push status, then reports 20000 to the
     * opener.
     */
    @Override
    public void pushSuccess() {
        mRefresh.setRefreshing(true);
        presenter.refresh(mList.getOrderNo());
        setFragmentResult(20000, new Intent());
    }
}
