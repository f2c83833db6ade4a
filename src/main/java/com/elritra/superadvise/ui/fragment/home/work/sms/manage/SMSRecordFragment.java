/*
 * Shows a paged list of SMS recharge records limited to a start/end date range, with a count and
 * money total above it. The fragment owns the views and two date pickers. The presenter reads the
 * range back through startDate() and endDate() and pushes results in through setNewData, addData,
 * updateTop and the refresh and load-more callbacks. Picking an accepted date, pulling down or
 * tapping retry restarts from the first page via presenter.refresh(); scrolling to the end calls
 * presenter.load() for the next page.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.view.View;
import android.view.ViewGroup;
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
import com.elritra.superadvise.model.home.work.sms.manage.SMSRecord;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRecordView;

import java.util.List;

public class SMSRecordFragment extends BaseFragment<ISMSRecordView, SMSRecordPresenter> implements ISMSRecordView {
    private View startDateLayout;
    private TextView startDate;
    private View startDateArrow;
    private View endDateLayout;
    private View endDateArrow;
    private TextView endDate;
    private TextView money;
    private TextView number;
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;

    private BaseQuickAdapter<SMSRecord, BaseViewHolder> adapter;

    /**
     * Releases both pickers after the base teardown; the null checks cover a destroy that comes
     * before initDate has built them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    @Override
    public SMSRecordPresenter initPresenter() {
        return new SMSRecordPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Order matters: initDate and initRecycler both use the bound view fields, and the date
        // fields must hold their defaults before the first refresh because the presenter reads the
        // range from them.
        findViewById(view);
        initDate();
        initRecycler();
        // setRefreshing(true) only shows the spinner and does not fire the refresh listener, so
        // the first page is requested explicitly on the next line.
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
        money = view.findViewById(R.id.money);
        number = view.findViewById(R.id.number);
        recycler = view.findViewById(R.id.recycler);
        refresh = view.findViewById(R.id.refresh);
    }

    /**
     * Kept as fields so onDestroy can release them.
     */
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    private void initDate() {
        // Both pickers share a range from 1900-01-01 to the instant initDate runs; maxTime is
        // captured once here and reused for the default end date.
        long minTime = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        long maxTime = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The new start is checked as reject(newStart, currentEnd); on rejection only a
                // toast is shown, and the text and list stay as they were.
                if (DateUtil.reject(date, endDate.getText().toString())) {
                    toast("开始时间不能大于结束时间");
                    return;
                }
                // Only an accepted date is written back, and the list reloads from page one
                // because the presenter reads the range from these TextViews.
                startDate.setText(date);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                // Repeats the AnimUtil.init(0, -180, 0) call made at setup whenever the picker
                // closes, while the click handler plays (-180, 0, 200) when it opens.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
            }
        }, minTime, maxTime);
        startDatePicker.setCanShowPreciseTime(false);
        startDatePicker.setScrollLoop(false);
        startDateLayout.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            // The picker opens on the date currently shown, passed as yyyy-MM-dd text.
            startDatePicker.show(startDate.getText().toString());
        });
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Arguments are in the same (start, end) order as the start picker: the existing
                // start text first, the newly picked end date second.
                if (DateUtil.reject(startDate.getText().toString(), date)) {
                    toast("结束时间不能小于开始时间");
                    return;
                }
                endDate.setText(date);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
            }
        }, minTime, maxTime);
        endDatePicker.setCanShowPreciseTime(false);
        endDatePicker.setScrollLoop(false);
        endDateLayout.setOnClickListener(v -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        // Defaults are set after both pickers exist and before init's first refresh: the start is
        // DateUtil's first day of the current month and the end is maxTime formatted as today, so
        // a screen opened mid-month covers the 1st through today.
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(maxTime, "yyyy-MM-dd"));
    }

    private void initRecycler() {
        (adapter = new BaseQuickAdapter<SMSRecord, BaseViewHolder>(R.layout.item_home_work_sms_manage_record) {
            @Override
            protected void convert(BaseViewHolder helper, SMSRecord item) {
                // Colour by status: 0 gives text_return, 1 gives text_recovery, and any other
                // value, including -1 and 2, gives text_money.
                int color;
                if (item.getStatus() == 0) {
                    color = R.color.text_return;
                } else if (item.getStatus() == 1) {
                    color = R.color.text_recovery;
                } else {
                    color = R.color.text_money;
                }

                String status;
                // Labels cover -1, 0, 1 and 2 explicitly; any status outside that set falls to the
                // default label.
                switch (item.getStatus()) {
                    case -1:
                        status = "待支付";
                        break;
                    case 0:
                        status = "审核中";
                        break;
                    case 1:
                        status = "充值成功";
                        break;
                    case 2:
                        status = "充值失败";
                        break;
                    default:
                        status = "订单关闭";
                }
                // The create date is shown to the minute, and the remaining count and money are
                // shown as raw values with a unit suffix appended.
                helper.loadCache(R.id.zds_item_image, item.getImage(), R.mipmap.default_avatar)
                        .setText(R.id.zds_item_user_name, item.getUser_name())
                        .setText(R.id.zds_item_status, status)
                        .setTextColor(R.id.zds_item_status, getResources().getColor(color))
                        .setText(R.id.zds_item_create_date, DateUtil.long2Str(item.getCreateDate().getTime(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.zds_item_remain, item.getRemain() + "条")
                        .setText(R.id.zds_item_money, item.getMoney() + "元");
            }
        }).setLoadMoreView(new CustomLoadMoreView());

        // Binding to the recycler lets the adapter call presenter.load() when the footer comes
        // into view; the presenter answers through addData and the loadMore callbacks.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);

        refresh.setColorSchemeResources(R.color.color_theme);
        // Here the spinner was already started by the user's pull, so only the reload is needed.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public String endDate() {
        return endDate.getText().toString();
    }

    @Override
    public String startDate() {
        return startDate.getText().toString();
    }

    @Override
    public void updateTop(String number, String money) {
        // Money goes through round2 and the count through roundOr2 before display; note the
        // parameter order is (number, money).
        this.money.setText(DateUtil.round2(money));
        this.number.setText(DateUtil.roundOr2(number));
    }

    @Override
    public void addData(List<SMSRecord> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<SMSRecord> data) {
        // A null or empty first page shows the empty-data view instead, and that view clears the
        // adapter so rows from an earlier date range don't linger.
        if (data == null || data.size() == 0) {
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached, since the
        // adapter hosts the empty view; retry starts the spinner by hand for the reason given in
        // init.
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Data is cleared first because BaseQuickAdapter only shows its empty view while its data
        // list is empty.
        adapter.setNewData(null);
        adapter.setEmptyView(errorView);
    }

    @Override
    public void setEmptyDataView() {
        View errorView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        errorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(errorView);
    }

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
        return R.layout.fragment_home_work_sms_mange_record;
    }

    @Override
    public String getTitle() {
        return "充值记录";
    }
}
