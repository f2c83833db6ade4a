/*
 * Lists SMS recharge records for a date range that the user picks with two date pickers, and shows
 * totals above the list. Changing either date, pulling to refresh or tapping retry on an empty
 * view shows the spinner and calls presenter.refresh(); scrolling to the end calls
 * presenter.load() for the next page. The presenter reads the range back through startDate() and
 * endDate(), then drives the list, the header totals and the refresh and load-more states through
 * the view callbacks below.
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
import com.elritra.superadvise.model.home.work.sms.manage.SMSRechargeRecord;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSRechargeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRechargeRecordView;

import java.util.List;

/**
 * Fragment that acts as the ISMSRechargeRecordView for SMSRechargeRecordPresenter.
 */
public class SMSRechargeRecordFragment extends BaseFragment<ISMSRechargeRecordView, SMSRechargeRecordPresenter> implements ISMSRechargeRecordView {

    private View endDateArrow;
    private TextView endDate;
    private View startDateArrow;
    private TextView startDate;

    /**
     * Both pickers are created in initDate() and released in onDestroy().
     */
    private CustomDatePicker startDatePicker, endDatePicker;
    private TextView money;
    private TextView number;
    private RecyclerView recycler;
    private SwipeRefreshLayout refresh;
    private BaseQuickAdapter<SMSRechargeRecord, BaseViewHolder> adapter;
    private View startDateLayout;
    private View endDateLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if(endDatePicker != null){
            endDatePicker.onDestroy();
        }
    }

    @Override
    public SMSRechargeRecordPresenter initPresenter() {
        return new SMSRechargeRecordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_recharge_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_5);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initDate();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        startDateLayout = rootView.findViewById(R.id.startDateLayout);
        startDateArrow = rootView.findViewById(R.id.startDateArrow);
        startDate = (TextView) rootView.findViewById(R.id.startDate);
        endDateLayout = rootView.findViewById(R.id.endDateLayout);
        endDateArrow = rootView.findViewById(R.id.endDateArrow);
        endDate = (TextView) rootView.findViewById(R.id.endDate);
        money = (TextView) rootView.findViewById(R.id.money);
        number = (TextView) rootView.findViewById(R.id.number);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler);
        refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
    }

    private void initDate() {
        // Lower and upper bounds given to both pickers: 1900-01-01 up to the moment the pickers
        // are built.
        final long begin = DateUtil.str2Long("1900-01-01", "yyyy-MM-dd");
        final long end = System.currentTimeMillis();
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The new start date is checked against the current end date; if DateUtil.reject
                // refuses the pair, a toast is shown and the old start date is kept, with no
                // reload.
                if (DateUtil.reject(time, endDate.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                startDate.setText(time);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                //三角形动画
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
            }
        }, begin, end);
        //是否显示时分秒，日期选择的话设为false
        startDatePicker.setCanShowPreciseTime(false);
        //是否允许循环滚动，日期选择的话设为false
        startDatePicker.setScrollLoop(false);

        // Opening plays the arrow animation from -180 to 0, and dismissing plays it back from 0 to
        // -180. The picker opens on the date currently shown.
        startDateLayout.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            startDatePicker.show(startDate.getText().toString());
        });

        // Sets the arrow's starting state with the same call that onDismiss uses.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Mirror of the start picker check: the chosen end date is tested against the
                // current start date before it is accepted.
                if (DateUtil.reject(startDate.getText().toString(), time)) {
                    toast(R.string.toast_9);
                    return;
                }
                endDate.setText(time);
                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                //三角形动画
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
            }
        }, begin, end);
        //是否显示时分秒，日期选择的话设为false
        endDatePicker.setCanShowPreciseTime(false);
        //是否允许循环滚动，日期选择的话设为false
        endDatePicker.setScrollLoop(false);

        endDateLayout.setOnClickListener(v -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            endDatePicker.show(endDate.getText().toString());
        });

        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        // Default range runs from the first day of the current month to today, both written as
        // yyyy-MM-dd.
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));
        endDate.setText(DateUtil.long2Str(end, "yyyy-MM-dd"));

        (adapter = new BaseQuickAdapter<SMSRechargeRecord, BaseViewHolder>(R.layout.sms_manage_recharge_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, SMSRechargeRecord item) {
                // Chooses the status colour. Status 0 uses text_return, 1 uses text_recovery, and
                // any other value uses text_money, so -1 and 2 share one colour.
                int status = 0, color;
                switch (item.getStatus()) {
                    case 0:
                        status = R.color.text_return;
                        break;
                    case 1:
                        status = R.color.text_recovery;
                        break;
                    default:
                        status = R.color.text_money;
                        break;
                }
                color = status;
                String statusValue = "";
                // Label mapping covers -1, 0, 1 and 2, with a fallback label for any other value.
                // For example, status 2 gets the sms_manage_42 text shown in text_money colour.
                switch (item.getStatus()) {
                    case -1:
                        statusValue = getString(R.string.sms_manage_40);
                        break;
                    case 0:
                        statusValue = getString(R.string.loading_9);
                        break;
                    case 1:
                        statusValue = getString(R.string.sms_manage_41);
                        break;
                    case 2:
                        statusValue = getString(R.string.sms_manage_42);
                        break;
                    default:
                        statusValue = getString(R.string.sms_manage_43);
                        break;
                }

                helper.loadCache(R.id.avatar, item.getImage(), R.mipmap.default_avatar)
                        .setText(R.id.userName, item.getUser_name())
                        .setText(R.id.status, statusValue)
                        .setTextColor(R.id.status, getColor(color))
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreateDate(), "yyyy-MM-dd HH:mm"))
                        .setText(R.id.remain, item.getRemain() + getString(R.string.sms_manage_34))
                        .setText(R.id.money, item.getMoney() + getString(R.string.sms_manage_39));
            }
        }).setLoadMoreView(new CustomLoadMoreView());

        // Load-more is bound to the recycler so that reaching the end of the list asks the
        // presenter for the next page.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        refresh.setColorSchemeResources(R.color.color_theme);
        // Swipe refresh only calls the presenter. The spinner is already shown by the gesture and
        // is cleared in refreshComplete().
        refresh.setOnRefreshListener(() -> presenter.refresh());
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    @Override
    public void addData(List<SMSRechargeRecord> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<SMSRechargeRecord> list) {
        // A null or empty first page shows a toast and the empty-data view instead of replacing
        // the list.
        if (list != null && !list.isEmpty()) {
            adapter.setNewData(list);
        } else {
            toast(R.string.toast_3);
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent without attaching it, so the view takes that
        // parent's layout params. The retry button restarts a full refresh.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(inView -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first lets the adapter show the empty view.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        // Same flow as setEmptyErrorView, but with the empty-data layout.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(inView -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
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
    public String endDate() {
        return endDate.getText().toString();
    }

    @Override
    public String startDate() {
        return startDate.getText().toString();
    }

    @Override
    public void updateTop(String total, String money) {
        this.money.setText(DateUtil.round2(money));
        this.number.setText(DateUtil.round2(total));
    }
}
