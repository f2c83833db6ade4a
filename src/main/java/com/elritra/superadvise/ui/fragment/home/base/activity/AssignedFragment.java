/*
 * Shows assigned activity reservation messages in a paged list with pull-to-refresh and load-more,
 * and adds a search box for the order follower's name. AssignedPresenter reads that name through
 * getRealName when refreshing. init sends no request, so loading starts from refresh(), a swipe, a
 * search submit or a retry. The IAssignedView methods below update the adapter, empty views and
 * spinner. setNewData calls the callback's refreshComplete without a null check, so setCallback
 * must run before the first result arrives.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.elritra.superadvise.presenter.fragment.home.base.activity.AssignedPresenter;
import com.elritra.superadvise.view.fragment.home.base.activity.IAssignedView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundRelativeLayout;

import java.util.List;

/**
 * 活动预约已分配
 */
public class AssignedFragment extends BaseFragment<IAssignedView, AssignedPresenter> implements IAssignedView {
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
    private SubscribeFragment.Callback mCallback;

    @Override
    public AssignedPresenter initPresenter() {
        return new AssignedPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
        initData();
        initRecycler();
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

    private void initSearch() {
        mSearchLayout.setVisibility(View.VISIBLE);
        // On focus, the overlay hint is hidden and its text moves into the EditText's own hint,
        // and the soft keyboard is toggled. When focus is lost with empty text, the overlay comes
        // back.
        mInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mHint.setVisibility(View.GONE);
                mInput.setHint("输入跟单人姓名");
                if (getActivity() != null) {
                    InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                    // toggleSoftInput flips the keyboard, so gaining focus shows it when it is
                    // hidden.
                    if (manager != null)
                        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (mInput.getText().toString().isEmpty()) {
                mHint.setVisibility(View.VISIBLE);
                mInput.setHint(null);
            }
        });
        // Searching happens only on an editor action, not per keystroke. Any actionId shows the
        // spinner by hand and refreshes from the first page with the current getRealName text.
        mInput.setOnEditorActionListener((v, actionId, event) -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
            return true;
        });
    }

    private void initData() {
        // The layout is shared with AllFragment; here the search box, hint and send button are
        // shown and the distribute and select-all controls are hidden.
        mDistribute.setVisibility(View.GONE);
        mAll.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        mInput.setVisibility(View.VISIBLE);
        mHint.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.VISIBLE);
        // mCallback is dereferenced on click, so setCallback must already have run.
        mSend.setOnClickListener(v -> {
            mCallback.invitePermissions();
        });
    }

    private void initRecycler() {
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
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
        // When the list nears its end the adapter calls presenter.load for the next page.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SubscribeMessage bean = (SubscribeMessage) adapter.getItem(position);
            if (bean == null) return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.zds_item_check);
            if (check != null) check.setChecked(!check.isChecked());
        });
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void addData(List<SubscribeMessage> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<SubscribeMessage> list) {
        // Requires mCallback to be set; it is notified before the list is applied.
        mCallback.refreshComplete();
        // The list is applied first. If it is null or empty, setEmptyDataView then clears it again
        // and installs the empty-data view with a retry button.
        mAdapter.setNewData(list);
        if (list == null || list.size() == 0) {
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached; the adapter
        // shows it in place of rows.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Existing rows are cleared so the error view shows even after an earlier successful load.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        // Retry shows the spinner by hand, since setRefreshing(true) does not call the refresh
        // listener, then reloads.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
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
        // Passing true hides the load-more footer instead of showing an end-of-list message.
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public String getRealName() {
        // Returns the raw input, which is empty when nothing has been typed.
        return mInput.getText().toString();
    }

    @Override
    public void refresh() {
        // Used by outside callers to load or reload with a visible spinner; it is the only entry
        // point that starts the first load without user action.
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
