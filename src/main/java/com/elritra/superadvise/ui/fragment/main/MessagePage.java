/*
 * Shows the message list in three tabs that share one RecyclerView, each tab backed by its own
 * adapter, and passes list events between that view and MessagePresenter. The presenter reads the
 * selected index through select(). It pushes rows back through setNewData, addData and the
 * load-more and empty-view callbacks, all of which act on whichever adapter adapter() returns for
 * that index. A reload starts on init, on pull-down, when a tab with no rows is selected, and when
 * the search or detail screen reports back. Tapping a row opens either a web page or a detail
 * screen.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFrameLayout;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.model.message.MessageItem;
import com.elritra.superadvise.model.message.MessageSearch;
import com.elritra.superadvise.presenter.fragment.main.MessagePresenter;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.message.DetailFragment;
import com.elritra.superadvise.ui.fragment.message.SearchFragment;
import com.elritra.superadvise.view.fragment.main.IMessageView;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class MessagePage extends BaseFrameLayout<IMessageView, MessagePresenter> implements IMessageView {
    // startFragmentForResult
    public static final int codeSearch = 10201;
    /**
     * Request codes for the search and detail screens; onFragmentResult tells their results apart
     * by these values.
     */
    public static final int codeDetail = 10202;

    private QMUITabSegment tabs;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * One adapter per tab, all built by initAdapter; only the one picked by select is attached to
     * the recycler at a time, and the others keep their rows while hidden.
     */
    private BaseQuickAdapter<Message, BaseViewHolder> allAdapter, unreadAdapter, todoAdapter;

    private int select = 0;


    public MessagePage(Context context) {
        super(context);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A null Intent means any result is ignored, even from the detail screen. Only a search result
     * with code 20001 changes the filter; detail results 20002 or 20003 just reload.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == codeSearch && resultCode == 20001) {
                // The filter arrives as JSON under the "search" extra and is stored on the
                // presenter before reloading, so the new request uses it.
                MessageSearch search = JSONObject.parseObject(data.getStringExtra("search"), MessageSearch.class);
                presenter.setSearch(search);

                refresh();
            } else if (requestCode == codeDetail) {
                if (resultCode == 20002 || resultCode == 20003) {
                    refresh();
                }
            }
        }
    }


    /**
     * Clearing all three adapters, not just the visible one, makes onTabSelected find the other
     * tabs empty, so they are fetched again when next selected.
     */
    private void refresh() {
        // 清空列表
        allAdapter.setNewData(null);
        unreadAdapter.setNewData(null);
        todoAdapter.setNewData(null);
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.main_message_fragment;
    }


    @Override
    protected String getTitle() {
        return getStr(R.string.message_1);
    }


    @Override
    protected MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The search button in the top bar opens the search screen with the current filter.
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right)
                .setOnClickListener(v -> jumpSearch());
    }


    /**
     * findViewById must run before initData, which registers listeners on those views and selects
     * the first tab.
     */
    @Override
    protected void init() {
        super.init();
        findViewById();
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }


    private void findViewById() {
        tabs = findViewById(R.id.tabs);
        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-down reloads through the presenter only; unlike refresh(), the adapters keep their
        // rows until new data arrives.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        allAdapter = initAdapter();
        unreadAdapter = initAdapter();
        todoAdapter = initAdapter();
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same dp_12 spacing is passed for all three sides of each item.
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(allAdapter);

        // 初始化tabs
        int[] strRes = {R.string.message_2, R.string.message_3, R.string.message_4};
        for (int str : strRes) {
            tabs.addTab(new QMUITabSegment.Tab(getStr(str)));
        }
        tabs.setDefaultNormalColor(Color.parseColor("#818181"));
        tabs.setDefaultSelectedColor(Color.parseColor("#3E80F1"));
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The index must be stored before adapter() is called, because both adapter() and
                // the presenter's select() read it.
                select = index;
                recycler.setAdapter(adapter());
                // A tab is fetched only when its adapter has no rows, on first display or after
                // refresh() emptied it; otherwise its kept rows are shown again.
                if (adapter().getData().size() == 0) {
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onTabUnselected(int index) {
            }

            @Override
            public void onTabReselected(int index) {
            }

            @Override
            public void onDoubleTap(int index) {
            }
        });
        // Starts on the all tab, matching the default select of 0 and allAdapter being attached
        // above.
        tabs.selectTab(0);
    }

    private BaseQuickAdapter<Message, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<Message, BaseViewHolder> adapter;
        adapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.message_page_item) {
            @Override
            protected void convert(BaseViewHolder helper, Message item) {
                helper.setText(R.id.title, item.getMsgType())
                        .setGone(R.id.btnDCL, "1".equals(item.getTodo()))
                        .setGone(R.id.btnYCL, "2".equals(item.getTodo()))
                        .setGone(R.id.btnWXCL, "0".equals(item.getTodo()))
                        .setGone(R.id.btnDY, "1".equals(item.getSeen()))
                        .setGone(R.id.btnYJJ, "-2".equals(item.getTodo()))
                        .setGone(R.id.hint, "会员跟进提醒".equals(item.getMsgType()))
                        .addOnClickListener(R.id.clickContent);
                // Each bind rebuilds the nested label/value list inside the row, because row views
                // are reused for different messages.
                setRecycler((RecyclerView) helper.getView(R.id.mapRecycler), item);
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Every adapter binds load-more to the same RecyclerView. The loaded page is appended to
        // the selected tab; the presenter drops it if the tab changed meanwhile.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Only taps on child views registered with addOnClickListener, here clickContent, reach
        // this listener; a null item at a stale position is ignored.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            Message message = (Message) adapter1.getItem(position);
            if (message == null) {
                return;
            }
            jumpDetail(message);
        });
        return adapter;
    }

    private void setRecycler(RecyclerView recycler, Message msg) {
        // A fresh adapter over msg.showMap() is made on every bind, so the nested list always
        // matches the message being bound.
        BaseQuickAdapter<MessageItem, BaseViewHolder> adapter = new BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.message_page_item_in, msg.showMap()) {
            @Override
            protected void convert(BaseViewHolder helper, MessageItem item) {
                helper.setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }


    private void jumpSearch() {
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // The current filter is sent as JSON so the search screen can start from it; its answer
        // returns to onFragmentResult under codeSearch.
        bundle.putString("search", JSONObject.toJSONString(presenter.getSearch()));
        searchFragment.setArguments(bundle);
        startFragmentForResult(searchFragment, codeSearch);
    }

    private void jumpDetail(Message message) {
        // Messages of this type open a web page at MyBuild.URL plus the message's page path and
        // return no result; every other type opens the detail screen, whose result codes 20002 or
        // 20003 trigger a reload.
        if ("会员跟进提醒".equals(message.getMsgType())) {
            CommonWebFragment historyFragment = new CommonWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", MyBuild.URL + message.getPageUrl());
            historyFragment.setArguments(bundle);
            startFragment(historyFragment);
        } else {
            DetailFragment detailFragment = new DetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", JSONObject.toJSONString(message));
            detailFragment.setArguments(bundle);
            startFragmentForResult(detailFragment, codeDetail);
        }
    }

    private BaseQuickAdapter<Message, BaseViewHolder> adapter() {
        return select == 0 ? allAdapter : (select == 1 ? unreadAdapter : todoAdapter);
    }

    @Override
    public void addData(List<Message> data) {
        // Rows go to the tab selected now. If the tab changed while the request was running, the
        // presenter has dropped them.
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<Message> data) {
        // A null or empty page shows a toast and the empty-data view instead of setting the rows.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent without attaching, so its layout
        // params fit that parent. Tapping it retries with the spinner shown, and the rows are
        // cleared first so the empty view becomes visible.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Same steps as the error view but with the no-data layout, inflated through the main
        // fragment rather than the activity.
        View view = getMainFragment().getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }


    @Override
    public void setEnableLoadMore(boolean enable) {
        // Load-more state changes only on the visible adapter; hidden tabs keep their own
        // settings.
        adapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter().loadMoreFail();
    }


    @Override
    public int select() {
        return select;
    }

    @Override
    public void updateTab(int all, int unread, int todo) {
        // Counts above 99 keep the number and add a plus, e.g. unread 120 shows as "（120+）" while
        // 99 shows as "（99）". The first tab's label is left unchanged.
        tabs.getTab(1).setText(getStr(R.string.message_3) + "（" + unread + (unread > 99 ? "+" : "") + "）");
        tabs.getTab(2).setText(getStr(R.string.message_4) + "（" + todo + (todo > 99 ? "+" : "") + "）");
        tabs.notifyDataChanged();
        // The total count goes to the main fragment instead of to a tab label.
        getMainFragment().updateMessageCount(all);
    }
}
