/*
 * Shows transfer records in one list, with four adapters sharing a single RecyclerView and
 * pull-to-refresh layout. The presenter's type decides the layout: type 0 shows the tab bar and
 * lets the user switch categories, while types 1 to 4 hide it and pin the matching tab. The field
 * index holds the current category, and getAdapter maps it to an adapter, so every presenter
 * callback lands in whichever list is showing. Each tab keeps its records in its own adapter, so
 * returning to a tab that already has data does not fetch again.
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
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.transfer.Record;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.TransferRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.IRecordView;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.List;

public class RecordFragment extends BaseFragment<IRecordView, TransferRecordPresenter>
        implements IRecordView {

    /**
     * Current tab position, 0 to 3. It is set in initData from the presenter type and updated on
     * each tab selection, and getAdapter and getType read it.
     */
    private int index = 0;

    private QMUITabSegment tabs;

    @Override
    public TransferRecordPresenter initPresenter() {
        return new TransferRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_record_fragment;
    }

    @Override
    public String getTitle() {
        // Title follows the fixed type; type 0 and any type outside 1 to 4 fall to the default
        // title.
        switch (presenter.getType()) {
            case 1:
                return "待绑定会员/转移记录";
            case 2:
                return "已绑定会员/转移记录";
            case 3:
                return "好友转移记录";
            case 4:
                return "离职继承转移记录";
            default:
                return "转移记录";
        }
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views must be bound before initData, which registers listeners and adapters on them.
        findViewById(rootView);
        initData();
        // Runs after initData so the tab listener and all four adapters already exist when the
        // initial tab is selected.
        tabs.selectTab(index);
    }

    private void findViewById(View rootView) {
        tabs = rootView.findViewById(R.id.tabs);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private SwipeRefreshLayout refresh;

    private RecyclerView recycler;

    private BaseQuickAdapter<Record, BaseViewHolder> pendingMemberAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> boundMemberAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> inServiceAdapter;
    private BaseQuickAdapter<Record, BaseViewHolder> resignedAdapter;

    /**
     * Maps a fixed presenter type to its tab, as index = type - 1 (type 3 gives index 2), with
     * type 0 and unknown types starting on tab 0; getType reverses this mapping.
     */
    private void initData() {
        switch (presenter.getType()) {
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;
            default:
                index = 0;
                break;
        }

        int normalColor = getColor(R.color.text_black);
        int selectColor = getColor(R.color.main_tab_select);

        tabs.addTab(new QMUITabSegment.Tab("待绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("已绑定会员"));
        tabs.addTab(new QMUITabSegment.Tab("在职继承"));
        tabs.addTab(new QMUITabSegment.Tab("离职继承"));

        tabs.setDefaultNormalColor(normalColor);
        tabs.setDefaultSelectedColor(selectColor);
        tabs.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // The listener parameter shadows the field, so the outer instance is named to
                // store the new position.
                RecordFragment.this.index = index;
                // Swapping the adapter swaps the whole list; only an empty tab triggers a refresh,
                // so one that was loaded keeps its rows.
                recycler.setAdapter(getAdapter());
                if (getAdapter().getData().isEmpty()) {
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
        // The tab bar is shown only for type 0, when the user may switch categories; a fixed type
        // locks the list to one tab.
        tabs.setVisibility(presenter.getType() == 0 ? View.VISIBLE : View.GONE);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (pendingMemberAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                // Status 0 marks a transfer still in progress, which shows a notice in the theme
                // color instead of the member count; this tab uses the member layout with its
                // original-user fields passed false through setGone.
                helper.setImageResource(R.id.icon, item.getStatus() == 0 ? R.mipmap.transfer_record_loading : R.mipmap.transfer_record_success)
                        .setGone(R.id.oldUserLabel, false)
                        .setGone(R.id.oldUser, false)
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.memberSum, item.getStatus() == 0 ? "系统正在转移，预计24小时后生效" : String.valueOf(item.getMemberTransferTotal()))
                        .setTextColor(R.id.memberSum, getColor(item.getStatus() == 0 ? R.color.color_theme : R.color.text_dark_gray))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        // Every adapter binds its load-more trigger to the shared recycler and calls the same
        // presenter.load, which relies on getType to report the tab.
        pendingMemberAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        (boundMemberAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_member_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                helper.setImageResource(R.id.icon, item.getStatus() == 0 ? R.mipmap.transfer_record_loading : R.mipmap.transfer_record_success)
                        .setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.memberSum, item.getStatus() == 0 ? "系统正在转移，预计24小时后生效" : String.valueOf(item.getMemberTransferTotal()))
                        .setTextColor(R.id.memberSum, getColor(item.getStatus() == 0 ? R.color.color_theme : R.color.text_dark_gray))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        boundMemberAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        (inServiceAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                // Friend tabs show the friend total, and the fail-count visibility depends on the
                // transfer being finished (status not 0) with more than zero failures; the label
                // is registered as a clickable child.
                helper.setImageResource(R.id.icon, item.getStatus() == 0 ? R.mipmap.transfer_record_loading : R.mipmap.transfer_record_success)
                        .setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.friendSum, item.getStatus() == 0 ? "系统正在转移，预计24小时后生效" : String.valueOf(item.getFriendTotal()))
                        .setGone(R.id.friendFailSum, item.getStatus() != 0 && item.getExternalFailednum() > 0)
                        .setText(R.id.friendFailSum, "不成功数：" + item.getExternalFailednum())
                        .addOnClickListener(R.id.friendFailSum)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        inServiceAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Opens the failure detail for the tapped record, passing it to the next fragment as a
        // JSON string under the key friend_fail_record; a null item or another child view does
        // nothing.
        inServiceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Record item = (Record) adapter.getItem(position);
            if (item != null && view.getId() == R.id.friendFailSum) {
                RecordFailFragment fragment = new RecordFailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("friend_fail_record", JSONObject.toJSONString(item));
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
        (resignedAdapter = new BaseQuickAdapter<Record, BaseViewHolder>(R.layout.transfer_record_friend_item) {
            @Override
            protected void convert(BaseViewHolder helper, Record item) {
                helper.setImageResource(R.id.icon, item.getStatus() == 0 ? R.mipmap.transfer_record_loading : R.mipmap.transfer_record_success)
                        .setText(R.id.oldUser, item.getOriginalName())
                        .setText(R.id.newUser, item.getCurrentName())
                        .setText(R.id.friendSum, item.getStatus() == 0 ? "系统正在转移，预计24小时后生效" : String.valueOf(item.getFriendTotal()))
                        .setGone(R.id.friendFailSum, item.getStatus() != 0 && item.getExternalFailednum() > 0)
                        .setText(R.id.friendFailSum, "不成功数：" + item.getExternalFailednum())
                        .addOnClickListener(R.id.friendFailSum)
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(), "yyyy-MM-dd HH:mm:ss"));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        resignedAdapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        // Same detail navigation as the in-service tab, since both friend layouts share the
        // fail-count view.
        resignedAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Record item = (Record) adapter.getItem(position);
            if (item != null && view.getId() == R.id.friendFailSum) {
                RecordFailFragment fragment = new RecordFailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("friend_fail_record", JSONObject.toJSONString(item));
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int height = getResources().getDimensionPixelSize(R.dimen.dp_12);
        // The same 12dp pixel value is passed for all three spacing arguments of the decoration.
        recycler.addItemDecoration(new CustomItemDecoration(height, height, height));
        // Shows the adapter for the index chosen above before any tab selection fires.
        recycler.setAdapter(getAdapter());
    }

    /**
     * Any index other than 0, 1 or 2 returns the resigned adapter, so no position yields null.
     */
    private BaseQuickAdapter<Record, BaseViewHolder> getAdapter() {
        switch (index) {
            case 0:
                return pendingMemberAdapter;
            case 1:
                return boundMemberAdapter;
            case 2:
                return inServiceAdapter;
            default:
                return resignedAdapter;
        }
    }

    @Override
    public int getType() {
        // A fixed presenter type is returned as is; for type 0 the tab position becomes type index
        // + 1, so tab 2 reports 3, which keeps requests for the tab bar in the same numbering as
        // the fixed types.
        return presenter.getType() != 0 ? presenter.getType() : index == 0 ? 1 : index == 1 ? 2 : index == 2 ? 3 : 4;
    }

    /**
     * This and the callbacks below always target the adapter for the current index; the presenter
     * drops a list reply whose tab is no longer selected.
     */
    @Override
    public void addData(List<Record> list) {
        getAdapter().addData(list);
    }

    @Override
    public void setNewData(List<Record> list) {
        // A null or empty first page counts as no data: a toast is shown and the current adapter
        // is cleared to show the empty view, rather than passing an empty list through.
        if (list == null || list.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            // Replaces the tab's rows, unlike addData, which appends a further page.
            getAdapter().setNewData(list);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent with attach false so layout params resolve
        // without adding the view twice.
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, ((ViewGroup) recycler.getParent()), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            // Retry shows the spinner itself, because a programmatic refresh does not trigger the
            // layout's own indicator.
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Data is cleared before the empty view is set so the adapter has no rows and shows the
        // error view.
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        // Same build as the error view but with the empty-data layout; its retry button also
        // starts a refresh.
        View dataView = getLayoutInflater().inflate(R.layout.item_common_empty_data, ((ViewGroup) recycler.getParent()), false);
        dataView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        getAdapter().setNewData(null);
        getAdapter().setEmptyView(dataView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Affects only the current tab's adapter; the other tabs keep their own load-more state.
        getAdapter().setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // The refresh layout is shared by all tabs, so this stops the spinner whichever tab asked.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        // Ends the current load-more round so the adapter can fire the next page request on
        // scroll.
        getAdapter().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // Marks the current tab as having no more pages; the flag is passed on to the adapter.
        getAdapter().loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        // Puts the adapter's load-more footer into its failed state.
        getAdapter().loadMoreFail();
    }

}
