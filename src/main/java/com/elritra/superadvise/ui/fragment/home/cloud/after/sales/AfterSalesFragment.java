/*
 * Shows a store's after-sales orders in a pull-to-refresh list that pages in more rows on scroll,
 * while AfterSalesPresenter does all the loading. init builds the presenter from the fragment
 * arguments, wires the views and starts the first refresh with the spinner on. Swiping repeats the
 * refresh, and reaching the list's end calls load. The presenter answers through the
 * IAfterSalesView methods here, which replace or append rows, show empty views and stop the
 * spinner or load-more footer. Each row's button either calls presenter.approve or opens
 * AfterSalesDetailFragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrder;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.AfterSalesPresenter;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesView;

import java.util.List;

public class AfterSalesFragment extends BaseFragment<IAfterSalesView, AfterSalesPresenter> implements IAfterSalesView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_fragment;
    }

    @Override
    public String getTitle() {
        return "售后订单";
    }

    @Override
    public AfterSalesPresenter initPresenter() {
        return new AfterSalesPresenter(getArguments());
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
        // The spinner is switched on by hand because setRefreshing does not fire the refresh
        // listener; refreshComplete switches it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Each row shows type 1 as 退货退款 (return and refund) and any other type as 仅退款 (refund
        // only). It also shows the date as yyyy-MM-dd HH:mm:ss, the styled amount and a count such
        // as 共3件 for three items. The button reads 审核 (review) when approve() is true, otherwise
        // 查看详情 (view details).
        adapter = new BaseQuickAdapter<AfterSalesOrder, BaseViewHolder>(R.layout.after_sales_item) {

            @Override
            protected void convert(BaseViewHolder helper, AfterSalesOrder item) {
                // Registering the button with addOnClickListener is what routes its taps to the
                // item-child listener set below.
                helper.setText(R.id.orderNo, item.getOrderNo())
                        .setText(R.id.type, item.getType() == 1 ? "退货退款" : "仅退款")
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreateDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.returnAmount, TextStyleUtil.priceStyle(item.getReturnAmount(), 0, AfterSalesFragment.this.getContext()))
                        .setText(R.id.productCount, "共" + item.getProductCount() + "件")
                        .setText(R.id.status, item.status())
                        .setText(R.id.approve, item.approve() ? "审核" : "查看详情")
                        .addOnClickListener(R.id.approve);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter calls load when the list is scrolled near its end, and it is bound to
        // recycler so it can watch that scrolling.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // getItem gives null for a position outside the data, so a stale tap is ignored.
            AfterSalesOrder order = (AfterSalesOrder) adapter.getItem(position);
            if (order == null) {
                return;
            }
            if (view.getId() == R.id.approve) {
                // The button text and this branch both come from approve(), so a button reading 审核
                // calls presenter.approve and one reading 查看详情 opens the detail page.
                if (order.approve()) {
                    presenter.approve(order);
                } else {
                    AfterSalesDetailFragment fragment = new AfterSalesDetailFragment();
                    Bundle bundle = new Bundle();
                    // The detail page gets only the order id, under after_sales_order_id, and is
                    // started for a result tagged with CodeDetail.
                    bundle.putString("after_sales_order_id", order.getId());
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, CodeDetail);
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
    }

    private void initRecycler(RecyclerView recycler, List<String> list) {
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.after_sales_item_image, list) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.loadCache2(R.id.image, item, R.mipmap.default_image);
            }
        };
        adapter.setOnItemChildClickListener((listAdapter, view, position) -> {
            String url = (String) listAdapter.getItem(position);
            if (url == null) {
                return;
            }
            BigViewFragment fragment = new BigViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<AfterSalesOrder> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<AfterSalesOrder> data) {
        // An empty or null first page shows the empty-data view instead of an empty list;
        // setEmptyDataView also clears the old rows.
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached, since the
        // adapter takes the view; its retry button repeats the refresh with the spinner on.
        View emptyNetView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        View retry = emptyNetView.findViewById(R.id.zds_click_retry);
        retry.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows first lets the adapter display the empty view, which it shows only
        // when it holds no data.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyNetView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyDataView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        View retry = emptyDataView.findViewById(R.id.zds_click_retry);
        retry.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyDataView);
    }

    /**
     * These last methods pass the presenter's load-more and refresh states on to the adapter and
     * the spinner.
     */
    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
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
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    /**
     * Created in initData; the view callbacks above use it, so they need init to have run first.
     */
    private BaseQuickAdapter<AfterSalesOrder, BaseViewHolder> adapter;
    /**
     * Request code passed when opening AfterSalesDetailFragment, so its result can be told apart.
     */
    private static final int CodeDetail = 10001;

}
