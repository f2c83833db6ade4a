/*
 * Shows a paged, pull-to-refresh list of transfer records and opens the failure details of one
 * record. init binds the two views, builds the adapter and its listeners, then turns the spinner
 * on and asks TransferRecordListPresenter for the first page. The presenter answers through the
 * ITransferRecordView callbacks below, which put pages into the adapter, swap in empty or error
 * views and end the refresh or load-more states. Tapping a row's failed-count view turns that
 * record into JSON and starts TransferFailRecordFragment with it.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.TransferRecord;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.TransferRecordListPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferRecordView;

import java.util.List;

public class TransferRecordFragment extends BaseFragment<ITransferRecordView, TransferRecordListPresenter> implements ITransferRecordView {
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Holds every loaded record; a refresh replaces the list through setNewData and paging appends
     * to it through addData.
     */
    private BaseQuickAdapter<TransferRecord, BaseViewHolder> adapter;

    @Override
    public TransferRecordListPresenter initPresenter() {
        // The presenter receives this fragment's arguments unchanged.
        return new TransferRecordListPresenter(getArguments());
    }

    @Override
    public String getTitle() {
        return getString(R.string.transfer_23);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be bound before initData, which uses refresh and recycler, and the first
        // refresh runs only after the adapter exists so its answer has somewhere to go.
        findViewById(view);
        initData();
        // The spinner is set by hand because setRefreshing does not call the OnRefreshListener;
        // refreshComplete turns it off again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<TransferRecord, BaseViewHolder>(R.layout.transfer_record_item) {
            @Override
            protected void convert(BaseViewHolder holder, TransferRecord item) {
                // Fills one card per record. The failed-count view gets a prefix string plus the
                // number, and its visibility depends on whether getFailedTotal() is non-zero. A
                // missing creation date shows R.string.none instead of a yyyy-MM-dd HH:mm time.
                // The failed-count view is registered for child clicks, which the listener below
                // handles.
                holder.setText(R.id.transferor, item.getOld_name())
                        .setText(R.id.recipient, item.getNew_name())
                        .setText(R.id.memberSum, String.valueOf(item.getMemberTransferTotal()))
                        .setText(R.id.friendSum, String.valueOf(item.getTotal()))
                        .setText(R.id.friendFailSum, getString(R.string.transfer_24) + item.getFailedTotal())
                        .setGone(R.id.friendFailSum, item.getFailedTotal() != 0)
                        .setText(R.id.transferDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm", getString(R.string.none)))
                        .addOnClickListener(R.id.friendFailSum);
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Passing recycler ties the load-more trigger to scrolling this list; each trigger asks
        // the presenter for the next page, which comes back through addData and one of the
        // loadMore callbacks.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            TransferRecord item = (TransferRecord) adapter.getItem(position);
            // getItem gives null for a position outside the data, so a click on a stale position
            // does nothing.
            if (item == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.friendFailSum: {
                    BaseFragment fragment = new TransferFailRecordFragment();
                    Bundle bundle = new Bundle();
                    // The whole record goes over as JSON under "friend_fail_record"; the key and
                    // shape must match what TransferFailRecordFragment reads.
                    bundle.putString("friend_fail_record", JSONObject.toJSONString(item));
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
                break;
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<TransferRecord> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<TransferRecord> list) {
        // An empty or null first page is not handed to the adapter. The user gets a toast and the
        // empty-data view instead, and its retry button starts again from a refresh.
        if (list == null || list.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            // Retry mirrors init: the spinner goes on, then a fresh first page is requested.
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared first so the adapter shows the empty view instead of stale rows.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean b) {
        adapter.setEnableLoadMore(b);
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

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }
}
