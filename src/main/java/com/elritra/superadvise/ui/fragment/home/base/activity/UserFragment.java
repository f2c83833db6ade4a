/*
 * Shows a read-only, pull-to-refresh, paged list of SubscribeMessage reservations and opens
 * InviteFragment when asked. The presenter loads pages through refresh() and load() and answers
 * through the IUserView methods here. The send button asks the presenter for invite permissions,
 * and toInvite carries a permissions string to InviteFragment. Rows never show a checkbox, and the
 * first load starts as soon as the view is built.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.activity.SubscribeMessage;
import com.elritra.superadvise.presenter.fragment.home.base.activity.UserPresenter;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.view.fragment.home.base.activity.IUserView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment<IUserView, UserPresenter> implements IUserView {
    private RecyclerView mRecycler;
    private SwipeRefreshLayout mRefresh;
    private BaseQuickAdapter<SubscribeMessage, BaseViewHolder> mAdapter;
    private QMUIRoundButton mSend;

    @Override
    public UserPresenter initPresenter() {
        return new UserPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_activity_user;
    }

    @Override
    public String getTitle() {
        return "预约信息";
    }

    @Override
    protected void init(View view) {
        // initEvent and initRecycler both use the looked-up views, so findViewById runs first.
        // initRecycler also starts loading, so the adapter and refresh listener must exist before
        // its presenter.refresh().
        super.init(view);
        findViewById(view);
        initEvent();
        initRecycler();
    }
    
    private void findViewById(View view){
        mRefresh = view.findViewById(R.id.zds_refresh);
        mRecycler = view.findViewById(R.id.zds_recycler);
        mSend = view.findViewById(R.id.zds_send);
    }
    
    private void initEvent(){
        mSend.setOnClickListener(v -> presenter.invitePermissions());
    }
    
    private void initRecycler(){
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new BaseQuickAdapter<SubscribeMessage, BaseViewHolder>(R.layout.item_home_base_avtivity_message) {
            @Override
            protected void convert(BaseViewHolder helper, SubscribeMessage item) {
                // The checkbox in the shared row layout is passed false on every bind, as this
                // list has no selection.
                helper.setGone(R.id.zds_item_check, false)
                        .setText(R.id.zds_item_name, "预约人：" + item.showName())
                        .setText(R.id.zds_item_date, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.zds_item_content, item.getMsg_content());
            }
        };
        mRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mRecycler.setAdapter(mAdapter);
        // The spinner is shown before the first request so refreshComplete can hide it when the
        // presenter finishes.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void addData(List<SubscribeMessage> data) {
        mAdapter.addData(data);
    }

    @Override
    public void setNewData(List<SubscribeMessage> data) {
        // A null or empty page shows a toast, clears the rows and shows the empty-data view, then
        // returns, so setNewData(data) is reached only with a non-empty list.
        if(data == null || data.size() == 0){
            toast("暂无数据");
            mAdapter.setNewData(null);
            setEmptyDataView();
            return;
        }
        mAdapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // Existing rows are not cleared here, so the error view appears only when the list is
        // already empty.
        mAdapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        // The retry button shows the spinner and reloads through presenter.refresh().
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enableLoadMore) {
        mAdapter.setEnableLoadMore(enableLoadMore);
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
    public void loadMoreEnd(boolean changeLoadMoreEndGone) {
        mAdapter.loadMoreEnd(changeLoadMoreEndGone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void toInvite(String permissions) {
        // InviteFragment receives the permissions string unchanged and, under "stores", an empty
        // JSON array string on every call.
        InviteFragment fragment = new InviteFragment();
        Bundle data = new Bundle();
        data.putString("permissions", permissions);
        data.putString("stores", JSONArray.toJSONString(new ArrayList<String>()));
        fragment.setArguments(data);
        startFragment(fragment);
    }

}
