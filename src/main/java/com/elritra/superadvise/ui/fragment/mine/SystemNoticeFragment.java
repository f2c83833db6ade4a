/*
 * Shows system notices in a pull-to-refresh list with paged loading, each item rendering its HTML
 * contents in an embedded web view. The presenter drives the list through the view callbacks:
 * setNewData replaces the first page, addData appends later pages, and the load-more and refresh
 * methods update the adapter footer and the swipe spinner. Empty or failed results swap in an
 * empty view whose retry button restarts a refresh. Tapping a notice whose activity type is "200"
 * opens its activity page in a web screen.
 */
package com.elritra.superadvise.ui.fragment.mine;

import android.text.TextUtils;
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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.web.DWebView;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.presenter.fragment.mine.SystemNoticePresenter;
import com.elritra.superadvise.view.fragment.mine.ISystemNoticeView;

import java.util.List;

public class SystemNoticeFragment extends BaseFragment<ISystemNoticeView, SystemNoticePresenter> implements ISystemNoticeView {
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;
    private BaseQuickAdapter<SystemNotice, BaseViewHolder> adapter;

    @Override
    public SystemNoticePresenter initPresenter() {
        return new SystemNoticePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.system_notice_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // Views must be bound before initData, which attaches the adapter and listeners to them.
        findViewById(view);
        initData();
        // The spinner is shown manually because calling presenter.refresh directly does not
        // trigger the swipe gesture's indicator.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        recycler = view.findViewById(R.id.recycler);
        refresh = view.findViewById(R.id.refresh);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<SystemNotice, BaseViewHolder>(R.layout.mine_system_notice_item) {
            @Override
            protected void convert(BaseViewHolder holder, SystemNotice item) {
                // The activity name is shown only when it is non-empty, and the separator line
                // only when the notice has HTML contents; the creation date is formatted to the
                // second.
                holder.setText(R.id.activityName, item.getActivity_name())
                        .setGone(R.id.activityName, !TextUtils.isEmpty(item.getActivity_name()))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.line, !TextUtils.isEmpty(item.getContents()));
                DWebView webView = holder.getView(R.id.webView);
                DWebView.setWebContentsDebuggingEnabled(false);
                // The contents are treated as a complete HTML document in UTF-8 and reloaded each
                // time the row is bound.
                webView.loadData(item.getContents(), "text/html", "utf-8");
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing the RecyclerView lets the adapter request the next page when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            SystemNotice systemNotice = (SystemNotice) adapter.getItem(position);
            if (systemNotice != null) {
                // Only notices of activity type "200" react to taps; other notices do nothing.
                if ("200".equals(systemNotice.getActivity_type())) {
                    jumpWeb(systemNotice.getActivity_page());
                }
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int px = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(px, px, 0));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<SystemNotice> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<SystemNotice> data) {
        // An empty first page is reported by a toast and the empty-data view, and the adapter
        // keeps no old rows.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first is what makes the adapter display the empty view in place of the
        // list.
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
        // Same as the error view but with the no-data layout; both offer retry through
        // zds_click_retry.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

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
        // The gone flag is passed through to the adapter's end-of-list footer unchanged.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
