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
     * With a null context or null or empty data, no dialog is built and show must not be called.
     */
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
        recycler.setLayoutManager(new GridLayoutManager(context, spanCount));
        recycler.setAdapter(adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_recycler_picker, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Items in selected start checked; a null or empty selection leaves every box
                // unchecked.
                helper.setChecked(R.id.check, selected != null && selected.size() != 0 && selected.contains(item));
                helper.setText(R.id.check, item);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both dismiss. Only confirm with a callback reports the selection.
        if (v.getId() == R.id.confirm && callback != null) {
            final List<String> selected = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // Checked state is read from the bound row views. A row with no view yields null
                // and is left out.
                final CheckBox check = (CheckBox) adapter.getViewByPosition(pickerDialog.findViewById(R.id.recycler), i, R.id.check);
                if (check != null && check.isChecked()) {
                    selected.add(data.get(i));
                }
            }
            // Dismissal follows, so onDismiss arrives after onSelected.
            callback.onSelected(selected);
        }
        if (pickerDialog != null && pickerDialog.isShowing()) pickerDialog.dismiss();
    }

    public void show() {
        pickerDialog.show();
    }

    /**
     * The list is kept, not copied. notifyDataSetChanged rebinds rows so convert applies the new
     * checks.
     */
    public void show(List<String> selected) {
        this.selected = selected;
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
