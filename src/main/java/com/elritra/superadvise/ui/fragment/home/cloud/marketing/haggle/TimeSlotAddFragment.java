/*
 * Lets the user choose a start and an end date-time for a new haggle time slot and submit them.
 * Each date field opens its own CustomDatePicker. A picked value is checked against the other
 * field with DateUtil.reject and is written only when that check passes. Save requires both fields
 * to be non-empty and then calls the presenter, which can read the values through startDate() and
 * endDate(). success() returns codeSuccess to the caller and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.presenter.fragment.home.cloud.marketing.haggle.TimeSlotAddPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.marketing.haggle.ITimeSlotAddView;

/** @Describe 营销-砍价-设置-时间段-新增
 */
public class TimeSlotAddFragment extends BaseFragment<ITimeSlotAddView, TimeSlotAddPresenter> implements ITimeSlotAddView{
    /**
     * Result code that TimeSlotListFragment checks before reloading its list.
     */
    public static final int codeSuccess = 20001;

    /**
     * Created in initData and released in onDestroy.
     */
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    private TextView startDate;
    private View startDateArrow;
    private TextView endDate;
    private View endDateArrow;
    private View save;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before init has created the pickers.
        if (startDatePicker != null) startDatePicker.onDestroy();
        if (endDatePicker != null) endDatePicker.onDestroy();
    }

    @Override
    public TimeSlotAddPresenter initPresenter() {
        // The arguments are forwarded unchanged from TimeSlotListFragment, so this presenter and
        // the list's presenter see the same bundle.
        return new TimeSlotAddPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.haggle_manage_time_slot_add_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_115);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        startDate = view.findViewById(R.id.startDate);
        startDateArrow = view.findViewById(R.id.startDateArrow);
        endDate = view.findViewById(R.id.endDate);
        endDateArrow = view.findViewById(R.id.endDateArrow);
        save = view.findViewById(R.id.save);
    }

    private void initData() {
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The timestamp is formatted in the same pattern the fields display, so field text
                // can be compared and passed back into show.
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");

                // The new start is tested against the current end text, which may still be empty.
                // If DateUtil.reject refuses the pair, a toast is shown and the field keeps its
                // previous value.
                if (DateUtil.reject(date, endDate.getText().toString())){
                    toast(R.string.toast_8);
                    return;
                }

                startDate.setText(date);
            }

            @Override
            public void onDismiss() {
                // Plays the same 0 to -180 arrow animation that the zero-duration call at setup
                // applies, this time over 200, so the arrow ends where it started.
                startDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        startDatePicker.setCanShowPreciseTime(true);
        startDatePicker.setScrollLoop(false);
        startDate.setOnClickListener(v -> {
            startDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
            // The field's current text is passed to show and is empty on the first open.
            startDatePicker.show(startDate.getText().toString());
        });
        startDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");

                // Mirror of the start check: the current start text is tested against the newly
                // picked end.
                if (DateUtil.reject(startDate.getText().toString(), date)){
                    toast(R.string.toast_9);
                    return;
                }

                endDate.setText(date);
            }

            @Override
            public void onDismiss() {
                endDateArrow.startAnimation(AnimUtil.init(0, -180, 200));
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        endDatePicker.setCanShowPreciseTime(true);
        endDatePicker.setScrollLoop(false);
        endDate.setOnClickListener(v -> {
            endDatePicker.show(endDate.getText().toString());
            endDateArrow.startAnimation(AnimUtil.init(-180, 0, 200));
        });
        endDateArrow.startAnimation(AnimUtil.init(0, -180, 0));

        save.setOnClickListener(v -> {
            // Start is checked before end, so when both are empty only the start toast appears.
            if (TextUtils.isEmpty(startDate())){
                toast(R.string.flash_sale_81);
                return;
            }

            if (TextUtils.isEmpty(endDate())){
                toast(R.string.flash_sale_82);
                return;
            }

            presenter.save();
        });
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
    public void success() {
        // A non-null Intent matters because TimeSlotListFragment ignores results whose data is
        // null.
        setFragmentResult(codeSuccess, new Intent());

        popBackStack();
    }

}
