/*
 * Shows one merchant's frozen commission entries as a paged list, with the frozen total from the
 * arguments shown above it. The presenter reads the merchant id through getMerId and drives
 * loading. It reports back through setNewData for a first page, addData for later pages, and the
 * refresh, load-more and empty-view callbacks. Pull-to-refresh, the retry button on either empty
 * view and the first open all call presenter.refresh. Reaching the list end calls presenter.load.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.BigDecimalUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.mine.commission.FrozenDetail;
import com.elritra.superadvise.presenter.fragment.mine.commission.FrozenDetailPresenter;
import com.elritra.superadvise.view.fragment.mine.commission.IFrozenDetailView;

import java.util.List;

public class FrozenDetailFragment extends BaseFragment<IFrozenDetailView, FrozenDetailPresenter> implements IFrozenDetailView {

    /**
     * Read from the "merId" argument and only handed out through getMerId; it stays null if that
     * key is absent.
     */
    private String mMerId;
    /**
     * Shown in mFrozen exactly as passed, with no number formatting applied here.
     */
    private String mFrozenAmount;
    private SwipeRefreshLayout mRefresh;
    private TextView mFrozen;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<FrozenDetail, BaseViewHolder> mAdapter;

    @Override
    public FrozenDetailPresenter initPresenter() {
        return new FrozenDetailPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.commission_settle_frozen_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_33);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The arguments bundle must not be null here; missing keys just leave the fields null.
        mMerId = arguments.getString("merId");
        mFrozenAmount = arguments.getString("frozen");
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        mRefresh = parent.findViewById(R.id.refresh);
        mFrozen = parent.findViewById(R.id.frozen);
        mRecycler = parent.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View parent) {
        super.init(parent);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Only starts the reload; the spinner stays on until the presenter calls refreshComplete.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mFrozen.setText(mFrozenAmount);
        mAdapter = new BaseQuickAdapter<FrozenDetail, BaseViewHolder>(R.layout.commission_settle_frozen_detail_item) {
            @Override
            protected void convert(BaseViewHolder holder, FrozenDetail frozenDetail) {
                // Binds one entry: the date is formatted with the pattern below, and the rebate
                // amount goes through BigDecimalUtil rather than being shown raw.
                holder.setText(R.id.departmentCode, frozenDetail.code())
                        .setText(R.id.departmentName, frozenDetail.getDepartment_name())
                        .setText(R.id.createDate, DateUtil.date2Str(frozenDetail.getCreate_date(), "yyyy-MM-dd HH:mm:ss"))
                        .setText(R.id.orderNo, frozenDetail.getOrder_no())
                        .setText(R.id.amount, BigDecimalUtil.toString(frozenDetail.getRebate_amount()));
                TextView departmentName = holder.getView(R.id.departmentName);
                // A TextView only runs marquee scrolling while selected, so long department names
                // can scroll if the row layout uses marquee ellipsizing.
                departmentName.setSelected(true);
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing mRecycler binds the load-more trigger to this list, so scrolling to the end asks
        // the presenter for the next page.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dp_15 = getResources().getDimensionPixelSize(R.dimen.dp_15);
        mRecycler.addItemDecoration(new CustomItemDecoration(dp_15, dp_15, 0));
        mRecycler.setAdapter(mAdapter);
        // SwipeRefreshLayout.setRefreshing(true) does not fire the refresh listener, so the first
        // fetch is started explicitly on the next line.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<FrozenDetail> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<FrozenDetail> data) {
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
        // The parent is passed only for layout params; attachToRoot is false because the adapter
        // attaches the view as its empty view.
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clears the rows first; the adapter shows an empty view only when it holds no data.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(emptyView);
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
    public String getMerId() {
        return mMerId;
    }
}
