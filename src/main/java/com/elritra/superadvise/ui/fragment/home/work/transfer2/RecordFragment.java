/*
 * Shows a paged list of transfer records in four categories, with one adapter per category so each
 * tab keeps the rows it has already loaded. The presenter's type sets the starting tab and decides
 * whether the tab strip is shown: type 0 shows all four tabs, and any other type hides them and
 * fixes the list to one category. Every view callback (new data, load-more state, empty views)
 * goes through getAdapter to the adapter of the current tab. Pull-to-refresh, retry buttons and
 * scrolling to the end call presenter.refresh or presenter.load, and the results come back through
 * the IRecordView methods.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer2.Record;
import com.elritra.superadvise.presenter.fragment.home.work.transfer2.TransferRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer2.IRecordView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.List;

public class RecordFragment extends BaseFragment<IRecordView, TransferRecordPresenter> implements IRecordView {

    private QMUITabSegment tabs;

    private SwipeRefreshLayout refresh;

    private RecyclerView recycler;

    /**
     * One adapter per tab, in getAdapter order (0 to 3). Each holds its own rows and load-more
     * state, so switching tabs never mixes records from two categories.
     */
    private BaseQuickAdapter<Record, BaseViewHolder> unbindAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> bindAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> onJobFriendAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> departedFriendAdapter;

    @Override
    public TransferRecordPresenter initPresenter() {
        return new TransferRecordPresenter(getArguments());
    }

    /**
     * Selected tab position, 0 to 3. initData seeds it from the presenter type and the tab
     * listener updates it. getAdapter and getType both read it, so it decides where every callback
     * lands.
     */
    private int index = 0;

    @Override
    public int getLayoutResID() {
        return R.layout.transfer2_record_fragment;
    }

    @Override
    public String getTitle() {
        // Type 0 and any unknown type share the generic title. Types 1 to 4 name their single
        // category.
        switch (presenter.getType()) {
            case 0:
            default:
                return "转移记录";
            case 1:
                return "待绑定会员/转移记录";
            case 2:
                return "已绑定会员/转移记录";
            case 3:
                return "在职好友转移记录";
            case 4:
                return "离职好友转移记录";
        }
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        // This runs after initData so the tab listener is already attached. Selecting the tab
        // reaches onTabSelected, which loads the list because the adapter is still empty. init
        // itself never calls presenter.refresh.
        tabs.selectTab(index);
    }

    private void findViewById(View rootView) {
        tabs = rootView.findViewById(R.id.tabs);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        // Maps the type to a tab: 1→0, 2→1, 3→2, 4→3, and type 0 or anything else opens tab 0. For
        // example, type 3 opens on the on-job friend list with the tab strip hidden.
        switch (presenter.getType()) {
            case 1:
            default:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
        }

        int normalColor = getResources().getColor(R.color.text_black);
        int selectColor = getResources().getColor(R.color.main_tab_select);
        // The order of these tabs must match the indices used in getAdapter and getType.
        tabs.addTab(new QMUITabSegment.Tab("待绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("已绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("在职继承"));
        tabs.addTab(new QMUITabSegment.Tab("离职继承"));
        tabs.setDefaultNormalColor(normalColor);
        tabs.setDefaultSelectedColor(selectColor);
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The field must be set before getAdapter is called, because getAdapter reads it
                // to choose the list.
                RecordFragment.this.index = index;
                recycler.setAdapter(getAdapter());
                // Only the first visit to a tab fetches data. Returning to a tab that already has
                // rows shows them without a request until the user pulls to refresh.
                if (getAdapter().getData().size() == 0) {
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
        // The tab strip exists only in the combined view (type 0). A fixed type still selects its
        // tab in init, but the tab cannot be changed.
        tabs.setVisibility(presenter.getType() == 0 ? View.VISIBLE : View.GONE);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (unbindAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer2_record_unbind_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                // Status 0 shows the loading icon and placeholder text in the theme colour. Any
                // other status shows the success icon and the transferred member total.
                helper.setImageResource(R.id.icon, item.getStatus() == 0 ? R.mipmap.transfer_record_loading : R.mipmap.transfer_record_success)
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.memberSum, item.getStatus() == 0 ? "系统正在查询..." : String.valueOf(item.getMemberTransferTotal()))
                        .setTextColor(R.id.memberSum, item.getStatus() == 0 ? R.color.color_theme : R.color.text_black)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of any of the four lists calls the same presenter.load.
        unbindAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        (bindAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer2_record_bind_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                helper.setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.memberSum, String.valueOf(item.getMemberTransferTotal()))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        bindAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        (onJobFriendAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                // The fail count is visible only when it is above 0, and it is registered as a
                // child-click target for the listener below.
                helper.setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.friendSum, String.valueOf(item.getFriendTotal()))
                        .setGone(R.id.friendFailSum, item.getExternalFailednum() > 0)
                        .setText(R.id.friendFailSum, "不成功数：" + item.getExternalFailednum())
                        .addOnClickListener(R.id.friendFailSum)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        onJobFriendAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Tapping the fail count opens RecordFailFragment and passes the whole record as JSON
        // under "friend_fail_record". A null item (an invalid position) is ignored.
        onJobFriendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Record record = (Record) adapter.getItem(position);
            if (record == null) return;
            if (view.getId() == R.id.friendFailSum) {
                RecordFailFragment fragment = new RecordFailFragment();
                Bundle args = new Bundle();
                args.putString("friend_fail_record", JSONObject.toJSONString(record));
                fragment.setArguments(args);
                RecordFragment.this.startFragment(fragment);
            }
        });
        (departedFriendAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                // Same layout and bindings as the on-job adapter. A separate instance keeps the
                // departed records and their paging apart.
                helper.setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.friendSum, String.valueOf(item.getFriendTotal()))
                        .setGone(R.id.friendFailSum, item.getExternalFailednum() > 0)
                        .setText(R.id.friendFailSum, "不成功数：" + item.getExternalFailednum())
                        .addOnClickListener(R.id.friendFailSum)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        departedFriendAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        departedFriendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Record record = (Record) adapter.getItem(position);
            if (record == null) return;
            if (view.getId() == R.id.friendFailSum) {
                RecordFailFragment fragment = new RecordFailFragment();
                Bundle args = new Bundle();
                args.putString("friend_fail_record", JSONObject.toJSONString(record));
                fragment.setArguments(args);
                RecordFragment.this.startFragment(fragment);
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dp_12 spacing is used for all three offsets of the item decoration.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_12);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        // Starts on the adapter that matches the index derived from the type.
        recycler.setAdapter(getAdapter());
    }

    /**
     * Index 3 and any value outside 0 to 2 fall to the departed-friend adapter.
     */
    private BaseQuickAdapter<Record, BaseViewHolder> getAdapter() {
        switch (index) {
            case 0:
                return unbindAdapter;
            case 1:
                return bindAdapter;
            case 2:
                return onJobFriendAdapter;
            default:
                return departedFriendAdapter;
        }
    }

    @Override
    public int getType() {
        // A fixed presenter type wins over the tab. In the combined view, tabs 0 to 3 map to
        // categories 1 to 4, so tab 2 selected gives 3.
        if (presenter.getType() != 0) return presenter.getType();
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public void addData(List<Record> list) {
        // Appends to the adapter of the selected tab; the presenter drops a reply whose tab is no
        // longer selected.
        getAdapter().addData(list);
    }

    @Override
    public void setNewData(List<Record> list) {
        // A null or empty reply counts as no data. It shows a toast and the empty view, which also
        // clears the current tab's rows.
        if (list == null || list.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            getAdapter().setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the RecyclerView's parent to get layout params without
        // attaching it. Retry restarts the spinner and a full refresh.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the rows first lets the empty view show in place of the list.
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view, but with the no-data layout. setNewData reaches it for empty
        // replies.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener((v) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Load-more settings and states touch only the current tab's adapter. The other tabs keep
        // their own.
        getAdapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // One spinner is shared by all tabs.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        getAdapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        getAdapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        getAdapter().loadMoreFail();
    }
}
