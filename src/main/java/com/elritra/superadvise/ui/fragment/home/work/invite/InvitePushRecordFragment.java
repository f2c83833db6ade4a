/*
 * Lists the delivery results of one invitation in three tabs (member, wechat, sms), chosen through
 * a RadioGroup. Each tab has its own adapter, and adapter() picks the one that matches checkID. As
 * a result, every IInvitePushRecordView callback from InvitePushRecordPresenter (data, empty
 * views, load-more state and success/fail counts) lands in whichever tab is current when it
 * arrives. The presenter receives the fragment arguments and reads the current tab through
 * checkID(). A tab's rows are fetched the first time it is shown; returning to a tab that already
 * has rows reuses them.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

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
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InvitePushRecordPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IInvitePushRecordView;

import java.util.List;

// 邀请推送记录
public class InvitePushRecordFragment extends BaseFragment<IInvitePushRecordView, InvitePushRecordPresenter> implements IInvitePushRecordView {

    /**
     * The same key string as InviteFragment.keyInviteID, under which the invite id arrives in the
     * arguments.
     */
    public static final String keyInviteID = "invite_id";

    private View topLayout;
    private RadioGroup group;
    private TextView success, fail;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapterMember;
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapterWeChat;
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapterSMS;

    /**
     * Id of the checked radio button; it selects both the adapter and the count pair that every
     * callback uses.
     */
    private int checkID;
    /**
     * Success and fail texts cached per tab, so switching tabs can show them again without a new
     * request.
     */
    private String memberSuccess, memberFail;
    private String wechatSuccess, wechatFail;
    private String smsSuccess, smsFail;

    @Override
    public InvitePushRecordPresenter initPresenter() {
        // The arguments, including the invite id, go straight to the presenter.
        return new InvitePushRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_care_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_44);
    }

    @Override
    protected void init(View view) {
        super.init(view);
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

        // group.check runs before the listener is attached and so triggers nothing; checkID is
        // therefore set by hand to match.
        group.check(R.id.member);
        checkID = R.id.member;
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // Must run first: it updates checkID and swaps the adapter, and both the count texts
            // and the data check below read checkID.
            setCurrent(checkedId);

            // Divider lines: line1 shows on the sms tab and line2 on the member tab; on the wechat
            // tab both are invisible.
            int v1 = checkedId == R.id.sms ? View.VISIBLE : View.INVISIBLE;
            int v2 = checkedId == R.id.member ? View.VISIBLE : View.INVISIBLE;

            this.group.findViewById(R.id.line1).setVisibility(v1);
            this.group.findViewById(R.id.line2).setVisibility(v2);

            // A tab whose counts have not arrived yet has null strings, which leaves both texts
            // blank.
            if (checkID == R.id.wechat) {
                success.setText(wechatSuccess);
                fail.setText(wechatFail);
            } else if (checkID == R.id.sms) {
                success.setText(smsSuccess);
                fail.setText(smsFail);
            } else {
                success.setText(memberSuccess);
                fail.setText(memberFail);
            }

            // load the tab's data only the first time it is shown
            if (adapter().getData().size() != 0) return;

            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // Three separate adapters keep each tab's rows and load-more state apart.
        adapterMember = initAdapter();
        adapterWeChat = initAdapter();
        adapterSMS = initAdapter();

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The member adapter is attached first, matching the initial checkID.
        recycler.setAdapter(adapterMember);
    }

    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapter = new BaseQuickAdapter<InvitePushRecord, BaseViewHolder>(R.layout.care_push_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, InvitePushRecord item) {
                helper
                        .loadCache(R.id.avatar, item.avatar(), R.mipmap.default_avatar)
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

        adapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            InvitePushRecord item = (InvitePushRecord) baseQuickAdapter.getItem(i);

            if (item == null) return;
            // Only the avatar, name and mobile views open member details; all three are registered
            // as child clicks above.
            if (view.getId() != R.id.avatar && view.getId() != R.id.name && view.getId() != R.id.mobile) return;

            jumpMemberDetail(item);
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // All three adapters share one load listener, and presenter.load() pages whichever tab is
        // current.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        return adapter;
    }

    private void jumpMemberDetail(InvitePushRecord item) {
        MemberDetailFragment fragment = new MemberDetailFragment();

        Bundle bundle = new Bundle();
        // The key "member_id" is written literally rather than through a constant.
        bundle.putString("member_id", item.memberID());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Any checkID other than wechat or sms, including the initial member id, maps to the member
     * adapter.
     */
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapter() {
        if (checkID == R.id.wechat) {
            return adapterWeChat;
        } else if (checkID == R.id.sms) {
            return adapterSMS;
        } else {
            return adapterMember;
        }
    }

    @Override
    public void addData(List<InvitePushRecord> data) {
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<InvitePushRecord> data) {
        // An empty first page gets a toast and the no-data view instead of an empty list.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // Clearing the current tab's data makes that adapter show the empty view; the other tabs
        // keep their rows.
        adapter().setNewData(null);
        adapter().setEmptyView(v);
    }

    @Override
    public void setEmptyDataView() {
        View v = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // The no-data view also offers a retry that refreshes the current tab.
        v.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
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
        return checkID;
    }

    @Override
    public void setCurrent(int checkID) {
        // Choosing the current tab again does nothing, so the adapter is not reattached.
        if (this.checkID == checkID) return;
        this.checkID = checkID;

        // Swapping the RecyclerView's adapter shows the new tab while the other tabs keep their
        // rows and scroll-independent state in their own adapters.
        recycler.setAdapter(adapter());
    }

    @Override
    public void updatePushData(String success, String fail) {
        // The counts are stored for the tab that is current when the call arrives, then shown at
        // once.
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
