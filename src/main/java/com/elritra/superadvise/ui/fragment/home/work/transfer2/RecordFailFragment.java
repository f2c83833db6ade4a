/*
 * Lists failed transfer entries in pages with pull-to-refresh, using TransferFailRecordPresenter
 * and ITransferFailRecordView from the transfer package. init binds the views and builds an
 * adapter over the friend-selection row layout. It then turns the spinner on and requests the
 * first page. The presenter replies through the callbacks below, which append or replace rows,
 * show an empty or network-error view with a retry button, and end the refresh and load-more
 * states. No click listeners are registered on the rows.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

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
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.TransferFailRecord;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.TransferFailRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferFailRecordView;

import java.util.List;

/**
 * 功能说明：转移失败记录
 */
public class RecordFailFragment extends BaseFragment<ITransferFailRecordView, TransferFailRecordPresenter> implements ITransferFailRecordView {
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Holds all loaded failure rows; setNewData replaces them and addData appends a page.
     */
    private BaseQuickAdapter<TransferFailRecord, BaseViewHolder> adapter;

    @Override
    public String getTitle() {
        return "转移失败记录";
    }

    @Override
    public TransferFailRecordPresenter initPresenter() {
        // The presenter receives this fragment's arguments unchanged.
        return new TransferFailRecordPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is turned on first because setRefreshing does not call the refresh listener;
        // refreshComplete clears it.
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
        (adapter = new BaseQuickAdapter<TransferFailRecord, BaseViewHolder>(R.layout.transfer_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder holder, TransferFailRecord item) {
                // Shows a cached avatar, with the default picture as fallback, then the name,
                // showType() and getResult(). The check view is passed false through setGone, and
                // the divider's visibility depends on whether the row is at position 0.
                holder.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.line, holder.getAdapterPosition() != 0)
                        .setText(R.id.name, item.getName())
                        .setGone(R.id.check, false)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.type, item.showType())
                        .setText(R.id.code, item.getResult());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Each scroll-triggered load asks the presenter for the next page, which arrives through
        // addData and one of the loadMore callbacks.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // 12dp converted to pixels for the screen density, used as the gap between rows.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(space));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<TransferFailRecord> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<TransferFailRecord> list) {
        // An empty or null first page only shows a toast and the empty-data view; the adapter
        // keeps no rows.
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
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows lets the error view take their place; its retry restarts from the
        // first page with the spinner on.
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
        // gone is passed straight to the adapter, which decides whether the end-of-list footer
        // stays visible.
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
