/*
 * Fills an after-sales filter form from a Search object passed in as JSON, lets the user edit it,
 * and returns the edited filter as JSON to the fragment that opened it. initArguments must parse
 * the "result" argument into param before init runs, because initData reads param to preset every
 * field. The order-number box can be filled by typing, or by a scan screen whose reply arrives in
 * onFragmentResult. Confirm collects the widgets through getStatus, getBusinessType and getType,
 * sets result code 20004 and pops back; reset only clears the widgets and returns nothing.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.home.cloud.after.sales.Search;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * description:用于云API：售后管理-搜装
 */
public class SearchFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView{

    /**
     * Order-number box; hint is a separate overlay label that is shown only while the box is empty
     * and unfocused.
     */
    private EditText search;
    private TextView hint;
    private View scan;

    private CheckBox status0, status1, status2, status3, status4, status5;
    private EditText mobile;
    private CheckBox businessType0, businessType1;
    private CheckBox type0, type1;
    private TextView startTime, endTime;
    private View reset, confirm;

    /**
     * Created in initData and released in onDestroy; both pickers share the same selectable range.
     */
    private CustomDatePicker startTimePicker, endTimePicker;
    /**
     * Filter received from the caller; it is only read to preset the widgets, and confirm builds a
     * fresh Search instead of editing this one.
     */
    private Search param;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before initData created the pickers.
        if (startTimePicker != null) startTimePicker.onDestroy();
        if (endTimePicker != null) endTimePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent intent) {
        super.onFragmentResult(requestCode, resultCode, intent);
        // A reply without an intent is ignored before any extras are read.
        if (intent == null) return;
        // 10003 is the request code the scan button passes to jumpScanFragment; the scanned text
        // is copied into the order-number box only when the result code is 20000.
        if (requestCode == 10003 && resultCode == 20000) {
            search.setText(intent.getStringExtra("scan_result"));
        }
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_search_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.refund_manage_7);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    @Override
    protected void initArguments(Bundle bundle) {
        if (bundle == null) return;
        // The JSON under "result" has the same form that confirm writes back with
        // JSONObject.toJSONString, so the filter round-trips between this screen and its caller.
        param = JSONObject.parseObject(bundle.getString("result")).toJavaObject(Search.class);
    }

    private void findViewById(View view) {
        search = view.findViewById(R.id.search);
        hint = view.findViewById(R.id.hint);
        scan = view.findViewById(R.id.scan);

        status0 = view.findViewById(R.id.status0);
        status1 = view.findViewById(R.id.status1);
        status2 = view.findViewById(R.id.status2);
        status3 = view.findViewById(R.id.status3);
        status4 = view.findViewById(R.id.status4);
        status5 = view.findViewById(R.id.status5);
        mobile = view.findViewById(R.id.mobile);
        businessType0 = view.findViewById(R.id.businessType0);
        businessType1 = view.findViewById(R.id.businessType1);
        type0 = view.findViewById(R.id.type0);
        type1 = view.findViewById(R.id.type1);
        startTime = view.findViewById(R.id.startTime);
        endTime = view.findViewById(R.id.endTime);
        reset = view.findViewById(R.id.reset);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        // 搜索框
        search.setOnFocusChangeListener((v, hasFocus) -> {
            // Focusing swaps the overlay label for the box's own hint and toggles the soft
            // keyboard; losing focus restores the overlay only when nothing was typed, so entered
            // text stays visible.
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_13);
                // 弹起键盘
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else if (TextUtils.isEmpty(search.getText().toString())) {
                hint.setVisibility(View.VISIBLE);
                search.setHint(null);
            }
        });
        scan.setOnClickListener(v -> jumpScanFragment(10003));

        // Each checkbox mirrors whether the string list holds its digit, e.g. status ["1","4"]
        // checks only status1 and status4; getStatus rebuilds the list in the same digit order.
        status0.setChecked(param.getStatus().contains("0"));
        status1.setChecked(param.getStatus().contains("1"));
        status2.setChecked(param.getStatus().contains("2"));
        status3.setChecked(param.getStatus().contains("3"));
        status4.setChecked(param.getStatus().contains("4"));
        status5.setChecked(param.getStatus().contains("5"));
        search.setText(param.getOrderNo());
        // The overlay hint would cover a preset order number, so it is hidden when one exists.
        if (!TextUtils.isEmpty(param.getOrderNo())) hint.setVisibility(View.GONE);
        mobile.setText(param.getReturnMobile());
        businessType0.setChecked(param.getBusinessType().contains("0"));
        businessType1.setChecked(param.getBusinessType().contains("1"));
        type0.setChecked(param.getType().contains("0"));
        type1.setChecked(param.getType().contains("1"));

        // 开始日期
        long startT = DateUtil.str2Long("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm");
        // Both pickers allow dates from 1900-01-01 up to the value returned by DateUtil.getToday.
        long endT = DateUtil.getToday();
        startTimePicker = new CustomDatePicker(getContext(),
                new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        // The chosen time is formatted as yyyy-MM-dd HH:mm, the same pattern the
                        // end picker writes, so DateUtil.reject compares like strings; when it
                        // rejects the new start against the current end text, toast_8 appears and
                        // the old start stays.
                        String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                        if (DateUtil.reject(end, endTime.getText().toString())) {
                            toast(R.string.toast_8);
                            return;
                        }
                        startTime.setText(end);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, startT, endT);
        startTimePicker.setCanShowAnim(false);
        startTimePicker.setCanShowPreciseTime(true);
        startTimePicker.setScrollLoop(false);
        startTimePicker.setCancelable(true);
        startTime.setOnClickListener(v -> {
            // An empty field opens the picker at the current time; otherwise the picker opens on
            // the date already shown, which must parse in the picker's format.
            if (TextUtils.isEmpty(startTime.getText().toString()))
                startTimePicker.show(System.currentTimeMillis());
            else startTimePicker.show(startTime.getText().toString());
        });
        // The preset is applied after the listener setup; the callback above only guards picker
        // choices, not this preset value.
        startTime.setText(param.getStartDate());
        // 结束日期
        endTimePicker = new CustomDatePicker(getContext(),
                new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                        // Mirror of the start check: the candidate end is tested against the
                        // current start text and refused with toast_9.
                        if (DateUtil.reject(startTime.getText().toString(), end)) {
                            toast(R.string.toast_9);
                            return;
                        }
                        endTime.setText(end);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, startT, endT);
        endTimePicker.setCanShowAnim(false);
        endTimePicker.setCanShowPreciseTime(true);
        endTimePicker.setScrollLoop(false);
        endTimePicker.setCancelable(true);
        endTime.setOnClickListener(v -> {
            if (TextUtils.isEmpty(endTime.getText().toString()))
                endTimePicker.show(System.currentTimeMillis());
            else endTimePicker.show(endTime.getText().toString());
        });
        endTime.setText(param.getEndDate());

        // 重置
        reset.setOnClickListener(v -> {
            // Reset clears every widget but neither sends a result nor closes the screen; the
            // cleared form takes effect only when confirm is pressed.
            hint.setVisibility(View.VISIBLE);
            search.setText(null);
            search.setHint(null);
            status0.setChecked(false);
            status1.setChecked(false);
            status2.setChecked(false);
            status3.setChecked(false);
            status4.setChecked(false);
            status5.setChecked(false);
            mobile.setText(null);
            businessType0.setChecked(false);
            businessType1.setChecked(false);
            type0.setChecked(false);
            type1.setChecked(false);
            startTime.setText(null);
            endTime.setText(null);
        });
        // 确认
        confirm.setOnClickListener(v -> {
            // The local name shadows the search field, hence this.search for the box. Blank text
            // fields give empty strings and unchecked groups give empty lists, not null.
            Search search = new Search();
            search.setOrderNo(this.search.getText().toString());
            search.setStatus(getStatus());
            search.setReturnMobile(mobile.getText().toString());
            search.setBusinessType(getBusinessType());
            search.setType(getType());
            search.setStartDate(startTime.getText().toString());
            search.setEndDate(endTime.getText().toString());

            Intent intent = new Intent();
            intent.putExtra("result", JSONObject.toJSONString(search));
            // The caller receives result code 20004 with the JSON under "result" before this
            // fragment is popped.
            setFragmentResult(20004, intent);
            popBackStack();
        });
    }

    /**
     * Adds the digit of each checked box in ascending order; with nothing checked the list is
     * empty.
     */
    private List<String> getStatus() {
        List<String> list = new ArrayList<>();
        if (status0.isChecked()) list.add("0");
        if (status1.isChecked()) list.add("1");
        if (status2.isChecked()) list.add("2");
        if (status3.isChecked()) list.add("3");
        if (status4.isChecked()) list.add("4");
        if (status5.isChecked()) list.add("5");
        return list;
    }

    /**
     * Same scheme as getStatus, applied to the two business-type boxes.
     */
    private List<String> getBusinessType() {
        List<String> list = new ArrayList<>();
        if (businessType0.isChecked()) list.add("0");
        if (businessType1.isChecked()) list.add("1");
        return list;
    }

    private List<String> getType() {
        List<String> list = new ArrayList<>();
        if (type0.isChecked()) list.add("0");
        if (type1.isChecked()) list.add("1");
        return list;
    }

}
