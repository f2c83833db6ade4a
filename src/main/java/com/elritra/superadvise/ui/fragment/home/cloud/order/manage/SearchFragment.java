/*
 * Edits the filter criteria for the order list and hands them back as JSON. The criteria object
 * lives in the SearchPresenter, which is built from the fragment arguments. initData copies each
 * criterion into its widget. Confirm writes the widgets back into that same object, serialises it
 * under keySearch and returns it with codeSearch before popping the stack. Store choice and
 * scanning run as child fragments whose results come back through onFragmentResult. Two
 * CustomDatePicker instances are created in initData and released in onDestroy.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.SearchPresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchFragment extends BaseFragment<IEmptyView, SearchPresenter> implements IEmptyView {

    /**
     * Extra key under which the JSON form of the criteria is returned; the caller reads its result
     * with this key.
     */
    public static final String keySearch = "data";
    /**
     * Result code that goes with the criteria JSON, so the caller can tell a confirmed search from
     * other results.
     */
    public static final int codeSearch = 20001;

    private TextView hint;
    private EditText search;
    private View scan;
    private RadioGroup statusGroup;
    private EditText mobile;
    private EditText productName;
    private EditText companyNo;
    private TextView selectStore;
    private RadioGroup receivedGroup;
    private RadioGroup refundGroup;
    private TextView startTime;
    private TextView endTime;
    private View reset;
    private View confirm;

    /**
     * The pickers are only created in initData, so both null checks cover a fragment destroyed
     * before init ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startTimePicker != null)
            startTimePicker.onDestroy();
        if (endTimePicker != null)
            endTimePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null intent means the child screen returned nothing, so no criterion is touched.
        if (data != null) {
            // Request 10008 is the SelectStoreFragment started by jumpStore. The store arrives as
            // JSON under "result_store", is parsed into a Store and is kept in the criteria, and
            // the label shows its department name.
            if(requestCode == 10008 && resultCode == 20001) {
                String result = data.getStringExtra("result_store");
                presenter.getCriteria().setStore(JSONObject.parseObject(result).toJavaObject(Store.class));
                selectStore.setText(presenter.getCriteria().getStore().getDepartment_name());
            }else if(requestCode == 10003 && resultCode == 20000){
                search.setText(data.getStringExtra("scan_result"));
            }
        }
    }


    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage_search;
    }

    @Override
    public String getTitle() {
        return getString(R.string.order_manage_79);
    }

    @Override
    protected void init(View v) {
        // Views must be bound before initData, because initData reads and attaches listeners to
        // every one of them.
        super.init(v);
        findViewById(v);
        initData();
    }

    private void findViewById(View v){
        hint = (TextView) v.findViewById(R.id.hint);
        search = (EditText) v.findViewById(R.id.search);
        scan = v.findViewById(R.id.scan);
        statusGroup = (RadioGroup) v.findViewById(R.id.statusGroup);
        mobile = (EditText) v.findViewById(R.id.mobile);
        productName = (EditText) v.findViewById(R.id.productName);
        companyNo = (EditText) v.findViewById(R.id.companyNo);
        selectStore = (TextView) v.findViewById(R.id.selectStore);
        receivedGroup = (RadioGroup) v.findViewById(R.id.receivedGroup);
        refundGroup = (RadioGroup) v.findViewById(R.id.refundGroup);
        startTime = (TextView) v.findViewById(R.id.startTime);
        endTime = (TextView) v.findViewById(R.id.endTime);
        reset = v.findViewById(R.id.reset);
        confirm = v.findViewById(R.id.confirm);
    }

    private CustomDatePicker startTimePicker;
    private CustomDatePicker endTimePicker;

    private void initData(){
        // The separate hint view and the field's own hint swap places. Focus hides the hint view,
        // shows the in-field hint and toggles the soft keyboard. On losing focus they swap back
        // only when the field is empty, so typed text never sits under the hint view.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_13);
                if (getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            } else {
                String s = search.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        scan.setOnClickListener(v -> jumpScanFragment(10003));
        // From here the widgets are filled from the criteria already held by the presenter, so
        // reopening the screen shows the previous filter.
        search.setText(presenter.getCriteria().getNumber());
        // An empty status counts as "all". A value outside the five cases leaves no radio button
        // checked, and confirm then stores "all".
        String statusFlag = TextUtils.isEmpty(presenter.getCriteria().getOrderStatus()) ? "all" : presenter.getCriteria().getOrderStatus();
        switch (statusFlag) {
            case "all":
                statusGroup.check(R.id.all);
                break;
            case "topay":
                statusGroup.check(R.id.unpaid);
                break;
            case "paysuccess":
                statusGroup.check(R.id.unshipped);
                break;
            case "tobereceived":
                statusGroup.check(R.id.unreceived);
                break;
            case "completed":
                statusGroup.check(R.id.completed);
                break;
        }
        mobile.setText(presenter.getCriteria().getMobile());
        productName.setText(presenter.getCriteria().getProductName());
        companyNo.setText(presenter.getCriteria().getSeriesNo());
        if(presenter.getCriteria().getStore() != null){
            selectStore.setText(presenter.getCriteria().getStore().getDepartment_name());
        }
        selectStore.setOnClickListener(v -> jumpStore());
        // The received and refund groups always start unchecked, whatever the criteria hold, so
        // confirm stores null for both unless the user picks again.
        receivedGroup.clearCheck();
        refundGroup.clearCheck();
        startTime.setText(presenter.getCriteria().getStartDate());
        endTime.setText(presenter.getCriteria().getEndDate());
        // Both pickers get the same selectable range: from the value parsed from the fixed 1900
        // string up to DateUtil.getToday().
        long oldLong = DateUtil.str2Long("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm");
        final long nowLong = DateUtil.getToday();
        startTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                // If DateUtil.reject returns true for the new start and the current end text, a
                // toast is shown and the start field keeps its old value.
                if (DateUtil.reject(time, endTime.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                startTime.setText(time);
            }

            @Override
            public void onDismiss() {
            }
        }, oldLong, nowLong);
        startTimePicker.setCanShowAnim(false);
        startTimePicker.setCanShowPreciseTime(true);
        startTimePicker.setScrollLoop(false);
        startTimePicker.setCancelable(true);
        // An empty field opens the picker at the current time; otherwise the picker opens at the
        // date already shown, passed as text.
        startTime.setOnClickListener(v -> {
            if(TextUtils.isEmpty(startTime.getText().toString())){
                startTimePicker.show(System.currentTimeMillis());
            }else{
                startTimePicker.show(startTime.getText().toString());
            }
        });
        endTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                // Mirror of the start check: the current start text and the new end are tested,
                // and on rejection the end field is left unchanged.
                if (DateUtil.reject(startTime.getText().toString(), time)) {
                    toast(R.string.toast_9);
                    return;
                }
                endTime.setText(time);
            }

            @Override
            public void onDismiss() {
            }
        }, oldLong, nowLong);
        endTimePicker.setCanShowAnim(false);
        endTimePicker.setCanShowPreciseTime(true);
        endTimePicker.setScrollLoop(false);
        endTimePicker.setCancelable(true);
        endTime.setOnClickListener(v -> {
            if(TextUtils.isEmpty(endTime.getText().toString())){
                endTimePicker.show(System.currentTimeMillis());
            }else{
                endTimePicker.show(endTime.getText().toString());
            }
        });
        // Every widget is cleared except the store label, and then the criteria object resets
        // itself. Nothing is returned until confirm is pressed.
        reset.setOnClickListener(v -> {
            statusGroup.check(R.id.all);
            search.setText(null);
            mobile.setText(null);
            companyNo.setText(null);
            productName.setText(null);
            receivedGroup.clearCheck();
            refundGroup.clearCheck();
            startTime.setText(null);
            endTime.setText(null);
            presenter.getCriteria().reset();
        });
        confirm.setOnClickListener(v -> {
            // Confirm rebuilds every criterion from the widgets, so any widget left empty or
            // unchecked overwrites the value held before.
            presenter.getCriteria().setNumber(search.getText().toString());
            // Radio ids map to the same status strings that initData switches on: unpaid to
            // "topay", unshipped to "paysuccess", unreceived to "tobereceived", completed to
            // "completed", anything else to "all".
            if(statusGroup.getCheckedRadioButtonId() == R.id.unpaid){
                presenter.getCriteria().setOrderStatus("topay");
            }else if(statusGroup.getCheckedRadioButtonId() == R.id.unshipped){
                presenter.getCriteria().setOrderStatus("paysuccess");
            }else if(statusGroup.getCheckedRadioButtonId() == R.id.unreceived){
                presenter.getCriteria().setOrderStatus("tobereceived");
            }else if(statusGroup.getCheckedRadioButtonId() == R.id.completed){
                presenter.getCriteria().setOrderStatus("completed");
            }else{
                presenter.getCriteria().setOrderStatus("all");
            }
            presenter.getCriteria().setMobile(mobile.getText().toString());
            presenter.getCriteria().setProductName(productName.getText().toString());
            presenter.getCriteria().setSeriesNo(companyNo.getText().toString());
            // Arrival type is "0" for self pickup, "1" for delivery and null when neither is
            // checked; refund below follows the same "0", "1", null scheme.
            if(receivedGroup.getCheckedRadioButtonId() == R.id.self){
                presenter.getCriteria().setArrivalType("0");
            }else if(receivedGroup.getCheckedRadioButtonId() == R.id.delivery){
                presenter.getCriteria().setArrivalType("1");
            }else{
                presenter.getCriteria().setArrivalType(null);
            }
            if(refundGroup.getCheckedRadioButtonId() == R.id.no){
                presenter.getCriteria().setRefund("0");
            }else if(refundGroup.getCheckedRadioButtonId() == R.id.yes){
                presenter.getCriteria().setRefund("1");
            }else{
                presenter.getCriteria().setRefund(null);
            }
            // The date fields are copied as text; a field never picked gives an empty string.
            presenter.getCriteria().setStartDate(startTime.getText().toString());
            presenter.getCriteria().setEndDate(endTime.getText().toString());
            Intent intent = new Intent();
            // The whole criteria object, including the store set from the store screen, goes back
            // as one JSON string.
            intent.putExtra(keySearch, JSONObject.toJSONString(presenter.getCriteria()));
            setFragmentResult(codeSearch, intent);
            popBackStack();
        });
    }



    /**
     * Request code 10008 must match the check in onFragmentResult for the chosen store to be
     * picked up.
     */
    private void jumpStore(){
        startFragmentForResult(new SelectStoreFragment(), 10008);
    }

}
