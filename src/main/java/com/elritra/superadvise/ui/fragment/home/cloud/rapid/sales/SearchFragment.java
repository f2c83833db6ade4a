/*
 * Collects order search criteria and returns them as JSON to the fragment that opened this one:
 * one order status from five mutually exclusive check boxes, a batch number, and a start/end
 * date-time range. init runs view lookup, then argument parsing, then initData, because initData
 * reads both the views and the Search object. A Search passed in as JSON under "search" pre-fills
 * the form. The confirm button writes the form back into that object, serializes it under the same
 * key and finishes with result code 20000. The exclusivity handler reads statusList, so that array
 * must be filled before any box changes state.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Search;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    // 自定义日期控件
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    // 视图部分
    private CheckBox status0;
    private CheckBox status1;
    private CheckBox status2;
    private CheckBox status3;
    private CheckBox status4;
    private EditText batchNo;
    private TextView startDate;
    private TextView endDate;
    private View reset;
    private View confirm;
    // 数据部分
    private Search search;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickers are created in initData, so they are null if the view was never initialized;
        // each is released only when present.
        if (startDatePicker != null) startDatePicker.onDestroy();
        if (endDatePicker != null) endDatePicker.onDestroy();
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_search_fragment;
    }

    @Override
    public String getTitle() {
        return "订单搜索";
    }

    @Override
    protected void init(View mInflate) {
        super.init(mInflate);
        findViewById(mInflate);
        initArguments();
        initData();
    }

    private void findViewById(View view) {
        // 视图部分
        status0 = view.findViewById(R.id.status0);
        status1 = view.findViewById(R.id.status1);
        status2 = view.findViewById(R.id.status2);
        status3 = view.findViewById(R.id.status3);
        status4 = view.findViewById(R.id.status4);
        batchNo = view.findViewById(R.id.batchNo);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);
        reset = view.findViewById(R.id.reset);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initArguments() {
        search = new Search();
        Bundle args = getArguments();
        // Without arguments the form starts from an empty Search; otherwise the object parsed from
        // the "search" string replaces that empty default.
        if (args == null) return;
        String search = args.getString("search");
        this.search = JSONObject.parseObject(search).toJavaObject(Search.class);
    }

    private void initData() {
        // 根据订单状态分组，复选框互斥
        statusList = new CheckBox[]{status0, status1, status2, status3, status4};
        // Listeners are attached before the saved status is restored, so restoring a status goes
        // through the exclusivity handler and unchecks any other box already checked.
        for (CheckBox status : statusList) {
            status.setOnCheckedChangeListener(SearchFragment.this::onCheckedChangeListener);
        }
        for (CheckBox status : statusList) {
            // The saved orderStatus is compared with each box's label text, so the stored status
            // is the visible label itself; if nothing matches, this loop checks no box.
            if (StringUtil.isEquals(search.getOrderStatus(), status.getText().toString())) {
                status.setChecked(true);
            }
        }
        batchNo.setText(search.getBatchNo());

        // 日期选择初始化
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                // DateUtil.reject judges the new start against the current end text; on rejection
                // a toast is shown and the previous start text stays.
                if (DateUtil.reject(startDate, SearchFragment.this.endDate.getText().toString(), "yyyy-MM-dd HH:mm:ss")) {
                    toast(R.string.toast_8);
                    return;
                }
                SearchFragment.this.startDate.setText(startDate);
            }

            @Override
            public void onDismiss() {
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // Both pickers span 1900-01-01 00:00:00 to 2099-12-31 23:59:59 and stop at either end
        // instead of wrapping when scrolled.
        startDatePicker.setCanShowPreciseTime(true);
        startDatePicker.setScrollLoop(false);

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String endDate = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                // The same check from the other side: the new end is judged against the current
                // start text before it is shown.
                if (DateUtil.reject(SearchFragment.this.startDate.getText().toString(), endDate, "yyyy-MM-dd HH:mm:ss")) {
                    toast(R.string.toast_9);
                    return;
                }
                SearchFragment.this.endDate.setText(endDate);
            }

            @Override
            public void onDismiss() {
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        endDatePicker.setCanShowPreciseTime(true);
        endDatePicker.setScrollLoop(false);

        // 点击事件
        startDate.setOnClickListener(v -> startDatePicker.show(startDate.getText().toString()));
        // The picker opens at the field's current text, so a pre-filled date becomes the picker's
        // starting point.
        startDate.setText(search.getStartDate());
        endDate.setOnClickListener(v -> endDatePicker.show(endDate.getText().toString()));
        endDate.setText(search.getEndDate());
        reset.setOnClickListener(v -> {
            // Checking status0 runs the exclusivity handler, which unchecks whichever box was
            // selected, so reset lands on the first status.
            status0.setChecked(true);
            batchNo.setText(null);
            startDate.setText(null);
            endDate.setText(null);
        });
        confirm.setOnClickListener(v -> {
            // The handler leaves at most one box checked, so this loop takes that single label; if
            // none is checked, orderStatus keeps its earlier value.
            for (CheckBox status : statusList) {
                if (status.isChecked()) {
                    search.setOrderStatus(status.getText().toString());
                }
            }
            // Empty fields are stored as empty strings, since the text is read with toString.
            search.setBatchNo(batchNo.getText().toString());
            search.setStartDate(startDate.getText().toString());
            search.setEndDate(endDate.getText().toString());
            Intent intent = new Intent();
            intent.putExtra("search", JSONObject.toJSONString(search));
            setFragmentResult(20000, intent);
            popBackStack();
        });
    }

    /**
     * Holds the five status boxes in layout order; it is filled in initData and read by the
     * handler and by the confirm button.
     */
    private CheckBox[] statusList;

    /**
     * Once a box is checked, keeps exactly one checked: checking a box clears the others, and
     * unchecking the checked box is reverted.
     */
    private void onCheckedChangeListener(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // 判断其他CheckBox是否已选中
            for (CheckBox status : statusList) {
                // 此时需要退出OnCheckedChangeListener
                if (compoundButton != status && status.isChecked()) {
                    // The listener is detached while the box is changed from code; otherwise
                    // setChecked(false) would re-enter this handler, reach the else branch and
                    // check the box again.
                    status.setOnCheckedChangeListener(null);
                    status.setChecked(false);
                    status.setOnCheckedChangeListener(SearchFragment.this::onCheckedChangeListener);
                }
            }
        } else {
            // 不允许取消选中，保持至少一项被选中
            compoundButton.setOnCheckedChangeListener(null);
            // Example: tapping the already checked status2 unchecks it, and this branch silently
            // re-checks it, so status2 stays the choice.
            compoundButton.setChecked(true);
            compoundButton.setOnCheckedChangeListener(SearchFragment.this::onCheckedChangeListener);
        }
    }
}
