/*
 * Shows the user's messages in one RecyclerView under three tabs, and each tab has its own adapter
 * that is swapped into that shared view. The presenter loads pages and calls back through the
 * IMessageView methods, and their list updates go to the adapter of whichever tab is selected when
 * the call runs, as chosen by mSelect. Searching and opening a message start result-returning
 * fragments through the parent MainFragment, and their results trigger a full reload. Tab titles
 * are rewritten with unread and to-do counts, and the total count is passed up to MainFragment.
 */
package com.elritra.superadvise.ui.fragment.main;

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
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.message.Message;
import com.elritra.superadvise.model.message.MessageItem;
import com.elritra.superadvise.model.message.MessageSearch;
import com.elritra.superadvise.presenter.fragment.main.MessagePresenter;
import com.elritra.superadvise.ui.fragment.message.DetailFragment;
import com.elritra.superadvise.ui.fragment.message.SearchFragment;
import com.elritra.superadvise.view.fragment.main.IMessageView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * 消息
 */
public class MessageFragment extends BaseFragment<IMessageView, MessagePresenter> implements IMessageView {

    private QMUITabSegment mTabs;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Index of the selected tab. adapter() resolves it to an adapter, with 0 for all, 1 for unread
     * and any other value for to-do, and select() exposes it through the view interface.
     */
    private int mSelect = 0;

    /**
     * There is one adapter per tab, so each tab keeps its loaded rows while another tab is shown.
     * initAdapter builds all three in the same way.
     */
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapterAll;
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapterUnread;
    private BaseQuickAdapter<Message, BaseViewHolder> mAdapterTodo;

    /**
     * 父容器
     */
    private MainFragment mainFragment;

    /**
     * Request 10201 pairs with jumpSearch and request 10202 pairs with jumpDetail. A 20001 result
     * from search carries the new filter as JSON under "search"; it is parsed and handed to the
     * presenter before the reload. A 20002 or 20003 result from the detail page only reloads. Any
     * other code, or a null Intent, leaves the lists as they are.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 10201 && resultCode == 20001) {
                MessageSearch search = JSONObject.parseObject(data.getStringExtra("search"), MessageSearch.class);
                presenter.setSearch(search);
                refresh();
            } else if (requestCode == 10202 && (resultCode == 20002 ||
                    resultCode == 20003)) {
                refresh();
            }
        }
    }

    /**
     * Empties all three adapters, not just the visible one, because onTabSelected fetches only
     * when a tab's adapter is empty. This makes every tab reload with the current filter when it
     * is next shown.
     */
    private void refresh() {
        mAdapterAll.setNewData(null);
        mAdapterUnread.setNewData(null);
        mAdapterTodo.setNewData(null);
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.main_message_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_1);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        mTabs = v.findViewById(R.id.tabs);
        mRefresh = v.findViewById(R.id.refresh);
        mRecycler = v.findViewById(R.id.recycler);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout tb) {
        tb.setTitle(getTitle());
        tb.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(view -> jumpSearch());
    }

    @Override
    protected void init(View v) {
        super.init(v);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh asks the presenter to reload without clearing the other tabs' adapters,
        // unlike refresh().
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        mAdapterAll = initAdapter();
        mAdapterUnread = initAdapter();
        mAdapterTodo = initAdapter();

        // The same 12dp value is passed for all three CustomItemDecoration arguments.
        int size = getResources().getDimensionPixelSize(R.dimen.dp_12);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.addItemDecoration(new CustomItemDecoration(size, size, size));

        mRecycler.setAdapter(mAdapterAll);

        int[] titles = new int[]{R.string.message_2, R.string.message_3, R.string.message_4};
        for (int title : titles) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(getStr(title));
            mTabs.addTab(tab);
        }
        mTabs.setDefaultNormalColor(Color.parseColor("#818181"));
        mTabs.setDefaultSelectedColor(Color.parseColor("#3E80F1"));
        mTabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Switching tabs puts that tab's adapter into the shared RecyclerView and fetches
                // only if the adapter has no data yet. Returning to a tab that is already loaded
                // shows its rows without a new request.
                mSelect = index;
                mRecycler.setAdapter(adapter());
                if (adapter().getData().isEmpty()) {
                    mRefresh.setRefreshing(true);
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
        mTabs.selectTab(0);

        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private BaseQuickAdapter<Message, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<Message, BaseViewHolder> a = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.message_page_item) {
            @Override
            protected void convert(BaseViewHolder h, Message m) {
                h.setText(R.id.msgType, m.getMsgType())
                        .setText(R.id.msgTitle, m.getMsgTitle())
                        .setGone(R.id.btnDCL, "1".equals(m.getTodo()))
                        .setGone(R.id.btnYCL, "2".equals(m.getTodo()))
                        .setGone(R.id.btnWXCL, "0".equals(m.getTodo()))
                        .setGone(R.id.btnDY, "1".equals(m.getSeen()))
                        .setGone(R.id.btnYJJ, "-2".equals(m.getTodo()))
                        .setGone(R.id.hint, "会员跟进提醒".equals(m.getMsgType()))
                        .addOnClickListener(R.id.clickContent);
                // A new inner adapter and layout manager are created on every bind, so a recycled
                // row shows only the current message's items.
                setRecycler(h.getView(R.id.mapRecycler), m);
            }
        };
        a.setLoadMoreView(new CustomLoadMoreView());
        // Load-more calls presenter.load(). The next page is added to the selected tab; the
        // presenter drops it if the tab changed meanwhile.
        a.setOnLoadMoreListener(() -> presenter.load(), mRecycler);
        a.setOnItemChildClickListener((adapter, view, position) -> {
            Message m = (Message) adapter.getItem(position);
            // A null item is ignored instead of being opened.
            if (m == null) {
                return;
            }
            jumpDetail(m);
        });
        return a;
    }

    private void setRecycler(RecyclerView recycler, Message m) {
        // Lists the label/value pairs returned by Message.showMap(), one row each, inside the
        // parent row.
        BaseQuickAdapter<MessageItem, BaseViewHolder> a = new BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.message_page_item_in, m.showMap()) {
            @Override
            protected void convert(BaseViewHolder h, MessageItem item) {
                h.setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(a);
    }

    private void jumpSearch() {
        SearchFragment f = new SearchFragment();
        Bundle b = new Bundle();
        // Passes the current filter as JSON under "search"; onFragmentResult reads the reply under
        // the same key for request 10201.
        b.putString("search", JSONObject.toJSONString(presenter.getSearch()));
        f.setArguments(b);
        startFragmentForResult(f, 10201);
    }

    private void jumpDetail(Message m) {
        // A non-empty pageUrl opens a web page at pageDomain + pageUrl. Otherwise a member
        // follow-up reminder opens MyBuild.URL + pageUrl. Any other message opens DetailFragment
        // with the whole Message as JSON, under code 10202 so that its result reaches
        // onFragmentResult.
        if (StringUtil.isNotEmpty(m.getPageUrl())) {
            jumpWeb(m.getPageDomain() + m.getPageUrl());
        } else {
            if ("会员跟进提醒".equals(m.getMsgType())) {
                jumpWeb(MyBuild.URL + m.getPageUrl());
            } else {
                DetailFragment f = new DetailFragment();
                Bundle b = new Bundle();
                b.putString("message", JSONObject.toJSONString(m));
                f.setArguments(b);
                startFragmentForResult(f, 10202);
            }
        }
    }

    private BaseQuickAdapter<Message, BaseViewHolder> adapter() {
        // Any index other than 0 or 1 falls through to the to-do adapter.
        if (mSelect == 0) {
            return mAdapterAll;
        } else if (mSelect == 1) {
            return mAdapterUnread;
        } else {
            return mAdapterTodo;
        }
    }

    /**
     * This and the view callbacks below always act on the selected tab's adapter. The adapter is
     * looked up when the callback runs; the presenter drops a list reply whose tab is no longer
     * selected.
     */
    @Override
    public void addData(List<Message> list) {
        adapter().addData(list);
    }

    @Override
    public void setNewData(List<Message> list) {
        // A null or empty list shows a toast and the empty-data view instead of replacing the
        // rows.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the RecyclerView's parent for layout params but not attached. Tapping
        // it shows the spinner and retries through the presenter. The data is cleared first so
        // that this view is the only thing the adapter shows.
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) mRecycler.getParent(), false);
        v.setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(v);
    }

    @Override
    public void setEmptyDataView() {
        // Works like setEmptyErrorView but uses the no-data layout.
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) mRecycler.getParent(), false);
        v.setOnClickListener(view -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(v);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean b) {
        adapter().loadMoreEnd(b);
    }

    @Override
    public void loadMoreFail() {
        adapter().loadMoreFail();
    }

    @Override
    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public MainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        // Navigation is routed through the parent MainFragment; until setMainFragment has been
        // called, the request is dropped without notice.
        if (getMainFragment() == null) {
            return;
        }
        getMainFragment().startFragmentForResult(fragment, requestCode);
    }

    @Override
    public int select() {
        return mSelect;
    }

    @Override
    public void updateTab(int total, int unread, int todo) {
        // Counts are appended in full-width brackets, with "+" added above 99: unread 120 gives
        // the message_3 text + "（120+）", and unread 99 gives "（99）". The total is not shown on any
        // tab; it is passed to MainFragment when that is set.
        mTabs.getTab(1).setText(getStr(R.string.message_3) + "（" + unread + (unread > 99 ? "+" : "") + "）");
        mTabs.getTab(2).setText(getStr(R.string.message_4) + "（" + todo + (todo > 99 ? "+" : "") + "）");
        mTabs.notifyDataChanged();

        if (getMainFragment() == null) {
            return;
        }
        getMainFragment().updateMessageCount(total);
    }
}
