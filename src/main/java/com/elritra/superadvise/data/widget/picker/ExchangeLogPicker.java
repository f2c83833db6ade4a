/*
 * Shows a bottom-anchored, full-width dialog that lists log entries for one number. The
 * constructor builds the dialog and fills a RecyclerView from a list of JSON objects, show() opens
 * it, and onDestroy() dismisses it and drops it. Clicks on the copy text and the cancel view come
 * back to onClick, which forwards copy to the caller's Callback and closes the dialog on cancel.
 * The dialog exists only when the constructor got a context and a non-empty list, so show() and
 * onDestroy() both guard against a null dialog.
 */
package com.elritra.superadvise.data.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.widget.text.LightClickText;

import java.util.List;

public class ExchangeLogPicker implements View.OnClickListener {

    public interface Callback {
        void onCopy();
        void dismiss();
    }


    /**
     * 上下文对象
     */
    private Context context;
    /**
     * May be null; onClick checks it before calling onCopy.
     */
    private Callback callback;


    private Dialog pickerDialog;
    /**
     * Read by the adapter's convert for every row, so its size decides which row counts as the
     * last one.
     */
    private List<JSONObject> datas;

    public ExchangeLogPicker(Context context, Callback callback, String exchangeNum, List<JSONObject> datas) {
        // With a null context or a null or empty list nothing is built and pickerDialog stays
        // null; show() then does nothing.
        if (context == null || datas == null || datas.size() == 0) return;
        this.context = context;
        this.callback = callback;
        this.datas = datas;
        initView(exchangeNum);
    }

    private void initView(String exchangeNum) {
        pickerDialog = new Dialog(context, R.style.dialog_picker);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setContentView(R.layout.exchange_record_log);
        Window dialogWindow = pickerDialog.getWindow();
        // getWindow() can return null; the dialog then keeps its default placement and size.
        if (dialogWindow != null){
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity= Gravity.BOTTOM;
            layoutParams.width= WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
        pickerDialog.findViewById(R.id.cancel).setOnClickListener(this);
        LightClickText.setTextLightClick((TextView) pickerDialog.findViewById(R.id.copy),
                "复制",
                "复制",
                new LightClickText(context.getResources().getColor(R.color.color_theme), true, this)
        );
        ((TextView) pickerDialog.findViewById(R.id.waybill)).setText(exchangeNum);
        initRecycler(pickerDialog.findViewById(R.id.recycler));
    }

    private void initRecycler(RecyclerView recycler) {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.exchange_record_log_item, datas) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                // Only position 0 is checked; the lineUp flag is true for every row after the
                // first and the lineDown flag for every row but the last. With 3 entries: check is
                // true, false, false; lineUp is false, true, true; lineDown is true, true, false.
                helper.setText(R.id.AcceptStation, item.getString("AcceptStation"))
                        .setText(R.id.AcceptTime, item.getString("AcceptTime"))
                        .setChecked(R.id.check, helper.getAdapterPosition() == 0)
                        .setGone(R.id.lineUp, helper.getAdapterPosition() > 0)
                        .setGone(R.id.lineDown, helper.getAdapterPosition() < datas.size() - 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                // Copy leaves the dialog open; only cancel closes it.
                if (callback != null) callback.onCopy();
                break;
            case R.id.cancel:
                // The isShowing check stops a second cancel click from dismissing a dialog that is
                // already closed.
                if (pickerDialog != null && pickerDialog.isShowing()){
                    pickerDialog.dismiss();
                }
                break;
        }
    }

    public void show() {
        if (pickerDialog != null) pickerDialog.show();
    }

    public void onDestroy() {
        if (pickerDialog != null) {
            // The field is cleared afterwards, so show() does nothing after onDestroy.
            pickerDialog.dismiss();
            pickerDialog = null;
        }
    }
}
