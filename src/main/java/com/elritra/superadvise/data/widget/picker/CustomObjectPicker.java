/*
 * Shows a bottom-anchored, full-width dialog holding a PickerObjectView wheel over a list of
 * IPickerViewData items, and reports the item the user confirms through Callback. The constructor
 * builds the dialog and loads the wheel only for a non-null context and a non-null, non-empty
 * list. Otherwise mCanDialogShow stays false, and every show call and setSelectedNumber returns
 * early. Wheel scrolls reach onSelect and are kept in mSelectedNumber, and the confirm button
 * passes that index and its item to onSelected. The label and id lookups scan the list from the
 * start and let an empty key match an item whose text or id is empty.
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
 * 选择框类型
 */
public class CustomObjectPicker<T extends IPickerViewData> implements PickerObjectView.OnSelectListener {
    private Context mContext;
    private List<T> mList = new ArrayList<>();

    private Callback<T> mCallback;

    private Dialog mPickerDialog;
    /**
     * Final and set exactly once. It is false when construction stopped early, which leaves
     * mPickerDialog null and pickerObjectView unset.
     */
    private final boolean mCanDialogShow;
    private PickerObjectView<T> pickerObjectView;

    public CustomObjectPicker(Context context, Callback<T> callback, List<T> list) {
        // Returning here skips every assignment below, so mList keeps its empty default and the
        // lookups return null.
        if (context == null || list == null || list.size() == 0) {
            mCanDialogShow = false;
            return;
        }
        mContext = context;
        mCallback = callback;
        mList = list;

        // initView must run first because initData drives pickerObjectView, which only exists once
        // the dialog layout is inflated.
        initView();
        initData();

        mCanDialogShow = true;
    }

    public void setCallback(Callback<T> callback) {
        mCallback = callback;
    }


    /**
     * Index of the current wheel position. initData starts it at 0, onSelect, show and
     * setSelectedNumber change it, and confirm reads it.
     */
    private int mSelectedNumber;


    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.dialog_picker_transparent);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.common_picker_object);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mPickerDialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (mPickerDialog!=null && mPickerDialog.isShowing()) mPickerDialog.dismiss();
        });
        mPickerDialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            // The callback runs before the dialog is dismissed, so onSelected reaches the caller
            // ahead of the onDismiss that the dismissal triggers.
            if (mCallback != null) mCallback.onSelected(mSelectedNumber, mList.get(mSelectedNumber));
            if (mPickerDialog!=null && mPickerDialog.isShowing()) mPickerDialog.dismiss();
        });
        pickerObjectView = mPickerDialog.findViewById(R.id.pickerView);
        pickerObjectView.setOnSelectListener(this);
        // Fires for cancel, for confirm, for any other dismissal and from onDestroy, so onDismiss
        // alone does not tell the caller whether an item was chosen.
        mPickerDialog.setOnDismissListener(dialog -> {
            if (mCallback != null) mCallback.onDismiss();
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onSelect(View view, int number) {
        if (view == null) {
            return;
        }
        // Only events from the view with id pickerView move the selection.
        if (view.getId() == R.id.pickerView) {
            mSelectedNumber = number;
        }
    }

    private void initData() {
        //默认选中
        mSelectedNumber = 0;

        pickerObjectView.setCanScrollLoop(false);
        pickerObjectView.setDataList(mList);
        pickerObjectView.setSelected(mSelectedNumber);
        // With a one-item list the wheel is fixed, since there is nothing to scroll to.
        pickerObjectView.setCanScroll(mList.size() > 1);
    }

    /**
     * The first item whose text equals label wins, and a null or empty label matches an item with
     * empty text. With no match the dialog opens at 0. For example, with texts ["A","B"], label
     * "B" opens at 1 and label "C" opens at 0.
     */
    public void show(String label){
        if (noShow()) return;
        for (int i = 0; i < mList.size(); i++) {
            final T number = mList.get(i);
            if ((TextUtils.isEmpty(label) && TextUtils.isEmpty(number.getPickerViewText())) ||
                    (!TextUtils.isEmpty(label) && label.equals(number.getPickerViewText()))) {
                show(i);
                return;
            }
        }
        show(0);
    }

    public void show(int number) {
        if (noShow()) return;
        // The index goes to the wheel as given, without the clamping that setSelectedNumber
        // applies.
        if (setSelected(number))
            mPickerDialog.show();
    }

    /**
     * Cancelling does not reset mSelectedNumber, so this reopens at wherever the wheel was last
     * scrolled.
     */
    public void show() {
        show(mSelectedNumber);
    }

    public void setSelectedNumber(int number) {
        if (noShow()) return;
        mSelectedNumber = number;
        // Clamps to [0, size-1]. With 3 items, 5 becomes 2 and -1 becomes 0.
        mSelectedNumber = mSelectedNumber >= mList.size() ? mList.size() - 1 : Math.max(mSelectedNumber, 0);  //保证传入的值在限定范围内
        pickerObjectView.setSelected(mSelectedNumber);
    }

    private boolean noShow() {
        return !mCanDialogShow || mPickerDialog == null;
    }
    private boolean setSelected(int number) {
        if (noShow()) return false;
        this.mSelectedNumber = number;
        pickerObjectView.setSelected(mSelectedNumber);
        return true;
    }

    /**
     * Once mPickerDialog is null, noShow is true and later show calls do nothing. The wheel's
     * onDestroy only runs if a dialog was built.
     */
    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
            pickerObjectView.onDestroy();
        }
    }

    public List<T> getData() {
        return mList;
    }


    /**
     * Returns the first match, so among duplicate labels only the earliest item is found.
     */
    private T findByLabel(String label){
        if (mList==null||mList.size()==0) return null;
        for (int i = 0; i < mList.size(); i++) {
            final T number = mList.get(i);
            if ((TextUtils.isEmpty(label) && TextUtils.isEmpty(number.getPickerViewText())) ||
                    (!TextUtils.isEmpty(label) && label.equals(number.getPickerViewText()))) {
                return number;
            }
        }
        return null;
    }

    /**
     * Returns null when the list is empty or no item's text matches.
     */
    public String getIdByLabel(String label){
        final T t = findByLabel(label);
        if (t!=null) return t.getPickerViewId();
        return null;
    }

    private T findById(String id){
        if (mList==null||mList.size()==0) return null;
        for (int i = 0; i < mList.size(); i++) {
            final T number = mList.get(i);
            if ((TextUtils.isEmpty(id) && TextUtils.isEmpty(number.getPickerViewId())) ||
                    (!TextUtils.isEmpty(id) && id.equals(number.getPickerViewId()))) {
                return number;
            }
        }
        return null;
    }

    /**
     * Returns null when no item's id matches. An empty id matches the first item with an empty id.
     */
    public String getLabelById(String id) {
        final T t = findById(id);
        if (t!=null) return t.getPickerViewText();
        return null;
    }

    public interface Callback<T> {
        void onSelected(int index, T t);

        void onDismiss();
    }
}
