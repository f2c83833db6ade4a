/*
 * Shows all activity reservation messages in a paged list with pull-to-refresh and load-more, and
 * offers no search or selection. init starts AllPresenter's first refresh. Swipes and retry
 * buttons start later refreshes, and scrolling near the end starts load. The IAllView methods
 * below update the adapter, empty views and spinner for the presenter. The owning screen supplies
 * a SubscribeFragment.Callback through setCallback; the send button forwards to its
 * invitePermissions, and each new first page triggers its refreshComplete.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.presenter.fragment.home.base.activity.AllPresenter;
import com.elritra.superadvise.view.fragment.home.base.activity.IAllView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.List;

/**
 * 活动预约全部
 */
public class AllFragment extends BaseFragment<IAllView, AllPresenter> implements IAllView {
    private QMUIRoundRelativeLayout mSearchLayout;
    private EditText mInput;
    private TextView mHint;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private QMUIRoundButton mSend;
    private QMUIRoundButton mDistribute;// 分配按钮
    private CheckBox mAll;// 全选
    // ------------ 数据 -----
    private BaseQuickAdapter<SubscribeMessage, BaseViewHolder> mAdapter;
    /**
     * Supplied by setCallback; used by the send button and by setNewData.
     */
    private SubscribeFragment.Callback mCallback;

    @Override
    public AllPresenter initPresenter() {
        return new AllPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initRecycler();
        // 请求数据
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        mSearchLayout = view.findViewById(R.id.zds_search_layout);
        mInput = view.findViewById(R.id.zds_search_input);
        mHint = view.findViewById(R.id.zds_search_hint);
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mSend = view.findViewById(R.id.zds_send);
        mDistribute = view.findViewById(R.id.zds_distribute);// 分配按钮
        mAll = view.findViewById(R.id.zds_all);
    }

    private void initData() {
        // The layout is shared with AssignedFragment; this tab hides the search box, distribute
        // and select-all controls and keeps only the send button.
        mSearchLayout.setVisibility(View.GONE);
        mInput.setVisibility(View.GONE);
        mHint.setVisibility(View.GONE);
        mDistribute.setVisibility(View.GONE);
        mAll.setVisibility(View.GONE);
        mSend.setVisibility(View.VISIBLE);
        mSend.setOnClickListener(v -> {
            mCallback.invitePermissions();
        });
    }

    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows hide their checkbox and show the reserver's name, the creation time formatted as
        // yyyy-MM-dd HH:mm, and the message content.
        mAdapter = new BaseQuickAdapter<SubscribeMessage, BaseViewHolder>(R.layout.item_home_base_avtivity_message) {
            @Override
            protected void convert(BaseViewHolder helper, final SubscribeMessage item) {
                // 设置控件
                helper.setGone(R.id.zds_item_check, false)
                      .setText(R.id.zds_item_name, "预约人：" + item.showName())
                      .setText(R.id.zds_item_date, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm"))
                      .setText(R.id.zds_item_content, item.getMsg_content());
            }
        };
        // 刷新
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        // A swipe shows its own spinner, so only the request is needed here.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        // 加载更多
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Binds load-more to the recycler; when the list nears its end the adapter calls
        // presenter.load for the next page.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void addData(List<SubscribeMessage> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<SubscribeMessage> list) {
        // The callback is notified on every first page, even an empty one, and only when one has
        // been set.
        if (mCallback!=null) mCallback.refreshComplete();
        // A null or empty list shows a toast, clears the rows and installs the empty-data view;
        // the return skips setting the list again.
        if (list == null || list.size() == 0) {
            toast("暂无数据");
            mAdapter.setNewData(null);
            setEmptyDataView();
            return;
        }
        mAdapter.setNewData(list);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached; the adapter
        // shows it in place of rows.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            // Retry shows the spinner by hand for the same reason as in init, then reloads from
            // the first page.
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // BaseQuickAdapter shows the empty view only when it has no rows, so the old rows are
        // cleared first.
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
        // Passing true hides the load-more footer instead of showing an end-of-list message.
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void refresh() {
        // Used by outside callers to reload with a visible spinner.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_activity_all;
    }

    @Override
    public String getTitle() {
        // This tab supplies no title.
        return null;
    }

    public void setCallback(SubscribeFragment.Callback callback) {
        mCallback=callback;
    }
}
