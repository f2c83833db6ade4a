/*
 * Puts a caller-supplied layout in a bottom-anchored dialog, lets the caller build the
 * RecyclerView adapter, and on confirm reports every item whose ischeck() is true. The two
 * constructors choose between Callback and Callbacks, and the other stays null. Callback gets one
 * onSelected call per checked item with its index, while Callbacks gets all of them in one list.
 * The layout needs views with ids cancel, confirm and recycler, because init uses them without
 * null checks. This class only reads the checked flag on the items and never sets it.
 */
package com.elritra.superadvise.data.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义
 */
public class CustomPicker<T extends IPickerViewData> {
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private Callback<T> mCallback;
    private Callbacks<T> mCallbacks;

    private List<T> mList = new ArrayList<>();

    private Dialog mPickerDialog;

    public CustomPicker(Context context, int layoutId, Callback<T> callback, List<T> list) {
        init(context, layoutId, callback, null, list);
    }

    public CustomPicker(Context context, int layoutId, Callbacks<T> callbacks, List<T> list) {
        init(context, layoutId, null, callbacks, list);
    }

    private void init(Context context, int layoutId, Callback<T> callback, Callbacks<T> callbacks, List<T> list) {
        mCallback = callback;
        mCallbacks = callbacks;
        // The confirm handler scans this list for checked items.
        mList = list;

        mPickerDialog = new Dialog(context, R.style.dialog_picker_transparent);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id comes from the caller, unlike the other pickers, which use a fixed layout.
        mPickerDialog.setContentView(layoutId);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mPickerDialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (mPickerDialog.isShowing()) mPickerDialog.dismiss();
        });
        mPickerDialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (mCallback != null) {
                // Calls go out in list order. With items 0 and 2 checked, onSelected(0, …) runs,
                // then onSelected(2, …).
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).ischeck()) mCallback.onSelected(i, mList.get(i));
                }
            }
            if (mCallbacks != null) {
                // When nothing is checked, an empty list is still delivered.
                final List<T> selected = new ArrayList<>();
                for (T t : mList) {
                    if (t.ischeck()) selected.add(t);
                }
                mCallbacks.onSelected(selected);
            }
            if (mPickerDialog.isShowing()) mPickerDialog.dismiss();
        });

        mPickerDialog.setOnDismissListener(dialog -> {
            if (mCallback != null) mCallback.onDismiss();
            if (mCallbacks != null) mCallbacks.onDismiss();
        });

        RecyclerView mRecycler = mPickerDialog.findViewById(R.id.recycler);
        if (mCallback != null) {
            // The adapter comes from whichever callback was supplied. If neither was supplied,
            // mAdapter stays null and the recycler is given no adapter.
            mAdapter = mCallback.initAdapter(mRecycler);
        }
        if (mCallbacks != null) {
            mAdapter = mCallbacks.initAdapter(mRecycler);
        }
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Replaces any listener already on that view, including the default cancel and confirm
     * handlers.
     */
    public void setClickListener(int id, View.OnClickListener listener){
        mPickerDialog.findViewById(id).setOnClickListener(listener);
    }

    public void addData(T annex){
        // Adds through the adapter built by the callback's initAdapter.
        mAdapter.addData(annex);
    }

    public void show() {
        mPickerDialog.show();
    }

    public void dismiss() {
        mPickerDialog.dismiss();
    }

    /**
     * Dismissing a dialog that is showing fires the dismiss listener, so the callbacks' onDismiss
     * runs during teardown.
     */
    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
        }
    }

    public interface Callback<T> {
        BaseQuickAdapter<T, BaseViewHolder> initAdapter(RecyclerView recyclerView);

        void onSelected(int index, T t);

        void onDismiss();
    }

    public interface Callbacks<T> {
        BaseQuickAdapter<T, BaseViewHolder> initAdapter(RecyclerView recyclerView);

        void onSelected(List<T> list);

        void onDismiss();
    }
}
