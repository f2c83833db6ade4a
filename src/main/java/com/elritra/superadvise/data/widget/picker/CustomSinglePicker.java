/*
 * A single-choice string picker built on the shared date-picker layout. initView keeps only the
 * dpv_year wheel, hides the other wheels and all unit labels, and initData fills that wheel with
 * the given strings. Wheel changes arrive in onSelect as text and are turned back into an index
 * with indexOf. The confirm button passes that index and its string to onNumberSelected. When the
 * constructor gets a null context or an empty list, mCanDialogShow stays false, and the show calls
 * and the setCancelable, setScrollLoop and setCanShowAnim setters do nothing.
 */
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

import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选框类型
 */
public class CustomSinglePicker implements View.OnClickListener, PickerView.OnSelectListener {
    private Context mContext;
    private List<String> mList = new ArrayList<>();

    private Callback mCallback;

    private Dialog mPickerDialog;

    /**
     * Final and set exactly once. It is false when the constructor returned early, which leaves
     * mPickerDialog null.
     */
    private final boolean mCanDialogShow;
    private PickerView mDpvSingle;

    public CustomSinglePicker(Context context, Callback callback, List<String> list) {
        if (context == null || list.size() == 0) {
            mCanDialogShow = false;
            return;
        }
        mContext = context;
        mCallback = callback;
        mList = list;

        initView();
        initData();

        mCanDialogShow = true;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }


    /**
     * Index into mList of the current wheel value. It starts at 0 in initData and is read by the
     * confirm click.
     */
    private int mSelectedNumber;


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
        mDpvSingle = mPickerDialog.findViewById(R.id.dpv_year);
        mDpvSingle.setOnSelectListener(this);

        // The date layout carries year, month, day, hour and minute wheels. Hiding all but the
        // year wheel leaves a single column.
        hideUnwantedView();

        mPickerDialog.setOnDismissListener(dialog -> {
            if (mCallback != null) mCallback.onDismiss();
        });
    }

    private void hideUnwantedView() {
        if (mPickerDialog == null) return;
        mPickerDialog.findViewById(R.id.dpv_month).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.dpv_day).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.dpv_hour).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.dpv_minute).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.tv_year_unit).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.tv_month_unit).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.tv_day_unit).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.tv_hour_unit).setVisibility(View.GONE);
        mPickerDialog.findViewById(R.id.tv_minute_unit).setVisibility(View.GONE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Cancel and confirm share this handler. Only confirm reports, and both dismiss, which in
        // turn fires onDismiss.
        if (v.getId() == R.id.tv_confirm) {
            if (mCallback != null)
                mCallback.onNumberSelected(mSelectedNumber, mList.get(mSelectedNumber));
        }
        if (mPickerDialog != null && mPickerDialog.isShowing()) {
            mPickerDialog.dismiss();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSelect(View view, String selected) {
        // An empty or null value is ignored and the previous index is kept, so landing on an empty
        // entry does not change the selection.
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }
        if (view.getId() == R.id.dpv_year) {
            // indexOf returns the first occurrence. With ["A","A"], scrolling to the second still
            // gives 0, and text not in the list gives -1.
            mSelectedNumber = mList.indexOf(selected);
        }
    }

    private void initData() {
        //默认选中
        mSelectedNumber = 0;

        mDpvSingle.setCanScrollLoop(false);
        mDpvSingle.setDataList(mList);
        mDpvSingle.setSelected(mSelectedNumber);
        // With a single entry the wheel is fixed.
        mDpvSingle.setCanScroll(mList.size() > 1);
    }

    public void show(int number) {
        if (!canShow()) {
            return;
        }

        // The index is applied as given, with no range check.
        if (setSelectedNumber(number, false)) {
            mPickerDialog.show();
        }
    }

    public void show(String selected){
        // Text that is not in the list keeps the current selection. For example, with ["X","Y"]
        // and index 1, show("Z") reopens at 1.
        int index = mList.indexOf(selected);
        show(index==-1?mSelectedNumber:index);
    }

    public void show() {
        show(mSelectedNumber);
    }

    private boolean canShow() {
        return mCanDialogShow && mPickerDialog != null;
    }

    /**
     * Writes the index to the field and the wheel together, so confirm and the display agree.
     */
    private boolean setSelectedNumber(int number, boolean needShow) {
        if (!canShow()) {
            return false;
        }
        this.mSelectedNumber = number;
        mDpvSingle.setSelected(mSelectedNumber);
        return true;
    }

    public void setCancelable(boolean cancelable) {
        if (!canShow()) {
            return;
        }
        mPickerDialog.setCancelable(cancelable);
    }

    public void setScrollLoop(boolean canLoop) {
        if (!canShow()) {
            return;
        }
        mDpvSingle.setCanScrollLoop(canLoop);
    }

    public void setCanShowAnim(boolean canShowAnim) {
        if (!canShow()) {
            return;
        }
        mDpvSingle.setCanShowAnim(canShowAnim);
    }

    /**
     * The wheel's onDestroy only runs when a dialog exists, which is also the only case where
     * mDpvSingle was set.
     */
    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
            mDpvSingle.onDestroy();
        }
    }

    public List<String> getData() {
        return mList;
    }

    public interface Callback {
        void onNumberSelected(int index, String selected);

        void onDismiss();
    }
}
