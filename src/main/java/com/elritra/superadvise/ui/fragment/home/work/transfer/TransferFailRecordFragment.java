/*
 * Lists failed transfer records page by page through TransferFailRecordPresenter. It refreshes on
 * open, again on pull-down or from the empty views' retry buttons, and calls presenter.load when
 * the list scrolls to its end. The presenter drives the list through the view methods below,
 * replacing or appending rows and setting the load-more footer's state. Rows reuse the
 * friend-selection item layout, with the record's result text in its code field.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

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

public class TransferFailRecordFragment extends BaseFragment<ITransferFailRecordView, TransferFailRecordPresenter> implements ITransferFailRecordView {

    public static final String keyRecord = "transfer_friend_fail";

    @Override
    public TransferFailRecordPresenter initPresenter() {
        return new TransferFailRecordPresenter(getArguments());
    }

    @Override
    public String getTitle() {
        return getString(R.string.transfer_28);
    }

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<TransferFailRecord, BaseViewHolder> adapter;

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
        refresh.setRefreshing(true);
        // Shows the spinner before the first request; refreshComplete hides it.
        presenter.refresh();
    }

    private void findViewById(View root) {
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        (adapter = new BaseQuickAdapter<TransferFailRecord, BaseViewHolder>(R.layout.transfer_select_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, TransferFailRecord item) {
                // Fills avatar, name, type and the record's result into the item layout shared
                // with the friend picker.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setGone(R.id.check, false)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.type, item.showType())
                        .setText(R.id.code, item.getResult());
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Unlike the friend picker, reaching the end asks the presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // 12dp converted to pixels and handed to CustomItemDecoration for the rows.
        int height = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(height));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<TransferFailRecord> list) {
        // Appends a later page below the rows already shown.
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<TransferFailRecord> list) {
        // An empty or missing first page brings a toast and the empty view rather than an empty
        // list.
        if (list == null || list.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Retry from the network error view restarts with a refresh, showing the spinner first.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the items lets the adapter show the empty view set next.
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
    public void setEnableLoadMore(boolean isEnable) {
        // Called by the presenter to switch the load-more footer on or off.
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
    public void loadMoreEnd(boolean b) {
        // Marks the list as fully loaded; the flag goes to the adapter unchanged.
        adapter.loadMoreEnd(b);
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
