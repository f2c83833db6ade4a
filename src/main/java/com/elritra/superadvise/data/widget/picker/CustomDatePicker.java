package com.elritra.superadvise.data.widget.picker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择框：year, month, day and, unless setCanShowPreciseTime(false), hour and minute
 * columns, limited to the range given to the constructor. Confirm reports the chosen time; without
 * the time columns it is 00:00 of the chosen day.
 */
public class CustomDatePicker implements View.OnClickListener, PickerView.OnSelectListener {

    private Context mContext;
    private Callback mCallback;
    private Dialog mPickerDialog;
    private PickerView mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute;
    private final boolean mCanDialogShow;
    private boolean mCanShowPreciseTime = true;

    private final Calendar mBegin = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    /**
     * The chosen time, one value per column.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    /**
     * The view the chosen time is meant for, when one picker serves several fields.
     */
    private TextView mBindView;

    /**
     * Times as "yyyy-MM-dd HH:mm…" or "yyyy-MM-dd".
     */
    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        this(context, callback, parse(beginTime), parse(endTime));
    }

    /**
     * With a null context, or an end before the begin, nothing is built and show does nothing.
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        if (context == null || beginTimestamp == Long.MIN_VALUE || endTimestamp < beginTimestamp) {
            mCanDialogShow = false;
            return;
        }
        mContext = context;
        mCallback = callback;
        mBegin.setTimeInMillis(beginTimestamp);
        mEnd.setTimeInMillis(endTimestamp);

        initView();
        select(System.currentTimeMillis());

        mCanDialogShow = true;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setBindView(TextView bindView) {
        mBindView = bindView;
    }

    public TextView getBindView() {
        return mBindView;
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.dialog_picker_transparent);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_common_date_picker);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mPickerDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mPickerDialog.findViewById(R.id.tv_confirm).setOnClickListener(this);
        mDpvYear = mPickerDialog.findViewById(R.id.dpv_year);
        mDpvMonth = mPickerDialog.findViewById(R.id.dpv_month);
        mDpvDay = mPickerDialog.findViewById(R.id.dpv_day);
        mDpvHour = mPickerDialog.findViewById(R.id.dpv_hour);
        mDpvMinute = mPickerDialog.findViewById(R.id.dpv_minute);
        for (PickerView view : columns()) {
            view.setOnSelectListener(this);
        }

        mPickerDialog.setOnDismissListener(dialog -> {
            if (mCallback != null) mCallback.onDismiss();
        });
    }

    private PickerView[] columns() {
        return new PickerView[]{mDpvYear, mDpvMonth, mDpvDay, mDpvHour, mDpvMinute};
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm && mCallback != null) {
            mCallback.onTimeSelected(selectedTime());
        }
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSelect(View view, String selected) {
        if (view == null || TextUtils.isEmpty(selected)) return;
        int value = Integer.parseInt(selected);
        int id = view.getId();
        if (id == R.id.dpv_year) mYear = value;
        else if (id == R.id.dpv_month) mMonth = value;
        else if (id == R.id.dpv_day) mDay = value;
        else if (id == R.id.dpv_hour) mHour = value;
        else if (id == R.id.dpv_minute) mMinute = value;
        // A change can narrow the columns after it, e.g. from March 31 to February.
        updateColumns();
    }

    private long selectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (mCanShowPreciseTime) {
            calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute);
        } else {
            calendar.set(mYear, mMonth - 1, mDay);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Moves the columns to the time, brought into the range.
     */
    private void select(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Math.max(mBegin.getTimeInMillis(), Math.min(mEnd.getTimeInMillis(), timestamp)));
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        updateColumns();
    }

    /**
     * Fills each column with the values the range allows after the columns before it, and keeps
     * each chosen value within them.
     */
    private void updateColumns() {
        mYear = fill(mDpvYear, mBegin.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), mYear);
        boolean begin = mYear == mBegin.get(Calendar.YEAR);
        boolean end = mYear == mEnd.get(Calendar.YEAR);

        mMonth = fill(mDpvMonth, begin ? mBegin.get(Calendar.MONTH) + 1 : 1,
                end ? mEnd.get(Calendar.MONTH) + 1 : 12, mMonth);
        begin = begin && mMonth == mBegin.get(Calendar.MONTH) + 1;
        end = end && mMonth == mEnd.get(Calendar.MONTH) + 1;

        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYear, mMonth - 1, 1);
        mDay = fill(mDpvDay, begin ? mBegin.get(Calendar.DAY_OF_MONTH) : 1,
                end ? mEnd.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH), mDay);
        if (!mCanShowPreciseTime) return;
        begin = begin && mDay == mBegin.get(Calendar.DAY_OF_MONTH);
        end = end && mDay == mEnd.get(Calendar.DAY_OF_MONTH);

        mHour = fill(mDpvHour, begin ? mBegin.get(Calendar.HOUR_OF_DAY) : 0,
                end ? mEnd.get(Calendar.HOUR_OF_DAY) : 23, mHour);
        begin = begin && mHour == mBegin.get(Calendar.HOUR_OF_DAY);
        end = end && mHour == mEnd.get(Calendar.HOUR_OF_DAY);

        mMinute = fill(mDpvMinute, begin ? mBegin.get(Calendar.MINUTE) : 0,
                end ? mEnd.get(Calendar.MINUTE) : 59, mMinute);
    }

    /**
     * Puts min..max (two digits, years as they are) into the column and selects value, brought
     * into that span. Returns the selected value.
     */
    private int fill(PickerView view, int min, int max, int value) {
        value = Math.max(min, Math.min(max, value));
        List<String> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        view.setDataList(list);
        view.setSelected(value - min);
        view.setCanScroll(list.size() > 1);
        return value;
    }

    /**
     * Long.MIN_VALUE when the text is no time (times before 1970 are negative).
     */
    private static long parse(String time) {
        if (time == null) return Long.MIN_VALUE;
        for (String format : new String[]{DateUtil.SelectDateTime, DateUtil.Date}) {
            try {
                Date date = new SimpleDateFormat(format, Locale.CHINA).parse(time);
                if (date != null) return date.getTime();
            } catch (ParseException ignored) {
            }
        }
        return Long.MIN_VALUE;
    }

    public void show(long timestamp) {
        if (!canShow()) return;
        select(timestamp);
        mPickerDialog.show();
    }

    /**
     * Opens at the time written as "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; text that is neither keeps
     * the last chosen time.
     */
    public void show(String time) {
        if (!canShow()) return;
        long timestamp = parse(time);
        if (timestamp != Long.MIN_VALUE) select(timestamp);
        mPickerDialog.show();
    }

    /**
     * Moves the columns to the time without opening the picker. Like CustomSinglePicker's
     * setSelectedNumber, showAnim is not used: the columns keep setCanShowAnim's choice.
     */
    public boolean setSelectedTime(long timestamp, boolean showAnim) {
        if (!canShow()) return false;
        select(timestamp);
        return true;
    }

    private boolean canShow() {
        return mCanDialogShow && mPickerDialog != null;
    }

    /**
     * Without precise time only year, month and day are shown.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        if (!canShow()) return;
        mCanShowPreciseTime = canShowPreciseTime;
        int visibility = canShowPreciseTime ? View.VISIBLE : View.GONE;
        mDpvHour.setVisibility(visibility);
        mDpvMinute.setVisibility(visibility);
        mPickerDialog.findViewById(R.id.tv_hour_unit).setVisibility(visibility);
        mPickerDialog.findViewById(R.id.tv_minute_unit).setVisibility(visibility);
        updateColumns();
    }

    public void setCancelable(boolean cancelable) {
        if (!canShow()) return;
        mPickerDialog.setCancelable(cancelable);
    }

    public void setScrollLoop(boolean canLoop) {
        if (!canShow()) return;
        for (PickerView view : columns()) {
            view.setCanScrollLoop(canLoop);
        }
    }

    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShow()) return;
        for (PickerView view : columns()) {
            view.setCanShowAnim(canShowAnim);
        }
    }

    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
            for (PickerView view : columns()) {
                view.onDestroy();
            }
        }
    }

    public interface Callback {
        void onTimeSelected(long timestamp);

        void onDismiss();
    }
}
