/*
 * Shows a member's care push records for a start and end date range in three tabs: member, WeChat
 * and SMS. Each tab has its own adapter and its own cached success and fail counts. The presenter
 * reads the current tab through checkID() and the range through startDate() and endDate(). It
 * sends results back through setNewData, addData and updatePushData, and every list callback goes
 * to whichever adapter adapter() picks from checkID. Changing a date clears the hidden tabs and
 * reloads the shown one. Switching tabs swaps the RecyclerView's adapter, restores that tab's
 * counts, and loads only if the tab has no rows yet.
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
import com.elritra.superadvise.model.home.work.care.CarePushRecord;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberCareRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberCareRecordView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

/**
 * 会员 -> (客户) 护理记录
 */
public class MemberCareRecordFragment extends BaseFragment<IMemberCareRecordView, MemberCareRecordPresenter> implements IMemberCareRecordView {


    private View startDateLayout;
    private View endDateLayout;
    private View startDateArrow;
    private View endDateArrow;
    private TextView startDate;
    private TextView endDate;
    private RadioGroup group;
    private TextView success;
    private TextView fail;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    private QMUIDialog dialog;
    /**
     * One adapter per tab, so each tab keeps its own rows and paging state while hidden and shows
     * them again on return without a reload.
     */
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapterMember;
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapterWeChat;
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapterSMS;
    /**
     * Radio button id of the shown tab, starting at R.id.member; adapter() and updatePushData both
     * route on it.
     */
    private int checkID;
    /**
     * Counts cached per tab so a tab switch can restore them; clearOtherTabs resets them to null,
     * so a tab cleared after a date change shows empty counts until it reloads.
     */
    private String memberSuccess;
    private String memberFail;
    private String wechatSuccess;
    private String wechatFail;
    private String smsSuccess;
    private String smsFail;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover the case where init never ran, because the pickers are only built in
        // initData.
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    @Override
    public MemberCareRecordPresenter initPresenter() {
        return new MemberCareRecordPresenter(getArguments());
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
        // Views must be bound before initData, since initData wires listeners onto them; the first
        // refresh then loads the member tab with the spinner already showing.
        super.init(view);
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View v) {
        startDateLayout = v.findViewById(R.id.startDateLayout);
        startDateArrow = v.findViewById(R.id.startDateArrow);
        startDate = v.findViewById(R.id.startDate);
        endDateLayout = v.findViewById(R.id.endDateLayout);
        endDateArrow = v.findViewById(R.id.endDateArrow);
        endDate = v.findViewById(R.id.endDate);
        group = v.findViewById(R.id.group);
        success = v.findViewById(R.id.success);
        fail = v.findViewById(R.id.fail);
        refresh = v.findViewById(R.id.refresh);
        recycler = v.findViewById(R.id.recycler);
    }

    private void initData() {
        // Both pickers range from 1900-01-01 to the moment init ran, so no future date can be
        // picked; the upper bound is not moved later while the screen stays open.
        long begin = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long end = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The picked start is checked with DateUtil.reject against the current end; on
                // rejection the text stays unchanged and nothing reloads.
                if (DateUtil.reject(time, endDate.getText().toString())) {
                    toast(R.string.toast_8);
                } else {
                    startDate.setText(time);
                    // Hidden tabs are cleared before the refresh, so when shown again they find no
                    // rows and reload for the new range.
                    clearOtherTabs();
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onDismiss() {
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, begin, end);
        startDatePicker.setCanShowPreciseTime(false);
        startDatePicker.setScrollLoop(false);
        startDateLayout.setOnClickListener(view -> {
            // The arrow turns from -180 to 0 degrees while the picker is open, and onDismiss turns
            // it back over 200 ms.
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            startDatePicker.show(startDate.getText().toString());
        });
        // A zero duration sets the arrow's closed angle at once, without a visible animation.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The end pick is checked with the existing start first, the reverse order of the
                // start picker's check.
                if (DateUtil.reject(startDate.getText().toString(), time)) {
                    toast(R.string.toast_9);
                } else {
                    endDate.setText(time);
                    clearOtherTabs();
                    refresh.setRefreshing(true);
                    presenter.refresh();
                }
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, begin, end);
        endDatePicker.setCanShowPreciseTime(false);
        endDatePicker.setScrollLoop(false);
        endDateLayout.setOnClickListener(view -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        // The default range runs from the first day of the current month to today.
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(end, "yyyy-MM-dd"));
        // The tab is checked before the listener is set, so no callback fires, and checkID is set
        // by hand to match.
        group.check(R.id.member);
        checkID = R.id.member;
        group.setOnCheckedChangeListener((radioGroup, i) -> {
            // setCurrent runs first so that adapter() below, and the counts shown, refer to the
            // newly chosen tab.
            this.setCurrent(i);
            // line1 shows only on the SMS tab and line2 only on the member tab; on the WeChat tab
            // both are hidden.
            int line1 = i == R.id.sms ? View.VISIBLE : View.INVISIBLE;
            int line2 = i == R.id.member ? View.VISIBLE : View.INVISIBLE;
            group.findViewById(R.id.line1).setVisibility(line1);
            group.findViewById(R.id.line2).setVisibility(line2);
            if (i == R.id.wechat) {
                success.setText(wechatSuccess);
                fail.setText(wechatFail);
            } else if (i == R.id.sms) {
                success.setText(smsSuccess);
                fail.setText(smsFail);
            } else {
                success.setText(memberSuccess);
                fail.setText(memberFail);
            }
            // Only a tab with no rows reloads; tabs cleared by a date change, or never loaded,
            // land here.
            if (adapter().getData().size() == 0) {
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        });
        // One dialog is built and reused by every item click; it cannot be cancelled by touch or
        // back, so only the close button dismisses it.
        dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.dialog_mine_member_push_record)
                .create();
        dialog.findViewById(R.id.dialog).setBackgroundColor(0);
        dialog.findViewById(R.id.close).setOnClickListener(view -> dialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        adapterMember = initAdapter();
        adapterWeChat = initAdapter();
        adapterSMS = initAdapter();
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull refresh reloads only the shown tab, because the presenter reads checkID.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapterMember);
    }

    /**
     * All three adapters are built the same way; load-more calls presenter.load, whose rows come
     * back through addData into the current adapter.
     */
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> initAdapter() {
        BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapter = new BaseQuickAdapter<CarePushRecord, BaseViewHolder>(R.layout.mine_member_care_record_item) {
            @Override
            protected void convert(BaseViewHolder viewHolder, CarePushRecord item) {
                // The line view's state depends on whether this row is at position 0.
                viewHolder.setGone(R.id.line, viewHolder.getAdapterPosition() != 0)
                        .setImageResource(R.id.image, item.image())
                        .setText(R.id.title, item.title())
                        .setText(R.id.date, item.date())
                        .setText(R.id.status, item.status())
                        .setTextColor(R.id.status, getResources().getColor(item.color()));
            }
        };
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            CarePushRecord item = (CarePushRecord) adapter1.getItem(position);
            // Guards a click position that no longer maps to a row.
            if (item == null) {
                return;
            }
            ((TextView) dialog.findViewById(R.id.title)).setText(item.title());
            TextView content = dialog.findViewById(R.id.content);
            // The scrolling movement method lets long content scroll inside the dialog's fixed
            // text view.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            content.setText(item.content());
            dialog.show();
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        return adapter;
    }

    /**
     * Drops the rows and counts of the tabs not shown, so they reload for the new date range.
     */
    private void clearOtherTabs() {
        // The shown tab keeps its rows because the caller refreshes it right afterwards.
        if (adapter() != adapterMember) {
            adapterMember.setNewData(null);
            memberSuccess = null;
            memberFail = null;
        }
        if (adapter() != adapterWeChat) {
            adapterWeChat.setNewData(null);
            wechatSuccess = null;
            wechatFail = null;
        }
        if (adapter() != adapterSMS) {
            adapterSMS.setNewData(null);
            smsSuccess = null;
            smsFail = null;
        }
    }

    /**
     * Any id other than the three tabs falls back to the member adapter.
     */
    private BaseQuickAdapter<CarePushRecord, BaseViewHolder> adapter() {
        if (checkID == R.id.member) {
            return adapterMember;
        } else if (checkID == R.id.wechat) {
            return adapterWeChat;
        } else if (checkID == R.id.sms) {
            return adapterSMS;
        } else {
            return adapterMember;
        }
    }

    @Override
    public void addData(List<CarePushRecord> data) {
        adapter().addData(data);
    }

    @Override
    public void setNewData(List<CarePushRecord> data) {
        // A null or empty result shows a toast and the empty view, which also clears the rows the
        // current tab had before.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter().setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // The retry button reloads the shown tab with the spinner on.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // The rows are cleared so the adapter shows the empty view instead of stale data.
        adapter().setNewData(null);
        adapter().setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter().setNewData(null);
        adapter().setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean b) {
        adapter().setEnableLoadMore(b);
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
    public void setCurrent(int currentID) {
        // The adapter is swapped only on a real change, so repeated calls with the same id leave
        // the list as it is.
        if (checkID != currentID) {
            this.checkID = currentID;
            recycler.setAdapter(adapter());
        }
    }

    @Override
    public void updatePushData(String success, String fail) {
        // Counts are stored under whichever tab is current when they arrive and shown at once; the
        // final else also catches the member tab.
        if (checkID == R.id.wechat) {
            this.wechatSuccess = success;
            this.wechatFail = fail;
        } else if (checkID == R.id.sms) {
            this.smsSuccess = success;
            this.smsFail = fail;
        } else {
            this.memberSuccess = success;
            this.memberFail = fail;
        }
        this.success.setText(success);
        this.fail.setText(fail);
    }
}
