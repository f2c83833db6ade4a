/*
 * Shows a paginated list of exchange orders with pull-to-refresh and load-more, and leaves paging
 * to the presenter, which pushes pages back through the view callbacks below. init wires the views
 * and starts the first refresh. Each row binds one Exchange and builds its own nested list of
 * PointOrderDetail lines. Row clicks lead to the dialer, copying a waybill, receive or remind
 * requests, or a member's own record list. Subclasses decide through isMember whether the member
 * header of each row is shown.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.exchange.record.Exchange;
import com.elritra.superadvise.model.home.base.exchange.record.PointOrderDetail;
import com.elritra.superadvise.presenter.fragment.home.base.exchange.record.ExchangeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IExchangeRecordView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Generic over the view and presenter types so subclasses can supply their own presenter via
 * initPresenter; each subclass must also answer isMember, which convert reads for every row.
 */
public abstract class BaseExchangeRecordFragment<V extends IExchangeRecordView,
        P extends ExchangeRecordPresenter<V>> extends BaseFragment<V, P> implements IExchangeRecordView {

    /**
     * These three are null until init runs; findViewById sets the views, and initRecycler creates
     * the adapter that the callbacks below use.
     */
    public SwipeRefreshLayout refresh;
    public RecyclerView recycler;
    public BaseQuickAdapter<Exchange, BaseViewHolder> adapter;

    @Override
    protected void init(View view) {
        // findViewById must run before initRecycler, which dereferences refresh and recycler right
        // away; the spinner is turned on by hand because setRefreshing does not fire the refresh
        // listener.
        super.init(view);
        findViewById(view);
        initRecycler();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<Exchange, BaseViewHolder>(R.layout.item_home_exchange_record) {
            @Override
            protected void convert(BaseViewHolder holder, Exchange item) {
                // Member lists hide the header with avatar, name and grade, and give it no click
                // listener, so the topLayout click case below only fires in non-member lists.
                if (isMember()) {
                    holder.setGone(R.id.topLayout, false);
                } else {
                    holder
                            .loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                            .setText(R.id.name, item.name())
                            .setText(R.id.memberGradeName, item.getMemberGradeName())
                            .addOnClickListener(R.id.topLayout)
                            .setGone(R.id.topLayout, true);
                }

                holder
                        .setText(R.id.mobile, item.getCustomer_mobile()).addOnClickListener(R.id.mobile)
                        .setText(R.id.address, item.getAddress())
                        .setText(R.id.payDate, item.payDate())
                        .setText(R.id.pickupTime, item.pickupTime())
                        .setGone(R.id.see, !TextUtils.isEmpty(item.getWaybill())).addOnClickListener(R.id.see);

                String order_status = item.getOrder_status();
                // The confirm button is shown only for pickup_way "0" with status "已发货", where it
                // reads "领取提醒"; "待领取" and all other statuses hide it.
                if ("待领取".equals(order_status) && "0".equals(item.getPickup_way())) {
                    holder.setGone(R.id.confirm, false);
                } else if ("已发货".equals(order_status) && "0".equals(item.getPickup_way())) {
                    holder.setGone(R.id.confirm, true).setText(R.id.confirm, "领取提醒").addOnClickListener(R.id.confirm);
                } else {
                    holder.setGone(R.id.confirm, false);
                }

                // Each bind builds a fresh inner adapter over this order's detail lines and passes
                // the status so the inner list can label its first line.
                initRecycler(holder.getView(R.id.recycler), item.getPointOrderDetails(), item.getOrder_status());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of recycler calls presenter.load; the presenter answers through
        // addData, loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Exchange exchange = (Exchange) adapter.getItem(position);
            // getItem can return null for a position outside the data, for example a header or
            // footer, so such clicks are ignored.
            if (exchange == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.mobile:
                    if (TextUtils.isEmpty(exchange.getCustomer_mobile())) {
                        return;
                    }
                    new DialogUtil(getContext())
                            .two("跳转到拨号页", () -> {
                                // ACTION_DIAL only fills in the number in the dialer and does not
                                // place the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + exchange.getCustomer_mobile()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }).show();
                    break;
                case R.id.see:
                    // Clicking without a waybill shows a toast instead of the dialog.
                    if (TextUtils.isEmpty(exchange.getWaybill())) {
                        toast("暂无物流单号");
                        break;
                    }
                    new DialogUtil(getContext())
                            .one("复制单号", getResources().getColor(R.color.text_black), "知道了", () -> copyToClipboard(exchange.getWaybill()))
                            .show();
                    break;
                case R.id.confirm:
                    String order_status = exchange.getOrder_status();
                    if ("待领取".equals(order_status) && "0".equals(exchange.getPickup_way())) {
                        // Both receive and remind need a cached unionid; without one a toast
                        // explains why and no request is sent.
                        if (TextUtils.isEmpty(UserInfo.getCache().getUnionid())) {
                            toast("当前账号未绑定微信，无法使用确认领取功能");
                            break;
                        }
                        new DialogUtil(getContext())
                                .two("是否已经领取？", () -> presenter.receive(exchange.getOrder_no()))
                                .show();
                    } else if ("已发货".equals(order_status) && "0".equals(exchange.getPickup_way())) {
                        if (TextUtils.isEmpty(UserInfo.getCache().getUnionid())) {
                            toast("当前账号未绑定微信，无法使用领取提醒功能");
                            break;
                        }
                        new DialogUtil(getContext())
                                .two("提醒会员领取", () -> presenter.remind(exchange.getOrder_no()))
                                .show();
                    }
                    break;
                case R.id.topLayout:
                    // Opens the member-only list, passing the row's customer_id under "member_id";
                    // the new fragment hands its arguments to its presenter.
                    MemberExchangeRecordFragment fragment = new MemberExchangeRecordFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("member_id", exchange.getCustomer_id());
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                    break;
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new CustomItemDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10)));
        recycler.setAdapter(adapter);
    }

    public void copyToClipboard(String str) {
        // Without an attached activity there is no system service to reach, so the copy is
        // silently skipped.
        if (getActivity() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", str);
        clipboard.setPrimaryClip(clip);
        toast("复制成功");
    }

    private void initRecycler(RecyclerView recyclerView, List<PointOrderDetail> pointOrderDetails, String statusStr) {
        // The inner adapter is bound to the given list at construction, so later changes to this
        // order's details show only on the next bind.
        BaseQuickAdapter<PointOrderDetail, BaseViewHolder> adapter = new BaseQuickAdapter<PointOrderDetail, BaseViewHolder>(R.layout.item_home_exchange_record_in, pointOrderDetails) {
            @Override
            protected void convert(BaseViewHolder holder, PointOrderDetail item) {
                String productValue = "";
                // Builds points first, then money, joined by "+": value 200 with money 12.5 gives
                // "200积分+¥12.50"; a null or zero value and zero money give an empty string.
                if (item.getProduct_value() != null && item.getProduct_value() != 0) {
                    productValue = item.getProduct_value() + "积分";
                }
                if (item.getProduct_money() != null && item.getProduct_money().compareTo(BigDecimal.ZERO) != 0) {
                    if (!TextUtils.isEmpty(productValue)) {
                        productValue += "+";
                    }
                    // The pattern groups thousands and keeps two decimals, so 1234.5 becomes
                    // "1,234.50".
                    productValue += "¥" + new DecimalFormat(",##0.00").format(item.getProduct_money());
                }
                // The order status text is set only on the first line (adapter position 0); every
                // other line gets null, so the status appears once per order.
                holder
                        .loadCache(R.id.image, item.getImages(), R.mipmap.default_image)
                        .setText(R.id.groupName, item.groupName())
                        .setText(R.id.orderStatus, holder.getAdapterPosition() == 0 ? statusStr : null)
                        .setText(R.id.productName, item.getProduct_name())
                        .setText(R.id.number, "x" + item.getNumber())
                        .setText(R.id.productValue, productValue);
            }
        };
        // Turning off nested scrolling keeps the inner list from scrolling on its own inside the
        // outer row.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void scanSuccess() {
        // Reloads the list from the first page with the spinner shown, as init does.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<Exchange> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<Exchange> data) {
        // A null or empty first page is replaced by the "no data" view, whose retry starts a new
        // refresh.
        adapter.setNewData(data);
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating against the recycler's parent gives the empty view correct layout params
        // without attaching it; clearing the data first makes the adapter show the empty view.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the "no data" layout; both retry buttons trigger refresh
        // with the spinner on.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean isEnable) {
        // These callbacks only forward the presenter's paging state to the adapter's load-more
        // footer or to the refresh spinner.
        adapter.setEnableLoadMore(isEnable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // When gone is true, the footer is hidden rather than showing an end-of-list message.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return "兑换记录";
    }
}
