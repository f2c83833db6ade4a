/*
 * Shows the service evaluation list for one store, with pull to refresh and paged loading. The
 * store is read from a JSON string in the bundle, and the ListPresenter reads it through getStore.
 * The fragment starts a refresh, and the presenter calls back into the view methods to replace or
 * append rows, show empty or error views, and end the refresh and load-more states. Tapping an
 * item's detail button opens a web page for that order.
 */
package com.elritra.superadvise.ui.fragment.home.work.service.evaluation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.service.evaluation.Evaluation;
import com.elritra.superadvise.presenter.fragment.home.work.service.evaluation.ListPresenter;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.view.fragment.home.work.service.evaluation.IListView;

import java.util.List;

//服务评价列表页面
public class ListFragment extends BaseFragment<IListView, ListPresenter> implements IListView {
    private BaseQuickAdapter<Evaluation, BaseViewHolder> mAdapter;
    /**
     * Parsed once in initArguments and exposed to the presenter through getStore.
     */
    private Store mStore;

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    @Override
    public ListPresenter initPresenter() {
        return new ListPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return "服务评价";
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Expects a "store" key holding Store JSON in the bundle passed in; fastjson maps it to a
        // Store object.
        mStore = JSONObject.parseObject(savedInstanceState.getString("store")).toJavaObject(Store.class);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mRefresh = rootView.findViewById(R.id.refresh);
        mRecycler = rootView.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        //加载控件
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        mAdapter = new BaseQuickAdapter<Evaluation, BaseViewHolder>(R.layout.service_evaluation_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, Evaluation item) {
                helper.setText(R.id.payDate, item.getPayDateText())
                        .setText(R.id.createDate, item.getCreateDateText())
                        .setText(R.id.score, item.getScore().toString())
                        .setTextColor(R.id.score, item.getScoreColor())
                        .setTextColor(R.id.scoreLabel, item.getScoreColor())
                        .setBackgroundColor(R.id.line, item.getLineColor())
                        .setText(R.id.memberName, item.getMemberNameText())
                        .setText(R.id.memberMobile, item.getMemberMobileText())
                        .setText(R.id.userName, item.getUserNameText())
                        .addOnClickListener(R.id.jumpDetailH5);
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Loading more is triggered once the list scrolls to its end, and the presenter ends it
        // with loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Position indexes the adapter's data list, which holds only Evaluation rows.
            Evaluation item = mAdapter.getData().get(position);
            switch (view.getId()) {
                case R.id.jumpDetailH5: {
                    jumpDetailH5(item);
                    break;
                }
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
        //开始执行请求
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void jumpDetailH5(Evaluation evaluation) {
        CommonWebFragment commonWebFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        // The detail URL is the fixed ServiceEvaluationDetail prefix with the order number
        // appended.
        bundle.putString("url", Url.Html.ServiceEvaluationDetail + evaluation.getOrderNo());
        commonWebFragment.setArguments(bundle);
        startFragment(commonWebFragment);
    }

//////////////////////////////////////刷新界面

    @Override
    public void addData(List<Evaluation> list) {
        mAdapter.addData(list);
    }

    @Override
    public void setNewData(List<Evaluation> list) {
        // A null or empty first page shows a toast and the empty view instead of clearing the list
        // through the adapter.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        mAdapter.setNewData(list);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params without being attached; the
        // retry button restarts a full refresh.
        View rootView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        rootView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        // The data is cleared so that the adapter shows the empty view in place of old rows.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(rootView);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view but with the no-data layout; its retry button also runs a full
        // refresh.
        View rootView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        rootView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(rootView);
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
    public Store getStore() {
        return mStore;
    }
}
