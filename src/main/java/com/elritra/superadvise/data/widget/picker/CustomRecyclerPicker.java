/*
 * A multi-select picker that shows string options as checkboxes in a grid inside a bottom dialog
 * and returns the checked strings on confirm. Check state is kept in the checked array, one flag
 * per option, and not in the CheckBox views, because convert rebinds recycled views as rows
 * scroll. show(List) seeds the array from a preset selection, checkbox toggles write to it, and
 * onClick reads it to build the result in list order. With a null context or null or empty data,
 * the constructor stops before any dialog or array is built.
 */
package com.elritra.superadvise.data.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带RecyclerView的Picker
 */
public class CustomRecyclerPicker implements View.OnClickListener {
    private Callback callback;
    private Context context;
    private int spanCount;
    private List<String> data;
    private Dialog pickerDialog;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private List<String> selected;
    /**
     * Index-aligned with data. Its length is fixed by initRecycler at the size data had then.
     */
    private boolean[] checked;

    public CustomRecyclerPicker(Context context, int spanCount, Callback callback, List<String> data) {
        if (context == null || data == null || data.size() == 0) return;
        this.context = context;
        this.spanCount = spanCount;
        this.callback = callback;
        this.data = data;
        initView();
    }

    private void initView() {
        pickerDialog = new Dialog(context, R.style.dialog_picker_transparent);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.dialog_common_recycler_picker);
        Window window = pickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        pickerDialog.findViewById(R.id.cancel).setOnClickListener(this);
        pickerDialog.findViewById(R.id.confirm).setOnClickListener(this);
        initRecycler(pickerDialog.findViewById(R.id.recycler));

        pickerDialog.setOnDismissListener(dialog -> {
            if (callback != null) callback.onDismiss();
        });
    }

    private void initRecycler(RecyclerView recycler) {
        checked = new boolean[data.size()];
        // spanCount is the number of columns. For example, 3 puts three options in each row.
        recycler.setLayoutManager(new GridLayoutManager(context, spanCount));
        recycler.setAdapter(adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_recycler_picker, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Each box shows its row's stored check state, which show(selected) sets and
                // toggles update.
                final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
                final CheckBox check = helper.getView(R.id.check);
                // The old listener is removed before setChecked, so restoring this row's state
                // cannot fire a listener that writes into another row's flag.
                check.setOnCheckedChangeListener(null);
                check.setChecked(checked[position]);
                // The lambda captures this row's position, so a later toggle updates only that
                // row's flag.
                check.setOnCheckedChangeListener((buttonView, isChecked) -> checked[position] = isChecked);
                helper.setText(R.id.check, item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both arrive here. Only confirm with a callback builds a result, and
        // both then dismiss.
        if (v.getId() == R.id.confirm && callback != null) {
            final List<String> selected = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Checked state is read from the stored per-row state, bound or not.
                if (checked[i]) {
                    // For example, data ["A","B","C"] with flags [true,false,true] gives
                    // ["A","C"].
                    selected.add(data.get(i));
                }
            }
            callback.onSelected(selected);
        }
        if (pickerDialog != null && pickerDialog.isShowing()) pickerDialog.dismiss();
    }

    /**
     * Keeps the existing flags, including toggles made before an earlier cancel.
     */
    public void show() {
        pickerDialog.show();
    }

    /**
     * A null selection clears every flag. For example, data ["A","B"] with selected ["B"] gives
     * flags [false,true], and notifyDataSetChanged rebinds the visible boxes to them.
     */
    public void show(List<String> selected) {
        this.selected = selected;
        for (int i = 0; i < data.size(); i++) {
            checked[i] = selected != null && selected.contains(data.get(i));
        }
        adapter.notifyDataSetChanged();
        pickerDialog.show();
    }

    public void onDestroy() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    public interface Callback {
        void onSelected(List<String> selected);

        void onDismiss();
    }
}
