/*
 * Shows push records for one query: a date range picked with two date pickers, and one of three
 * channels chosen in a radio group. The presenter is built from the fragment's arguments. It pulls
 * the filters back through checkId, startDate and endDate, then pushes results in through
 * setNewData, addData, updatePushData and the load-more callbacks. Every date change, channel
 * switch, swipe or retry shows the spinner and calls presenter.refresh, while scrolling to the end
 * calls presenter.load. Rows and the tap dialog read the checked channel at the moment they run,
 * so nothing per row remembers which channel it came from.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.graphics.Color;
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
import com.elritra.superadvise.model.home.work.care.PushDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.MemberPushDetailPresenter;
import com.elritra.superadvise.view.fragment.home.work.care.IMemberPushDetailView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.ArrayList;
import java.util.List;

public class MemberPushDetailFragment extends BaseFragment<IMemberPushDetailView, MemberPushDetailPresenter> implements IMemberPushDetailView {

    /**
     * Each date TextView holds the current filter value that startDate() and endDate() return. Its
     * arrow is turned to 0 while its picker is open and back to -180 when the picker closes.
     */
    private View startDateLayout, startDateArrow;
    private TextView startDate;
    private View endDateLayout, endDateArrow;
    private TextView endDate;
    private RadioGroup group;
    private TextView success, fail;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Holds the current channel's rows; it is emptied on every channel switch and replaced or
     * extended by the presenter.
     */
    private BaseQuickAdapter<PushDetail, BaseViewHolder> adapter;

    /**
     * Created in initDate and released in onDestroy; they stay null if init never ran.
     */
    private CustomDatePicker startDatePicker, endDatePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before init created the pickers.
        if (startDatePicker != null) startDatePicker.onDestroy();
        if (endDatePicker != null) endDatePicker.onDestroy();
    }

    @Override
    public MemberPushDetailPresenter initPresenter() {
        // The presenter receives the arguments Bundle exactly as the fragment got it.
        return new MemberPushDetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_member_push;
    }

    @Override
    public String getTitle() {
        return "关怀记录";
    }

    @Override
    protected void init(View view) {
        // findViewById must run before initData, because the pickers, listeners and adapter all
        // dereference those fields. The first refresh comes last, so the adapter exists before any
        // data can arrive.
        super.init(view);

        // 查找控件
        findViewById(view);
        // 界面数据
        initData();
        // 刷新
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        startDateLayout = view.findViewById(R.id.startDateLayout);
        startDateArrow = view.findViewById(R.id.startDateArrow);
        startDate = view.findViewById(R.id.startDate);
        endDateLayout = view.findViewById(R.id.endDateLayout);
        endDateArrow = view.findViewById(R.id.endDateArrow);
        endDate = view.findViewById(R.id.endDate);
        group = view.findViewById(R.id.group);
        success = view.findViewById(R.id.success);
        fail = view.findViewById(R.id.fail);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initData() {
        // 时间
        initDate();
        // group
        initGroup();
        // recycler
        initRecycler();
    }

    private void initDate() {
        // 开始时间
        long beginTimestamp = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        // Both pickers share the range from 1900-01-01 to the moment of setup, so neither can
        // choose a day after today.
        long endTimestamp = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The outer-class qualifier is needed because the local startDate shadows the
                // field. A pair that DateUtil.reject flags is dropped with a toast, and the shown
                // date stays unchanged.
                if (DateUtil.reject(startDate, MemberPushDetailFragment.this.endDate.getText().toString())) {
                    toast("开始时间不能大于结束时间");
                    return;
                }
                MemberPushDetailFragment.this.startDate.setText(startDate);

                // Only an accepted date reaches this point; the list is then reloaded from scratch
                // under the new range.
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                // Fires however the picker closes, so the arrow returns to its closed angle even
                // when no date was picked or a date was rejected.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, beginTimestamp, endTimestamp);
        // Day-level selection only, and the wheels stop at the range ends instead of wrapping.
        startDatePicker.setCanShowPreciseTime(false);
        startDatePicker.setScrollLoop(false);
        startDateLayout.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            // The picker opens on the date now shown, which is always in yyyy-MM-dd form.
            startDatePicker.show(startDate.getText().toString());
        });
        // A zero-length run sets the arrow to the same closed angle that onDismiss leaves, before
        // the user ever opens the picker.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        // 结束时间
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String endDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Mirrors the start picker: the current start text is checked against the new end,
                // in that order.
                if (DateUtil.reject(MemberPushDetailFragment.this.startDate.getText().toString(), endDate)) {
                    toast("结束时间不能小于开始时间");
                    return;
                }
                MemberPushDetailFragment.this.endDate.setText(endDate);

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

        // 默认
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(endTimestamp, "yyyy-MM-dd"));
    }

    private void initGroup() {
        // The lambda's group parameter shadows the field, so line1 and line2 are looked up inside
        // the radio group. Member centre shows only line2, SMS only line1, and WeChat neither. The
        // list is emptied before refreshing; otherwise old rows could be rebound with the new
        // channel's sub-object, which is usually null, and would show blank.
        group.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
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
            adapter.setNewData(new ArrayList<>());
            refresh.setRefreshing(true);
            presenter.refresh();
        });
    }

    private void initRecycler() {
        adapter = new BaseQuickAdapter<PushDetail, BaseViewHolder>(R.layout.item_home_work_care_member_push) {
            @Override
            protected void convert(BaseViewHolder helper, PushDetail item) {
                // A row is drawn from whichever sub-object matches the current radio button. The
                // row is cleared first, so a null sub-object leaves it blank. The SMS object names
                // its date getter getCreateDate, while the other two use getCreate_date.
                helper.setImageResource(R.id.zds_item_image, 0).setText(R.id.zds_item_title, "").setText(R.id.zds_item_date, "").setText(R.id.zds_item_status, "");
                // checkId is read on every bind, so a row reflects whichever channel is checked
                // when it is drawn. With no radio checked (-1), no case matches and the row stays
                // cleared.
                switch (checkId()) {
                    case R.id.memberCenterRadio:
                        if (item.getMember() == null) break;
                        // Dates are formatted as yyyy-MM-dd HH:mm:ss, and the third argument is
                        // the text used when date2Str falls back.
                        helper.setImageResource(R.id.zds_item_image, item.getMember().getImage())
                                .setText(R.id.zds_item_title, item.getMember().getTitle())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getMember().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_status, item.getMember().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getMember().getStatusColor()));
                        break;
                    case R.id.smsPushRadio:
                        if (item.getSMS() == null) break;
                        helper.setImageResource(R.id.zds_item_image, item.getSMS().getImage())
                                .setText(R.id.zds_item_title, item.getSMS().getTitle())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getSMS().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_status, item.getSMS().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getSMS().getStatusColor()));
                        break;
                    case R.id.wechatPushRadio:
                        if (item.getWechat() == null) break;
                        helper.setImageResource(R.id.zds_item_image, item.getWechat().getImage())
                                .setText(R.id.zds_item_title, item.getWechat().getTitle())
                                .setText(R.id.zds_item_date, DateUtil.date2Str(item.getWechat().getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"))
                                .setText(R.id.zds_item_status, item.getWechat().getStatusText())
                                .setTextColor(R.id.zds_item_status, getResources().getColor(item.getWechat().getStatusColor()));
                        break;
                }
            }
        };

        // A new dialog is built on every tap, but show() is reached only when the checked
        // channel's sub-object is non-null. Otherwise the dialog is built and simply dropped.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            PushDetail item = (PushDetail) adapter.getItem(position);
            if (item == null) return;

            QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.dialog_push_record).create();
            // The dialog's root background colour is cleared.
            dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);
            dialog.findViewById(R.id.close).setOnClickListener(v -> dialog.dismiss());
            TextView title = dialog.findViewById(R.id.title);
            TextView content = dialog.findViewById(R.id.content);
            // Lets long message bodies scroll inside the TextView itself.
            content.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Outside touches and the back key are both disabled, so the close view is the only
            // way to dismiss the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            switch (checkId()) {
                case R.id.memberCenterRadio:
                    if (item.getMember() == null) break;
                    title.setText(item.getMember().getMsg_type());
                    content.setText(item.getMember().getMsg_content());
                    dialog.show();
                    break;
                case R.id.smsPushRadio:
                    if (item.getSMS() == null) break;
                    title.setText(item.getSMS().getMsg_type());
                    // For SMS the body comes from getContent; the other two channels use
                    // getMsg_content.
                    content.setText(item.getSMS().getContent());
                    dialog.show();
                    break;
                case R.id.wechatPushRadio:
                    if (item.getWechat() == null) break;
                    title.setText(item.getWechat().getMsg_type());
                    content.setText(item.getWechat().getMsg_content());
                    dialog.show();
                    break;
            }
        });

        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more goes to presenter.load, which is expected to answer through addData and the
        // loadMore* methods.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe needs no setRefreshing(true), because SwipeRefreshLayout already shows its
        // spinner for a user swipe.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public int checkId() {
        // RadioGroup returns -1 when no button is checked; the bind and tap switches treat that as
        // no channel.
        return group.getCheckedRadioButtonId();
    }

    @Override
    public String startDate() {
        // Returns the shown text as is, in yyyy-MM-dd form, because only validated picker results
        // are ever written there.
        return startDate.getText().toString();
    }

    @Override
    public String endDate() {
        return endDate.getText().toString();
    }

    @Override
    public void updatePushData(String successData, String failData) {
        // Both strings are shown exactly as the presenter formats them.
        success.setText(successData);
        fail.setText(failData);
    }

    @Override
    public void addData(List<PushDetail> newData) {
        // Appends after the existing rows for paging.
        adapter.addData(newData);
    }

    @Override
    public void setNewData(List<PushDetail> newData) {
        // A null or empty first page shows the empty-data view instead of a blank list with no
        // placeholder.
        if (newData == null || newData.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(newData);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflating against the recycler's parent with attach=false gives the view the right
        // layout params without adding it. Retry reruns a full refresh.
        View error = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        error.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data is what lets the adapter show the empty view set next.
        adapter.setNewData(null);
        adapter.setEmptyView(error);
    }

    @Override
    public void setEmptyDataView() {
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Lets the presenter turn paging off, for example while a refresh is running or after the
        // last page.
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Hides the spinner; the presenter must call this after each refresh, because every
        // trigger above turns the spinner on.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        // With gone true the adapter hides the load-more footer; with false it shows its end
        // state.
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        // Puts the footer into its failed state; tapping the footer normally retries
        // presenter.load.
        adapter.loadMoreFail();
    }
}
