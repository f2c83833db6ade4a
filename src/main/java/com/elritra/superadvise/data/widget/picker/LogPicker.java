/*
 * Shows a bottom dialog whose content the caller fills. initView hands the caller the log-number
 * TextView and the RecyclerView, and turns the "复制" (copy) text into a highlighted clickable span.
 * onClick dispatches by view id: cancel dismisses the dialog and copy calls onCopy. Nothing is
 * built when the context or callback is null, and show then has no dialog to open.
 */
package com.elritra.superadvise.data.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.widget.text.LightClickText;

/**
 * 日志 选择框
 */
public class LogPicker implements View.OnClickListener {
    private Callback callback;
    private Context context;
    private Dialog pickerDialog;

    public LogPicker(Context context, Callback callback) {
        if (context == null || callback == null) return;
        this.context = context;
        this.callback = callback;
        initView();
    }

    private void initView() {
        pickerDialog = new Dialog(context, R.style.dialog_picker_transparent);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.exchange_record_log);
        Window window = pickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        pickerDialog.findViewById(R.id.cancel).setOnClickListener(this);

        final TextView tvLog = pickerDialog.findViewById(R.id.logNumber);
        // Called during construction, before show, so the caller must be able to fill the view at
        // that point.
        callback.setLogNumber(tvLog);

        //设置“复制”为高亮可点击状态
        final TextView tvCopy = pickerDialog.findViewById(R.id.copy);
        // The span takes the theme color, and this class is passed as its click listener.
        LightClickText.setTextLightClick(tvCopy, "复制", "复制", new LightClickText(context.getResources().getColor(R.color.color_theme), true, this));

        //设置RecyclerView
        RecyclerView recyclerView = pickerDialog.findViewById(R.id.recycler);
        // The caller sets the layout manager and adapter here, since this class sets neither.
        callback.initRecycler(recyclerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (pickerDialog != null && pickerDialog.isShowing()) pickerDialog.dismiss();
        }

        // Kept separate from the cancel branch. The two ids differ, so each click runs at most one
        // action, and copy leaves the dialog open.
        if (v.getId() == R.id.copy) {
            callback.onCopy();
        }
    }

    public void show() {
        pickerDialog.show();
    }

    /**
     * Clears the reference after dismissing, so the dialog can be released.
     */
    public void onDestroy() {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }

    public interface Callback {
        void dismiss();

        void setLogNumber(TextView tvLog);

        void initRecycler(RecyclerView recyclerView);

        void onCopy();
    }
}
