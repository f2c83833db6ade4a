/*
 * Shows a paged list of invitation push records under three tabs (member center, SMS, WeChat),
 * plus success and fail count labels, driven by a PushDetailPresenter built from this fragment's
 * arguments. init binds the views, wires the tab group and the adapter, then starts a first
 * refresh. The presenter answers through the IPushDetailView callbacks below: replacing or
 * appending rows, switching empty views, updating the counts and ending the refresh or load-more
 * states. The adapter and checkId both read the checked tab, so the same PushDetail items are
 * drawn from a different sub-record per tab. Tapping a row's avatar, title or mobile opens
 * MemberDetailFragment for that sub-record's member.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.invite.PushDetail;
import com.elritra.superadvise.presenter.fragment.home.work.invite.PushDetailPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IPushDetailView;

import java.util.ArrayList;
import java.util.List;

public class PushDetailFragment extends BaseFragment<IPushDetailView, PushDetailPresenter> implements IPushDetailView {

    @NonNull
    @Override
    public PushDetailPresenter initPresenter() {
        // The presenter receives the arguments bundle this fragment was started with, so whatever
        // the caller put there reaches the data requests.
        return new PushDetailPresenter(getArguments());
    }

    private RadioGroup group;
    private TextView success, fail;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The spinner is turned on by hand because calling presenter.refresh directly does not go
        // through the SwipeRefreshLayout listener; refreshComplete turns it off again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);
        success = view.findViewById(R.id.success);
        fail = view.findViewById(R.id.fail);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        initGroup();
        initRecycler();
    }

    private void initGroup() {
        // A tab change swaps which underline view (line1/line2) is visible, then reloads; an id
        // outside the three cases leaves the underlines as they were but still reloads.
        group.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.memberCenterRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    break;
                case R.id.smsPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
                case R.id.wechatPushRadio:
                    group.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
                    group.findViewById(R.id.line2).setVisibility(View.INVISIBLE);
                    break;
            }
            // Rows are cleared before the reload because convert reads the checked tab at bind
            // time, so old rows would otherwise be redrawn from the new tab's sub-record until
            // fresh data arrives.
            adapter.setNewData(new ArrayList<>());
            refresh.setRefreshing(true);
            presenter.refresh();
        });
    }

    /**
     * Assigned in initRecycler, which initData runs after initGroup, so the tab listener depends
     * on no tab change firing before this field is set.
     */
    private BaseQuickAdapter<PushDetail, BaseViewHolder> adapter;

    private void initRecycler() {

        adapter = new BaseQuickAdapter<PushDetail, BaseViewHolder>(R.layout.item_home_work_care_push) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull PushDetail item) {
                // Branches on the currently checked tab, not on the item. The row is cleared first,
                // so a null sub-record for that tab leaves it blank, but the click listeners below
                // are still attached.
                baseViewHolder.setImageResource(R.id.zds_item_image, R.mipmap.default_avatar).setText(R.id.zds_item_title, "").setText(R.id.zds_item_date, "").setText(R.id.zds_item_mobile, "").setText(R.id.zds_item_status, "");
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.wechatPushRadio:
                        if (item.getWechat() == null) {
                            break;
                        }
                        // The date uses the pattern shown with the fallback text passed as the
                        // third argument, and the status color is a color resource id from the
                        // model resolved through getResources.
                        baseViewHolder.loadCache(R.id.zds_item_image, item.getWechat().getHeadimgurl(), R.mipmap.default_avatar).setText(R.id.zds_item_title, item.getWechat().getShowName()).setText(R.id.zds_item_date, DateUtil.date2Str(item.getWechat().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无")).setText(R.id.zds_item_mobile, item.getWechat().getMobile()).setText(R.id.zds_item_status, item.getWechat().getStatusText()).setTextColor(R.id.zds_item_status, getResources().getColor(item.getWechat().getStatusColor()));
                        break;
                    case R.id.smsPushRadio:
                        if (item.getSMS() == null) {
                            break;
                        }
                        // The SMS sub-record exposes camel-case getters (getCreateDate,
                        // getMembershipId) where the WeChat and member records use underscored
                        // ones.
                        baseViewHolder.loadCache(R.id.zds_item_image, item.getSMS().getHeadimgurl(), R.mipmap.default_avatar).setText(R.id.zds_item_title, item.getSMS().getShowName()).setText(R.id.zds_item_date, DateUtil.date2Str(item.getSMS().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "暂无")).setText(R.id.zds_item_mobile, item.getSMS().getMobile()).setText(R.id.zds_item_status, item.getSMS().getStatusText()).setTextColor(R.id.zds_item_status, getResources().getColor(item.getSMS().getStatusColor()));
                        break;
                    case R.id.memberCenterRadio:
                        if (item.getMember() == null) {
                            break;
                        }
                        baseViewHolder.loadCache(R.id.zds_item_image, item.getMember().getHeadimgurl(), R.mipmap.default_avatar).setText(R.id.zds_item_title, item.getMember().getShowName()).setText(R.id.zds_item_date, DateUtil.date2Str(item.getMember().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无")).setText(R.id.zds_item_mobile, item.getMember().getMobile()).setText(R.id.zds_item_status, item.getMember().getStatusText()).setTextColor(R.id.zds_item_status, getResources().getColor(item.getMember().getStatusColor()));
                        break;
                }
                // Registering these child ids is what routes taps on them to the
                // setOnItemChildClickListener handler below.
                baseViewHolder.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_title).addOnClickListener(R.id.zds_item_mobile);
            }
        };


        // The tap is resolved against the currently checked tab: if that tab's sub-record is null
        // the handler returns without navigating. If the checked id matches none of the cases, for
        // example when no tab is checked, the bundle gets no member_id but MemberDetailFragment is
        // still started.
        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            PushDetail item = baseQuickAdapter.getItem(i);
            if (item == null) return;
            if (view.getId() == R.id.zds_item_image || view.getId() == R.id.zds_item_title || view.getId() == R.id.zds_item_mobile) {
                MemberDetailFragment fragment = new MemberDetailFragment();
                Bundle bundle = new Bundle();
                switch (checkId()) {
                    case R.id.wechatPushRadio:
                        if (item.getWechat() == null) return;
                        bundle.putString("member_id", item.getWechat().getMembership_id());
                        break;
                    case R.id.smsPushRadio:
                        if (item.getSMS() == null) return;
                        bundle.putString("member_id", item.getSMS().getMembershipId());
                        break;
                    case R.id.memberCenterRadio:
                        if (item.getMember() == null) return;
                        bundle.putString("member_id", item.getMember().getMembership_id());
                        break;
                }
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the list end calls presenter.load, whose results come back through addData and
        // the loadMore callbacks below.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        refresh.setColorSchemeResources(R.color.color_theme);
        // Unlike a tab change, a pull-to-refresh keeps the current rows on screen until the
        // presenter replaces them.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public int checkId() {
        // Exposes the checked tab id through the view interface so tab-dependent requests can be
        // built from it.
        return group.getCheckedRadioButtonId();
    }

    @Override
    public void updatePushData(String successText, String failText) {
        success.setText(successText);
        fail.setText(failText);
    }

    @Override
    public void addData(@NonNull List<PushDetail> data) {
        adapter.addData(data);
    }

    /**
     * A null or empty result shows the empty-data view instead of an empty list, and that view
     * also clears the adapter.
     */
    @Override
    public void setNewData(@Nullable List<PushDetail> data) {
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating against the recycler's parent without attaching gives the empty view proper
        // layout params, and its retry button restarts a refresh with the spinner shown.
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first leaves the adapter with zero rows, which is when
        // BaseQuickAdapter shows the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Passes the presenter's paging state to the adapter: loadMoreComplete allows the next page,
     * loadMoreEnd stops paging and hides the footer when gone is true, and loadMoreFail shows the
     * footer's retry state.
     */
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
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_push;
    }

    @NonNull
    @Override
    public String getTitle() {
        return "邀约记录";
    }
}
