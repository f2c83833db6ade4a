/*
 * Shows the push records of one care entry, split into three channel tabs (member, WeChat, SMS)
 * chosen with a RadioGroup. Each tab has its own list adapter, and checkID tells adapter() which
 * one is current. The presenter drives loading through refresh() and load() and answers through
 * the view callbacks. Each callback acts on the current tab's adapter. Success and failure texts
 * from updatePushData are cached per tab and restored when the user switches back.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.work.care.CarePushRecord;
import com.elritra.superadvise.presenter.fragment.home.work.care.CarePushRecordPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.care.ICarePushRecordView;

import java.util.List;

/**
 * 关怀推送记录
 */
public class CarePushRecordFragment extends BaseFragment<ICarePushRecordView, CarePushRecordPresenter>
        implements ICarePushRecordView {

    /**
     * Bundle key for the care id. CareRecordFragment.jumpPush puts the id under this key, and the
     * whole arguments bundle goes to the presenter.
     */
    public static final String keyCareID = "care_id";

    private View topLayout;
    private RadioGroup group;
    private TextView success, fail;
    /**
     * View id of the selected tab: R.id.member, R.id.wechat or R.id.sms. adapter() and
     * updatePushData branch on it.
     */
    private int checkID;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * One adapter per channel, so each tab keeps its loaded rows and paging state when the user
     * switches away. Only one is attached to the recycler at a time.
     */
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapterMember, adapterWeChat, adapterSMS;
    /**
     * Per-tab success and failure texts, as last given to updatePushData. Each is null until that
     * tab's figures arrive, so the TextViews show nothing for a tab not yet loaded.
     */
    private String memberSuccess, memberFail, wechatSuccess, wechatFail, smsSuccess, smsFail;

    @Override
    public CarePushRecordPresenter initPresenter() {
        return new CarePushRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_care_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_43);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be bound before initData, because initAdapter hands the recycler to
        // setOnLoadMoreListener.
        findViewById(view);
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        topLayout = view.findViewById(R.id.topLayout);
        group = view.findViewById(R.id.group);
        success = view.findViewById(R.id.success);
        fail = view.findViewById(R.id.fail);

        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {

        topLayout.setVisibility(View.GONE);
        // The tab is checked before the listener is attached, so this first check fires no
        // callback. That is why checkID is set by hand to match.
        group.check(R.id.member);
        checkID = R.id.member;
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // Runs first so that adapter() below, and any presenter call, already see the new tab.
            setCurrent(checkedId);

            // Divider visibility per tab: line1 shows only when SMS is selected and line2 only
            // when member is selected. With WeChat selected, both are hidden.
            int left = checkedId == R.id.sms ? View.VISIBLE : View.INVISIBLE;
            int right = checkedId == R.id.member ? View.VISIBLE : View.INVISIBLE;
            this.group.findViewById(R.id.line1).setVisibility(left);
            this.group.findViewById(R.id.line2).setVisibility(right);

            if (checkedId == R.id.wechat) {
                success.setText(wechatSuccess);
                fail.setText(wechatFail);
            } else if (checkedId == R.id.sms) {
                success.setText(smsSuccess);
                fail.setText(smsFail);
            } else {
                success.setText(memberSuccess);
                fail.setText(memberFail);
            }

            // A tab is fetched only while its adapter holds no rows, e.g. the first time it is
            // opened. Tabs that already have rows are shown as they are.
            if (adapter().getData().size() == 0) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });

        adapterMember = initAdapter();
        adapterWeChat = initAdapter();
        adapterSMS = initAdapter();

        refresh.setColorSchemeResources(R.color.color_theme);
        // No setRefreshing(true) is needed here, because the swipe gesture itself shows the
        // spinner.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The member adapter is attached first, matching the initially checked tab.
        recycler.setAdapter(adapterMember);
    }

    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> initAdapter() {

        BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapter =
                new BaseQuickAdapter<CarePushRecord, BaseViewHolder>(R.layout.care_push_record_item) {
                    @Override
                    protected void convert(BaseViewHolder helper, CarePushRecord item) {
                        // Visibility of the line view depends on whether the row is at adapter
                        // position 0. Taps on avatar, name and mobile are child clicks, all routed
                        // to the listener below.
                        helper.loadCache(R.id.avatar, item.avatar(), R.mipmap.default_avatar)
                                .setGone(R.id.line, helper.getAdapterPosition() != 0)
                                .setText(R.id.name, item.name())
                                .setText(R.id.date, item.date())
                                .setText(R.id.mobile, item.mobile())
                                .setText(R.id.status, item.status())
                                .setTextColor(R.id.status, getResources().getColor(item.color()))
                                .addOnClickListener(R.id.avatar)
                                .addOnClickListener(R.id.name)
                                .addOnClickListener(R.id.mobile);
                    }
                };

        adapter.setOnItemChildClickListener((adapter12, view, position) -> {
            CarePushRecord item = (CarePushRecord) adapter12.getItem(position);
            // Skips a position that yields no item.
            if (item == null) return;
            if (view.getId() == R.id.avatar || view.getId() == R.id.name || view.getId() == R.id.mobile) {
                jumpMemberDetail(item);
            }
        });

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // All three adapters call the same presenter.load(). The callback carries no tab, so the
        // current channel is known only through checkID().
        adapter.setOnLoadMoreListener(() -> presenter.load(),
                recycler);

        return adapter;
    }

    private void jumpMemberDetail(CarePushRecord item) {
        MemberDetailFragment fragment = new MemberDetailFragment();
        Bundle bundle = new Bundle();
        // The member detail screen receives the record's member id under "member_id".
        bundle.putString("member_id", item.memberID());
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapter() {
        if (checkID == R.id.member) return adapterMember;
        if (checkID == R.id.wechat) return adapterWeChat;
        if (checkID == R.id.sms) return adapterSMS;
        // Any unknown id falls back to the member list.
        return adapterMember;
    }

    @Override
    public void addData(List<CarePushRecord> data) {
        // This and the callbacks below act on adapter(), so a result goes to whichever tab is
        // selected when it arrives.
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<CarePushRecord> data) {
        // A null or empty first page gives a toast and the empty-data placeholder instead of an
        // empty list.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View emptyView = getLayoutInflater().inflate(
                R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Data is cleared before the empty view is set, because the adapter shows its empty view
        // only when it holds no rows.
        adapter().setNewData(null);
        adapter().setEmptyView(emptyView);
    }

    @Override
    public void setEmptyDataView() {

        View emptyView = getLayoutInflater().inflate(
                R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // Retry reruns the full first-page load with the spinner on.
        emptyView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(emptyView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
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
    public int checkID() {
        // Exposes the selected tab's view id to the presenter.
        return checkID;
    }

    @Override
    public void setCurrent(int checkID) {
        // Re-attaching the same adapter is skipped when the tab has not changed.
        if (this.checkID != checkID) {
            this.checkID = checkID;
            recycler.setAdapter(adapter());
        }
    }

    @Override
    public void updatePushData(String success, String fail) {

        // Figures are cached under the current tab, so the checked-change listener can restore
        // them later.
        if (checkID == R.id.wechat) {
            wechatSuccess = success;
            wechatFail = fail;
        } else if (checkID == R.id.sms) {
            smsSuccess = success;
            smsFail = fail;
        } else {
            memberSuccess = success;
            memberFail = fail;
        }
        this.success.setText(success);
        this.fail.setText(fail);
    }
}
