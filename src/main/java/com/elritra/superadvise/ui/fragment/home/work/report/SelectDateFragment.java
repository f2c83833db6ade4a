/*
 * Lets the user pick a start date and an end date for a report and hands both back to the page
 * that opened it. The two initial dates arrive as a string array in the arguments, and each date
 * label opens its own day-only picker. Each picker's callback checks the new date against the
 * other label and drops an out-of-order pick. Confirm rebuilds the pair from the two labels,
 * rejects blanks and spans over a year, posts them as result 20003 and pops back.
 */
package com.elritra.superadvise.ui.fragment.home.work.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

import java.util.ArrayList;
import java.util.List;

/*
 * 选择起止日期
 * */

public class SelectDateFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private TextView startDate;//时间
    private View startDateArrow;//时间箭头
    private TextView endDate;//时间
    private View endDateArrow;//时间箭头
    private View confirm;//确定
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;
    /**
     * Starting dates from the "date_array" argument: index 0 seeds the start label and index 1 the
     * end label, so the array needs at least two entries.
     */
    private String[] dateDays;//时间列表

    /**
     * Both pickers are built in init, so they may still be null if the view was never set up; each
     * one is released separately.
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
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.report_sale_fragment_select_date;
    }

    @Override
    public String getTitle() {
        return "选择时间";
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Read before init runs, because init indexes dateDays directly.
        dateDays = getArguments().getStringArray("date_array");
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        startDate = rootView.findViewById(R.id.startDate);
        startDateArrow = rootView.findViewById(R.id.startDateArrow);
        endDate = rootView.findViewById(R.id.endDate);
        endDateArrow = rootView.findViewById(R.id.endDateArrow);
        confirm = rootView.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        ///////////////////////////////开始时间面板
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startTime;
                startTime = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // The new start is checked against the current end label; when DateUtil.reject
                // flags the pair, the toast is shown and the label keeps its old value.
                if (DateUtil.reject(startTime, endDate.getText().toString())) {
                    toast("开始时间不能大于结束时间");
                    return;
                }
                startDate.setText(startTime);
            }

            @Override
            public void onDismiss() {
                // Plays the arrow animation in the reverse direction (90 to 0) from the one
                // started when the picker opened, so the arrow goes back to its resting state.
                startDateArrow.startAnimation(AnimUtil.init(90, 0, 100));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // 不显示时和分
        startDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        startDatePicker.setScrollLoop(false);
        // 初始值
        startDate.setText(dateDays[0]);
        // The picker opens on the label's current text, so reopening starts from the date last
        // accepted.
        startDate.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(0, 90, 100));
            // 弹出选择器
            startDatePicker.show(startDate.getText().toString());
        });

        //////////////////////////结束时间面板
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String startTime;
                startTime = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                // Same check as for the start, but with the arguments reversed: the fixed start
                // label is first and the new end is second.
                if (DateUtil.reject(startDate.getText().toString(), startTime)) {
                    toast("结束时间不能小于开始时间");
                    return;
                }

                endDate.setText(startTime);
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(90, 0, 100));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // 不显示时和分
        endDatePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        endDatePicker.setScrollLoop(false);
        // 初始值
        endDate.setText(dateDays[1]);
        endDate.setOnClickListener(v -> {
            endDateArrow.startAnimation(AnimUtil.init(0, 90, 100));
            // 弹出选择器
            endDatePicker.show(endDate.getText().toString());
        });

        ///////////////////////////////////确定
        confirm.setOnClickListener(v -> {
            // The list is rebuilt from the labels on each tap, in the order start then end, so
            // index 0 is always the start.
            List<String> items = new ArrayList<>();
            if (TextUtils.isEmpty(startDate.getText().toString())) {
                toast("请选择开始时间");
                return;
            } else {
                items.add(startDate.getText().toString());
            }
            if (TextUtils.isEmpty(endDate.getText().toString())) {
                toast("请选择结束时间");
                return;
            } else {
                items.add(endDate.getText().toString());
            }
            // The span is measured by DateUtil.dayOfDateDays over the two-date array, and more
            // than 365 is refused; a pair one day further apart than the limit shows the toast and
            // stays on this page.
            if (DateUtil.dayOfDateDays(items.toArray(new String[0])) > 365) {
                toast("时间跨度不能大于一年");
                return;
            }
            Intent intent = new Intent();
            // The result uses the same "date_array" key as the input argument, so the caller can
            // pass it straight back the next time it opens this page; the cast holds because items
            // was created as an ArrayList.
            intent.putStringArrayListExtra("date_array", (ArrayList<String>) items);
            setFragmentResult(20003, intent);
            popBackStack();
        });
    }
}
