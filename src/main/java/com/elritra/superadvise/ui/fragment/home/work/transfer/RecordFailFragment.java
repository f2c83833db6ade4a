/*
 * Lists the failed items of one transfer record, with pull-to-refresh and paged load-more. The
 * record comes from the arguments and is exposed through getRecord. Refresh and paging are handed
 * to the presenter. The presenter reports back through the IRecordFailView methods, which fill the
 * adapter, switch to an empty or error view, or end the spinner and the load-more footer.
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
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.FailRecord;
import com.elritra.superadvise.model.home.work.transfer.Record;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.RecordFailPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.IRecordFailView;

import java.util.List;

/**
 * Description: 转移失败记录
 */
public class RecordFailFragment extends BaseFragment<IRecordFailView, RecordFailPresenter> implements IRecordFailView {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private BaseQuickAdapter<FailRecord, BaseViewHolder> mAdapter;

    /**
     * Parsed once in initArguments; read through getRecord.
     */
    private Record mRecord;

    @Override
    public RecordFailPresenter initPresenter() {
        return new RecordFailPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return "转移失败记录";
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The arguments must carry the record as a JSON string under friend_fail_record.
        mRecord = JSONObject.parseObject(arguments.getString("friend_fail_record")).toJavaObject(Record.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        (mAdapter = new BaseQuickAdapter<FailRecord, BaseViewHolder>(R.layout.transfer_record_fail_item) {

            @Override
            protected void convert(BaseViewHolder helper, FailRecord item) {
                // The divider view's state depends on whether the row is at binding position 0.
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setGone(R.id.line, helper.getBindingAdapterPosition() != 0)
                        .setText(R.id.name, item.getName())
                        .setText(R.id.type, item.showType())
                        .setText(R.id.failMsg, item.getFaileMsg())
                ;
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of mRecycler triggers presenter.load for the next page.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        int paddingMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mRecycler.addItemDecoration(new CustomItemDecoration(paddingMargin));
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);

        // The first page is fetched right away, with the spinner shown until refreshComplete.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<FailRecord> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<FailRecord> data) {
        // A null or empty first page shows a toast and the empty-data view instead of replacing
        // the list.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            mAdapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout parameters but not attached; the retry
        // button restarts a full refresh with the spinner on.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(
                click -> {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
        );
        // The data is cleared so the adapter has no rows and shows the empty view set next.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Built the same way as the error view but from the empty-data layout; its retry also
        // refreshes.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(
                click -> {
                    mRefresh.setRefreshing(true);
                    presenter.refresh();
                }
        );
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
        // gone is passed to loadMoreEnd to say whether the end-of-list footer is hidden.
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public Record getRecord() {
        // Returns the record parsed from the arguments, or null if initArguments has not run yet.
        return mRecord;
    }
}
