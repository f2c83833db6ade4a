/*
 * Lists budget records for a date range, with pull-to-refresh and paging, and opens a detail
 * screen for a tapped row. Two CustomDatePicker instances edit the start and end labels, and each
 * accepted choice shows the spinner and calls presenter.refresh(). The two labels hold the range
 * state, and startDate() and endDate() return their text as the IBudgetRecordView answers. Results
 * come back through setNewData, addData, the empty and error views, and the refresh and load-more
 * callbacks, which forward to the SwipeRefreshLayout and the BaseQuickAdapter.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.BigDecimalUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.mine.commission.BudgetRecord;
import com.elritra.superadvise.presenter.fragment.mine.commission.BudgetRecordPresenter;
import com.elritra.superadvise.view.fragment.mine.commission.IBudgetRecordView;

import java.math.BigDecimal;
import java.util.List;

public class BudgetRecordFragment extends BaseFragment<IBudgetRecordView, BudgetRecordPresenter> implements IBudgetRecordView {
    /**
     * Bundle key shared with BudgetDetailFragment, which reads the JSON-encoded record back from
     * it.
     */
    public static final String keyBudget = "budget_record";
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    private View startDateLayout;
    private View startDateArrow;
    private View endDateLayout;
    private View endDateArrow;
    private TextView startDate;
    private TextView endDate;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<BudgetRecord, BaseViewHolder> adapter;

    @Override
    public void onDestroy() {
        // The pickers are created only in initData, so the null checks cover a fragment that is
        // destroyed before init ran.
        super.onDestroy();
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    @Override
    public BudgetRecordPresenter initPresenter() {
        // The presenter is built from this fragment's arguments, which CommissionFragment passes
        // through unchanged from its own.
        return new BudgetRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.commission_settle_budget_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_4);
    }

    @Override
    protected void init(@NonNull View rootView) {
        super.init(rootView);
        //初始化视图
        findViewById(rootView);
        initData();
        // setRefreshing(true) only shows the spinner and does not fire the OnRefreshListener, so
        // the first load is started explicitly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        startDateLayout = rootView.findViewById(R.id.startDateLayout);
        startDateArrow = rootView.findViewById(R.id.startDateArrow);
        endDateLayout = rootView.findViewById(R.id.endDateLayout);
        endDateArrow = rootView.findViewById(R.id.endDateArrow);
        startDate = rootView.findViewById(R.id.startDate);
        endDate = rootView.findViewById(R.id.endDate);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both pickers allow dates from 1900-01-01 to 2099-12-31 and report the choice as a
        // timestamp. The timestamp is cut to yyyy-MM-dd so it matches the label format the picker
        // is reopened with.
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                //转换日期时间
                String startDateStr = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // A start date is accepted only when DateUtil.reject returns false for the new
                // start paired with the current end label. Otherwise a toast is shown, the label
                // keeps its old value and no refresh happens.
                if (DateUtil.reject(startDateStr, endDate.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                startDate.setText(startDateStr);

                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                //回置
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        //不允许循环滚动
        startDatePicker.setScrollLoop(false);
        //不显示时和分
        startDatePicker.setCanShowPreciseTime(false);

        // Opening the picker plays the arrow animation in reverse of the one onDismiss plays. It
        // passes the current label text so the picker starts at the date that is shown.
        View.OnClickListener clickStartDate = view -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));

            startDatePicker.show(startDate.getText().toString());
        };
        // This uses the same end values as the onDismiss animation but with 0 instead of 200 as
        // the last argument, so the arrow is put in its dismissed state at once, before any tap.
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        startDateLayout.setOnClickListener(clickStartDate);
        // The default range runs from the date DateUtil.getFirstDayOfMonth gives up to today (set
        // below), both in yyyy-MM-dd.
        startDate.setText(DateUtil.getFirstDayOfMonth("yyyy-MM-dd"));

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                //转换日期时间
                String endDateStr = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The end date is checked against the current start label with the same argument
                // order as the start picker, so both pickers apply one rule.
                if (DateUtil.reject(startDate.getText().toString(), endDateStr)) {
                    toast(R.string.toast_9);
                    return;
                }
                endDate.setText(endDateStr);

                refresh.setRefreshing(true);
                presenter.refresh();
            }

            @Override
            public void onDismiss() {
                //回置
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        //不允许循环滚动
        endDatePicker.setScrollLoop(false);
        //不显示时和分
        endDatePicker.setCanShowPreciseTime(false);

        View.OnClickListener clickEndDate = view -> {
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));

            endDatePicker.show(endDate.getText().toString());
        };
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));
        endDateLayout.setOnClickListener(clickEndDate);
        endDate.setText(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd"));

        //刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe gesture shows the spinner on its own, so the listener only needs to start the
        // refresh.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        //数据更新
        adapter = new BaseQuickAdapter<BudgetRecord, BaseViewHolder>(R.layout.commission_settle_budget_record_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, BudgetRecord item) {
                // A null amount counts as zero only for choosing the text colour, and the text
                // itself is still built from item.getMoney(). For example, -12.50 compares below
                // zero and gets color_theme, while 0 or 8.00 get text_black.
                BigDecimal money = item.getMoney() == null ? BigDecimal.ZERO : item.getMoney();

                // The divider is hidden only for the row at adapter position 0. The store code and
                // name fall back to the presenter's values when the record's own field is empty.
                helper.setVisible(R.id.line, helper.getBindingAdapterPosition() != 0)//第一个不显示分割线
                        .setText(R.id.storeCode, TextUtils.isEmpty(item.getStoreCode()) ?
                                presenter.storeCode() : item.getStoreCode())
                        .setText(R.id.departmentName, TextUtils.isEmpty(item.getStoreName()) ?
                                presenter.departmentName() : item.getStoreName())
                        .setText(R.id.tradeName, item.getTradeName())
                        .setText(R.id.money, BigDecimalUtil.toString(item.getMoney()))
                        .setTextColor(R.id.money, getColor(money.compareTo(BigDecimal.ZERO) < 0 ?
                                R.color.color_theme : R.color.text_black))
                        .setText(R.id.payDate, DateUtil.date2Str(item.getPayDate(), "yyyy-MM-dd HH:mm:ss"))
                        .setGone(R.id.remain, false)
                        .setText(R.id.remain, BigDecimalUtil.toString(item.getRemain()));
            }
        };
        //加载更多样式
        adapter.setLoadMoreView(new CustomLoadMoreView());
        //加载更多
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        //列表条目点击
        adapter.setOnItemClickListener((adapter, view, pos) -> {
            //获取数据
            BudgetRecord selectedItem = adapter.getItem(pos);
            // getItem gives null for a position outside the data, so such a tap is ignored.
            if (selectedItem == null) {
                return;
            }

            //跳预算明细
            BudgetDetailFragment budgetDetailFragment = new BudgetDetailFragment();

            Bundle budgetDetailBundle = new Bundle();
            // The record travels as a JSON string, and BudgetDetailFragment parses it back into a
            // new BudgetRecord with fastjson.
            budgetDetailBundle.putString(keyBudget, JSONObject.toJSONString(selectedItem));
            budgetDetailFragment.setArguments(budgetDetailBundle);

            startFragment(budgetDetailFragment);
        });
        //列表
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_11);
        recycler.addItemDecoration(new CustomItemDecoration(strokeWidth));
        recycler.setAdapter(adapter);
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
    public void setNewData(List<BudgetRecord> newData) {
        // A null or empty page shows a toast and the empty-data view, which also clears any rows
        // still shown. A non-empty page replaces the whole list.
        if (newData == null || newData.isEmpty()) {
            toast(R.string.toast_3);
            //显示空数据界面
            setEmptyDataView();
        } else {
            //更新数据
            adapter.setNewData(newData);
        }
    }

    @Override
    public void addData(List<BudgetRecord> newData) {
        //更新数据
        adapter.addData(newData);
    }

    @Override
    public void setEmptyErrorView() {
        //网络错误布局
        View netErrorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        // The view is inflated against the recycler's parent only for its layout parameters and is
        // not attached to it. Its retry button shows the spinner and refreshes, just like the
        // initial load.
        netErrorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first lets the adapter show the empty view, because the adapter
        // displays it only while there are no rows.
        adapter.setNewData(null);
        adapter.setEmptyView(netErrorView);
    }

    @Override
    public void setEmptyDataView() {
        //设置空视图
        View emptyDataView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        emptyDataView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(emptyDataView);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        // Turning load-more off stops presenter.load() from being triggered at the end of the
        // list.
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // This only stops the spinner; the list content is changed by the data and empty-view
        // methods.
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
}
