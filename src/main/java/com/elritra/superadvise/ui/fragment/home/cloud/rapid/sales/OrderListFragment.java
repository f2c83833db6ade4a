/*
 * Shows a paged, pull-to-refresh list of orders for one store and sub-order type, and each order
 * card holds its own nested list of products. The presenter drives loading and answers through the
 * view callbacks here: setNewData, addData, the load-more methods and the empty views. The
 * fragment in turn exposes the current search, store and sub-order type to it. Row actions either
 * go to the presenter or open other fragments, and the search, open-order and detail screens are
 * started for a result that onFragmentResult turns into a refresh. Per-row countdown timers are
 * tracked in a shared list so that rebinding and onDestroy can cancel them.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderList;
import com.elritra.superadvise.model.home.cloud.rapid.sales.OrderProduct;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Search;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.OrderListPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IOrderListView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment<IOrderListView, OrderListPresenter> implements IOrderListView {

    /**
     * Argument key for the sub-order type, read in initArguments and passed on to the open-order
     * and detail fragments.
     */
    public static final String keySubOrderType = "sub_order_type";

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private View mOpenOrder;

    private BaseQuickAdapter<OrderList, BaseViewHolder> mAdapter;

    /**
     * Current filter: it starts empty, is replaced by the search screen's result, and is
     * serialized back to that screen each time it opens.
     */
    private Search mSearch = new Search();
    /**
     * Replaced in initArguments from the "store" JSON argument, and forwarded as JSON to every
     * fragment opened from here.
     */
    private Store mStore = new Store();
    private String mSubOrderType;

    /**
     * Every countdown still running in a row, so that rebinding, timer finish and onDestroy can
     * cancel them.
     */
    private final List<CountDownTimer> mTimers = new ArrayList<>();

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Request codes match the starts in this class: 10001 is the open-order screen and
        // refreshes whatever its result code, 10005 is the detail screen and refreshes only on
        // result 20000, and 10004 is the search screen.
        if (requestCode == 10001) {
            autoRefresh(true);
            return;
        }

        if (requestCode == 10005 && resultCode == 20000) {
            autoRefresh(true);
            return;
        }

        if (requestCode == 10004) {
            // A search return without data is ignored and the old filter stays; otherwise the
            // returned JSON replaces mSearch and the list reloads from the top.
            if (data != null) {
                mSearch = JSONObject.parseObject(data.getStringExtra("search")).toJavaObject(Search.class);
                autoRefresh(true);
            }
        }

    }

    @Override
    public OrderListPresenter initPresenter() {
        return new OrderListPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_list_fragment;
    }

    @Override
    public String getTitle() {
        return "订单列表";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // The bundle must hold a "store" JSON string; the parsed Store replaces the default
        // created at the field.
        mSubOrderType = bundle.getString(keySubOrderType);
        mStore = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);

        mRefresh = rootView.findViewById(R.id.refresh);
        mRecycler = rootView.findViewById(R.id.recycler);
        mOpenOrder = rootView.findViewById(R.id.openOrder);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);

        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(v -> {
            SearchFragment fragment = new SearchFragment();

            Bundle bundle = new Bundle();
            // Passes the current filter so the search screen can start from it; the result comes
            // back under the same key in onFragmentResult.
            bundle.putString("search", JSONObject.toJSONString(mSearch));
            fragment.setArguments(bundle);

            startFragmentForResult(fragment, 10004);
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        mRefresh.setColorSchemeResources(R.color.color_theme);
        // A manual pull only calls the presenter, because the gesture already shows the spinner;
        // refreshComplete clears it.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        mAdapter = new BaseQuickAdapter<OrderList, BaseViewHolder>(R.layout.rapid_sales_list_order) {
            @Override
            protected void convert(BaseViewHolder holder, OrderList item) {
                item.checkStatus();

                holder.setText(R.id.orderNo, "订单号：" + item.getOrderNo())
                        .addOnClickListener(R.id.copy)
                        .setTextColor(R.id.orderStatus, item.orderStatusColor())
                        .setText(R.id.orderStatus, item.orderStatusText())
                        .setText(R.id.countAndPrice, TextStyleUtil.style(new String[]{"共" + item.getTotalNumberOfGoods() + "件商品，实付 ", "¥", TextStyleUtil.price(item.getPayTotal())}, new int[]{R.dimen.sp_13, R.dimen.sp_13, R.dimen.sp_18}, new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money}, OrderListFragment.this.getContext()));

                // The countdown shows while showCountdown is true, and the same flag drives the
                // cancel and scan-pay buttons below.
                boolean show = item.showCountdown();
                TextView countdown = holder.getView(R.id.countdown);
                countdown.setVisibility(show ? View.VISIBLE : View.GONE);
                // A recycled holder still carries the timer of the row it showed before, so that
                // timer is cancelled and dropped from mTimers; otherwise it would keep writing
                // into this TextView.
                if (countdown.getTag() != null) {
                    CountDownTimer old = (CountDownTimer) countdown.getTag();
                    old.cancel();
                    mTimers.remove(old);
                    countdown.setTag(null);
                }
                if (show) {
                    // Remaining time is createDate plus 30 minutes minus now. For example, an
                    // order created at 10:00 and bound at 10:12 gets 1,080,000 ms, which the ticks
                    // show counting down from 18:00.
                    long milliseconds = item.getCreateDate().getTime() + 30 * 60 * 1000 - System.currentTimeMillis();
                    countdown.setTag(getCountDownTimer(holder, milliseconds, countdown));
                }

                // The hint appears only for order status "5"; an empty status hides it.
                holder.getView(R.id.withdrawnHint).setVisibility(TextUtils.isEmpty(item.getOrderStatus()) ? View.GONE : (("5".equals(item.getOrderStatus())) ? View.VISIBLE : View.GONE));

                holder.setGone(R.id.cancelOrder, show).addOnClickListener(R.id.cancelOrder);
                holder.setGone(R.id.scanPay, show).addOnClickListener(R.id.scanPay);

                // The label is "推送POS" for push status "2" and "已推送" otherwise; the click handler
                // below acts only on "2".
                holder.setGone(R.id.pushPOS, !"3".equals(item.getPushStatus())).setText(R.id.pushPOS, "2".equals(item.getPushStatus()) ? "推送POS" : "已推送").addOnClickListener(R.id.pushPOS);

                // A new product adapter is built on every bind, from this order's goods list.
                initRecycler(holder.getView(R.id.recyclerProduct), item);
            }

            // Starts a one-second countdown, registers it in mTimers and returns it so the caller
            // can keep it in the view tag.
            private CountDownTimer getCountDownTimer(BaseViewHolder holder, long milliseconds, TextView countdown) {
                CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the remaining milliseconds as minutes and seconds.
                        countdown.setText(DateUtil.long2Str(millisUntilFinished, "mm:ss"));
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out the row is rebound, so convert reads showCountdown
                        // again and updates the countdown and buttons for the current item.
                        notifyItemChanged(holder.getBindingAdapterPosition());
                        this.cancel();
                        mTimers.remove(this);
                    }
                };
                countDownTimer.start();
                mTimers.add(countDownTimer);
                return countDownTimer;
            }
        };

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end asks the presenter for the next page, which replies with addData
        // and one of the load-more callbacks.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            OrderList item = mAdapter.getData().get(position);
            if (item == null) return;

            int id = view.getId();
            if (id == R.id.copy) {
                copyToClipboard(item.getOrderNo());
            } else if (id == R.id.scanPay) {
                jumpQRCode(item);
            } else if (id == R.id.cancelOrder) {
                // Cancel and push both ask for confirmation first; the presenter's success
                // callback then reloads the list.
                new DialogUtil(getContext()).two("是否确认取消该订单，取消后将无法继续支付", () -> presenter.cancelOrder(item.getOrderNo())).show();
            } else if (id == R.id.pushPOS) {
                // Push is offered only for push status "2"; a tap on the button does nothing for
                // other values.
                if ("2".equals(item.getPushStatus()))
                    new DialogUtil(getContext()).two("是否推送订单信息到POS系统", () -> presenter.pushPOS(item.getOrderNo())).show();
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderList item = mAdapter.getData().get(position);
            if (item == null) return;

            jumpOrderDetail(item);
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(padding, padding, padding));
        mRecycler.setAdapter(mAdapter);

        // The presenter's check answers in checkNotPushOrderNumberSuccess, which decides whether
        // to ask for confirmation before opening a new order.
        mOpenOrder.setOnClickListener(v -> presenter.checkNotPushOrderNumber());

        // First load on creation; there is no scroll because the list is still empty.
        autoRefresh(false);
    }

    /**
     * Sets the spinner itself because a refresh started from code has no pull gesture to show it.
     * Scrolling is requested after a search or a returning screen so the top of the reloaded list
     * is visible.
     */
    private void autoRefresh(boolean scroll) {
        mRefresh.setRefreshing(true);
        presenter.refresh();
        if (scroll) mRecycler.scrollToPosition(0);
    }

    private void initRecycler(RecyclerView recycler, OrderList item) {
        BaseQuickAdapter<OrderProduct, BaseViewHolder> orderProductAdapter = getOrderProductAdapter(item);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(orderProductAdapter);
        // The view tag records whether this recycled nested list already has its decoration, so
        // the padding is created once per view rather than once per bind.
        if (recycler.getTag() == null) {
            int paddingStart = getResources().getDimensionPixelSize(R.dimen.dp_16), paddingEnd = getResources().getDimensionPixelSize(R.dimen.dp_20);
            CustomItemDecoration decoration = new CustomItemDecoration(paddingStart, paddingEnd, 0);
            recycler.addItemDecoration(decoration);
            recycler.setTag(decoration);
        } else {
            // re-add the stored decoration so it is not applied twice on rebinding
            RecyclerView.ItemDecoration decoration = (RecyclerView.ItemDecoration) recycler.getTag();
            recycler.removeItemDecoration(decoration);
            recycler.addItemDecoration(decoration);
        }
    }

    private BaseQuickAdapter<OrderProduct, BaseViewHolder> getOrderProductAdapter(OrderList item) {
        // Items come straight from the order's goods list, and tapping any product opens the same
        // order detail as tapping the card.
        BaseQuickAdapter<OrderProduct, BaseViewHolder> orderProductAdapter = new BaseQuickAdapter<OrderProduct, BaseViewHolder>(R.layout.rapid_sales_list_product, item.getOrderGoodsDTOList()) {
            @Override
            protected void convert(BaseViewHolder holder, OrderProduct orderProduct) {
                // The gold price, material fee and subtotal rows are always passed false, while
                // the metal weight row follows showMetalWeight.
                holder.setText(R.id.batchNo, orderProduct.getBatchNo())
                        .setText(R.id.productName, orderProduct.getProductName())
                        .setText(R.id.seriesNo, orderProduct.getSeriesNo())
                        .setGone(R.id.metalWeightLayout, orderProduct.showMetalWeight())
                        .setText(R.id.metalWeight, TextStyleUtil.price(orderProduct.getMetalWeight()))
                        .setGone(R.id.goldCurrentPriceLayout, false)
                        .setGone(R.id.materialUnitFeeLayout, false)
                        .setText(R.id.productSellPrice, TextStyleUtil.price(orderProduct.getProductSellPrice()))
                        .setGone(R.id.subtotalLayout, false);
            }
        };
        orderProductAdapter.setOnItemClickListener((adapter, view, position) -> jumpOrderDetail(item));
        return orderProductAdapter;
    }

    private void jumpOpenOrder() {
        OpenOrderFragment fragment = new OpenOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(keySubOrderType, getSubOrderType());
        bundle.putString("store", JSONObject.toJSONString(mStore));
        fragment.setArguments(bundle);

        // Any exception thrown while starting the fragment is caught and not rethrown.
        try {
            startFragmentForResult(fragment, 10001);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void jumpOrderDetail(OrderList item) {
        OrderDetailFragment fragment = new OrderDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keySubOrderType, getSubOrderType());
        bundle.putString("store", JSONObject.toJSONString(mStore));
        // The detail screen receives the whole list item as JSON under "order_list_one", and its
        // result returns with request code 10005.
        bundle.putString("order_list_one", JSONObject.toJSONString(item));
        fragment.setArguments(bundle);

        startFragmentForResult(fragment, 10005);
    }

    private void jumpQRCode(OrderList item) {
        // These keys match what QRCodeFragment reads: payTotal for the price, createDate for the
        // expiry, and orderNo for the saved image name.
        JSONObject data = new JSONObject();
        data.put("orderNo", item.getOrderNo());
        data.put("payTotal", item.getPayTotal());
        data.put("createDate", item.getCreateDate());

        QRCodeFragment fragment = new QRCodeFragment();

        // Reuses this fragment's own argument bundle, which already carries "store" and the
        // sub-order type, and adds the page label and the order JSON. Without arguments, nothing
        // opens.
        if (getArguments() == null) return;
        Bundle bundle = getArguments();
        bundle.putString("previous_page", "订单列表");
        bundle.putString("qr_code_orderNo_payTotal_createDate", data.toJSONString());
        fragment.setArguments(bundle);

        // Started without a request code, so returning from the QR screen does not trigger a
        // refresh here.
        startFragment(fragment);
    }

    @Override
    public void addData(List<OrderList> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<OrderList> data) {
        // A null or empty first page shows a toast and the empty-data view instead of an empty
        // list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent to get layout params, but not attached to it; the
        // adapter shows the view once its data is cleared.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared first so the adapter has nothing to show but the empty view.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public Search getSearch() {
        return mSearch;
    }

    @Override
    public Store getStore() {
        return mStore;
    }

    @Override
    public String getSubOrderType() {
        return mSubOrderType;
    }

    @Override
    public void checkNotPushOrderNumberSuccess(String message) {
        // An empty message means nothing blocks opening a new order; otherwise the message is
        // shown, and the open-order screen opens only on confirm.
        if (TextUtils.isEmpty(message)) {
            jumpOpenOrder();
        } else {
            new DialogUtil(getContext()).two(message, this::jumpOpenOrder).show();
        }
    }

    @Override
    public void cancelOrderSuccess() {
        // Both success callbacks reload from the first page without scrolling.
        autoRefresh(false);
    }

    @Override
    public void pushPOSSuccess() {
        autoRefresh(false);
    }

    @Override
    public void onDestroy() {
        // Cancels any timer still running, so none ticks or rebinds a row after the fragment is
        // gone.
        for (CountDownTimer timer : mTimers) timer.cancel();
        mTimers.clear();
        super.onDestroy();
    }
}
