/*
 * Shows a member's invite push records under three tabs (member, WeChat and SMS), filtered by a
 * start and end date that the user picks. Each tab has its own paged adapter, and `adapter()`
 * picks one from `checkID`, so every presenter callback lands on the list that is on screen. The
 * presenter reads the tab and the dates back through `checkID()`, `startDate()` and `endDate()`.
 * Success and fail counts arrive through `updatePushData` and are cached per tab, so switching
 * tabs can show them again without a new request. A date change or a swipe refreshes the current
 * tab, and a tab switch refreshes only if the new tab's list is empty.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.text.method.ScrollingMovementMethod;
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.home.work.invite.InvitePushRecord;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberInviteRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberInviteRecordView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class MemberInviteRecordFragment extends BaseFragment<IMemberInviteRecordView, MemberInviteRecordPresenter> implements IMemberInviteRecordView {
    private View startDateLayout, startDateArrow;
    private TextView startDate;
    private View endDateLayout, endDateArrow;
    private TextView endDate;

    private RadioGroup group;
    private TextView success, fail;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private CustomDatePicker startDatePicker, endDatePicker;
    private QMUIDialog dialog;
    /**
     * There is one adapter per tab, so each tab keeps its own rows and paging state while another
     * tab is shown.
     */
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapterSMS, adapterWeChat, adapterMember;
    /**
     * Holds the RadioGroup id of the selected tab; `adapter()`, `updatePushData` and the presenter
     * all depend on it.
     */
    private int checkID;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startDatePicker != null)
            startDatePicker.onDestroy();
        if (endDatePicker != null)
            endDatePicker.onDestroy();
    }

    @Override
    public MemberInviteRecordPresenter initPresenter() {
        return new MemberInviteRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_care_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_44);
    }

    /**
     * Runs the view lookup first, because `initData` uses every view found there.
     */
    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();

        // Setting the spinner by code does not fire the refresh listener, so the first page must
        // be asked for explicitly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View root) {
        startDateLayout = root.findViewById(R.id.startDateLayout);
        startDateArrow = root.findViewById(R.id.startDateArrow);
        startDate = root.findViewById(R.id.startDate);
        endDateLayout = root.findViewById(R.id.endDateLayout);
        endDateArrow = root.findViewById(R.id.endDateArrow);
        endDate = root.findViewById(R.id.endDate);
        group = root.findViewById(R.id.group);
        success = root.findViewById(R.id.success);
        fail = root.findViewById(R.id.fail);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
    }

    private void initData() {
        //region ==> 设置起始时间
        long beginTimestamp = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long endTimestamp = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The newly picked start is checked against the end date now shown. If
                // `DateUtil.reject` refuses the pair, a toast appears and both the text and the
                // list stay unchanged.
                String endDate = MemberInviteRecordFragment.this.endDate.getText().toString();
                if (DateUtil.reject(startDate, endDate)) {
                    toast(R.string.toast_8);
                    return;
                }
                MemberInviteRecordFragment.this.startDate.setText(startDate);

                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                // The open and dismiss animations swap the same two angles, so the arrow turns one
                // way when the picker opens and back when it closes.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, beginTimestamp, endTimestamp);
        startDatePicker.setCanShowPreciseTime(false);
        startDatePicker.setScrollLoop(false);
        startDateLayout.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            // The picker opens at the date currently shown.
            startDatePicker.show(startDate.getText().toString());
        });
        // The same angles as dismiss, but with 0 as the last argument, put the arrow in its closed
        // position at once.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        //endregion

        //region ==> 设置结束时间
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startDate = MemberInviteRecordFragment.this.startDate.getText().toString();
                String endDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The mirror of the start check: the picked end is checked against the current
                // start text, with its own toast.
                if (DateUtil.reject(startDate, endDate)) {
                    toast(R.string.toast_9);
                    return;
                }
                MemberInviteRecordFragment.this.endDate.setText(endDate);

                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, beginTimestamp, endTimestamp);
        endDatePicker.setCanShowPreciseTime(false);
        endDatePicker.setScrollLoop(false);
        endDateLayout.setOnClickListener(v -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        //endregion

        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(endTimestamp, "yyyy-MM-dd"));
        // `check` is called before the listener is attached, so it fires nothing; `checkID` must
        // therefore be set by hand to match.
        group.check(R.id.member);
        checkID = R.id.member;
        group.setOnCheckedChangeListener((group, checkedId) -> {
            // `setCurrent` must run first so that `adapter()` and the cached counts below refer to
            // the new tab.
            setCurrent(checkedId);
            // The `line1` indicator shows only on the SMS tab and `line2` only on the member tab;
            // WeChat shows neither.
            int left = checkedId == R.id.sms ? View.VISIBLE : View.INVISIBLE;
            int right = checkedId == R.id.member ? View.VISIBLE : View.INVISIBLE;
            group.findViewById(R.id.line1).setVisibility(left);
            group.findViewById(R.id.line2).setVisibility(right);
            if (checkedId == R.id.wechat) {
                // This restores the counts cached by `updatePushData` for this tab. They are null
                // if that tab has not received counts yet.
                MemberInviteRecordFragment.this.success.setText(wechatSuccess);
                MemberInviteRecordFragment.this.fail.setText(wechatFail);
            } else if (checkedId == R.id.sms) {
                MemberInviteRecordFragment.this.success.setText(smsSuccess);
                MemberInviteRecordFragment.this.fail.setText(smsFail);
            } else {
                MemberInviteRecordFragment.this.success.setText(memberSuccess);
                MemberInviteRecordFragment.this.fail.setText(memberFail);
            }
            // A tab that already holds rows keeps them and is not fetched again. An empty tab,
            // including one showing an empty view, is fetched each time it is selected.
            if (adapter().getData().size() == 0) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });

        // One dialog is shared by all three adapters' item clicks. It cannot be cancelled by back
        // or an outside touch, so only the close button dismisses it.
        dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_mine_member_push_record).create();
        dialog.findViewById(R.id.dialog).setBackgroundColor(0);
        dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        adapterMember = initAdapter();
        adapterWeChat = initAdapter();
        adapterSMS = initAdapter();

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe refreshes whichever tab is current, because the presenter reads `checkID`.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The member adapter is shown first, matching the initial `checkID`.
        recycler.setAdapter(adapterMember);
    }

    /**
     * Builds one tab's adapter. Rows show the record's image, title, date and status, with the
     * status colored from `item.color()`. The line view's gone flag depends on whether the row is
     * the first.
     */
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapter = new BaseQuickAdapter<InvitePushRecord, BaseViewHolder>(R.layout.mine_member_care_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, InvitePushRecord item) {
                helper.setGone(R.id.line, helper.getAdapterPosition() != 0)
                        .setImageResource(R.id.image, item.image())
                        .setText(R.id.title, item.title())
                        .setText(R.id.date, item.date())
                        .setText(R.id.status, item.status())
                        .setTextColor(R.id.status, getResources().getColor(item.color()));
            }
        };
        // A tapped row fills the shared dialog with its title and content. The content is made
        // scrollable so that long text fits the fixed dialog.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            InvitePushRecord item = (InvitePushRecord) adapter1.getItem(position);
            if (item == null)
                return;
            ((TextView) dialog.findViewById(R.id.title)).setText(item.title());
            TextView content = dialog.findViewById(R.id.content);
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            content.setText(item.content());
            dialog.show();
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Paging always calls `presenter.load()`. Which tab is loaded is left to the presenter
        // through `checkID`.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        return adapter;
    }

    /**
     * Any id other than WeChat or SMS maps to the member adapter.
     */
    private BaseQuickAdapter<InvitePushRecord, BaseViewHolder> adapter() {
        if (checkID == R.id.wechat)
            return adapterWeChat;
        else if (checkID == R.id.sms)
            return adapterSMS;
        return adapterMember;
    }

    @Override
    public void addData(List<InvitePushRecord> data) {
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<InvitePushRecord> data) {
        // An empty or null page shows a toast and the empty-data view instead of an empty list.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter().setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        // The view is inflated against the recycler's parent without attaching it, so its layout
        // params resolve. The retry button refreshes the current tab.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Rows are cleared first so that the adapter has no data and displays the empty view.
        adapter().setNewData(null);
        adapter().setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(view);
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
    public String startDate() {
        return startDate.getText().toString();
    }

    @Override
    public String endDate() {
        return endDate.getText().toString();
    }

    @Override
    public void setCurrent(int type) {
        // The adapter is swapped only when the tab really changes, so selecting the same tab again
        // keeps the list as it is.
        if (checkID != type) {
            checkID = type;
            recycler.setAdapter(adapter());
        }
    }

    /**
     * Cached success and fail texts, one pair per tab, written in `updatePushData` and read on tab
     * switch.
     */
    private String wechatSuccess, wechatFail, smsSuccess, smsFail, memberSuccess, memberFail;

    @Override
    public void updatePushData(String success, String fail) {
        // The counts are stored under the tab that `checkID` names when they arrive, and then
        // shown at once.
        if (checkID == R.id.wechat) {
            wechatSuccess = success;
            wechatFail = fail;
        } else if (checkID == R.id.sms) {
            smsFail = fail;
            smsSuccess = success;
        } else {
            memberSuccess = success;
            memberFail = fail;
        }
        this.success.setText(success);
        this.fail.setText(fail);
    }
}
