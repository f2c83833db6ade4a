/*
 * Builds the refund search form and returns the chosen criteria to the fragment that opened it.
 * The form is pre-filled from presenter.getSearch(), which is built from the arguments. Reset
 * clears every control but sends nothing back. Confirm reads every control into a new Search,
 * serializes it as JSON under keySearch with result code codeSearch, and leaves. The scan button
 * starts a scanner with request 10003, and its text comes back into the search box. Two date
 * pickers limit start and end, and each one rejects a choice that conflicts with the other field.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.refund.manage;

import android.content.Context;
import android.content.Intent;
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
import com.elritra.superadvise.model.home.cloud.refund.manage.Search;
import com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage.SearchPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment<IEmptyView, SearchPresenter> implements IEmptyView {

    /**
     * Result code that RefundFragment checks together with request 10004 before it reads the
     * criteria.
     */
    public static final int codeSearch = 20001;//查询

    /**
     * The same key is used in both directions: for the earlier criteria in the arguments and for
     * the new criteria in the result Intent.
     */
    public static final String keySearch = "search";//搜索条件

    private EditText search;//搜索内容

    private TextView hint;

    private View scan;//扫描单号

    /**
     * The six status boxes status0 to status5 map to the status values 0 to 5, both in getStatus
     * and when the form is pre-filled.
     */
    private CheckBox status0;

    private CheckBox status1;

    private CheckBox status2;

    private CheckBox status3;

    private CheckBox status4;

    private CheckBox status5;

    private EditText mobile;//售后联系人手机

    private CheckBox businessType0;//普通订单

    private CheckBox businessType1;//定做订单

    /**
     * Maps to type value 0, and refundType1 maps to 1, in the Search type list.
     */
    private CheckBox refundType0;

    private CheckBox refundType1;

    private TextView startTime;//开始时间

    private TextView endTime;//结束时间
    private CustomDatePicker startTimePicker;//时间选择器,开始时间
    private CustomDatePicker endTimePicker;//时间选择器，结束时间

    private View reset;//重置

    private View confirm;//确认

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickers are created only in initData, so they can be null if the view was never set
        // up.
        if(startTimePicker != null)
            startTimePicker.onDestroy();
        if(endTimePicker != null)
            endTimePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(data == null)
            return;
        // Only the scanner started with 10003 and returning 20000 fills the box, from the
        // "scan_result" extra.
        if(requestCode == 10003 && resultCode == 20000)
            search.setText(data.getStringExtra("scan_result"));
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_refund_manage_search;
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

    private void findViewById(View view) {
        search = view.findViewById(R.id.search);//搜索内容
        hint = view.findViewById(R.id.hint);//提示
        scan = view.findViewById(R.id.scan);//扫描单号
        status0 = view.findViewById(R.id.status0);
        status1 = view.findViewById(R.id.status1);
        status2 = view.findViewById(R.id.status2);
        status3 = view.findViewById(R.id.status3);
        status4 = view.findViewById(R.id.status4);
        status5 = view.findViewById(R.id.status5);
        mobile = view.findViewById(R.id.mobile);//售后联系人手机
        businessType0 = view.findViewById(R.id.businessType0);//普通订单
        businessType1 = view.findViewById(R.id.businessType1);//定做订单
        refundType0 = view.findViewById(R.id.refundType0);
        refundType1 = view.findViewById(R.id.refundType1);
        startTime = view.findViewById(R.id.startTime);//开始时间
        endTime = view.findViewById(R.id.endTime);//结束时间
        reset = view.findViewById(R.id.reset);//重置
        confirm = view.findViewById(R.id.confirm);//确认
    }

    private void initData() {
        //处理提示
        search.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the floating hint label is hidden and hint_13 moves into the field, and
            // then the soft keyboard is toggled. When focus leaves, the label returns only if the
            // field is still empty.
            if(hasFocus) {
                hint.setVisibility(View.GONE);
                search.setHint(R.string.hint_13);
                if(getActivity() == null)
                    return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null)
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                if(TextUtils.isEmpty(search.getText().toString())) {
                    hint.setVisibility(View.VISIBLE);
                    search.setHint(null);
                }
            }
        });
        //扫描单号
        scan.setOnClickListener(view -> jumpScanFragment(10003));
        //开始时间
        long minTime = DateUtil.str2Long("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm");
        // Both pickers allow dates from the parsed 1900 date up to DateUtil.getToday(). Values are
        // written back as "yyyy-MM-dd HH:mm" text.
        long maxTime = DateUtil.getToday();
        startTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String value = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                // If DateUtil.reject refuses the new start against the current end text, a toast
                // is shown and the old start stays.
                if(DateUtil.reject(value, endTime.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                startTime.setText(value);
            }

            @Override
            public void onDismiss() {
                //接口回调，时间选择窗口关闭时触发
            }
        }, minTime, maxTime);
        startTimePicker.setCanShowAnim(false);
        startTimePicker.setCanShowPreciseTime(true);
        startTimePicker.setScrollLoop(false);
        startTimePicker.setCancelable(true);
        startTime.setOnClickListener(view -> {
            // An empty field opens the picker at the current time; otherwise it opens at the date
            // already shown.
            if(TextUtils.isEmpty(startTime.getText().toString()))
                startTimePicker.show(System.currentTimeMillis());
            else
                startTimePicker.show(startTime.getText().toString());
        });
        //结束时间
        endTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String value = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                // The same check as for the start, with the arguments reversed: the new end is
                // tested against the current start text.
                if(DateUtil.reject(startTime.getText().toString(), value)) {
                    toast(R.string.toast_9);
                    return;
                }
                endTime.setText(value);
            }

            @Override
            public void onDismiss() {
                //接口回调，时间选择窗口关闭时触发
            }
        }, minTime, maxTime);
        endTimePicker.setCanShowAnim(false);
        endTimePicker.setCanShowPreciseTime(true);
        endTimePicker.setScrollLoop(false);
        endTimePicker.setCancelable(true);
        endTime.setOnClickListener(view -> {
            if(TextUtils.isEmpty(endTime.getText().toString()))
                endTimePicker.show(System.currentTimeMillis());
            else
                endTimePicker.show(endTime.getText().toString());
        });
        //重置
        reset.setOnClickListener(view -> {
            // Reset only clears the controls and the hint state. Nothing is returned until confirm
            // is pressed.
            hint.setVisibility(View.VISIBLE);//设置提示可见
            search.setText(null);//清空搜索内容
            search.setHint(null);//取消提示
            status0.setChecked(false);
            status1.setChecked(false);
            status2.setChecked(false);
            status3.setChecked(false);
            status4.setChecked(false);
            status5.setChecked(false);
            mobile.setText(null);//清空售后联系人手机
            businessType0.setChecked(false);//取消普通订单
            businessType1.setChecked(false);//取消定做订单
            refundType0.setChecked(false);
            refundType1.setChecked(false);
            startTime.setText(null);//清空开始时间
            endTime.setText(null);//清空结束时间
        });
        //确认
        confirm.setOnClickListener(view -> {
            // The local Search hides the field with the same name, so this.search below is the
            // EditText.
            Search search = new Search();
            // Empty text fields are stored as empty strings, not null, and the same holds for the
            // dates below.
            search.setOrderNo(this.search.getText().toString());//售后单号
            search.setStatus(getStatus());//状态
            search.setReturnMobile(mobile.getText().toString());//售后联系人手机
            //渠道        包括普通订单和定做订单
            List<Integer> businessType = new ArrayList<>();
            if(businessType0.isChecked())
                businessType.add(0);
            if(businessType1.isChecked())
                businessType.add(1);
            search.setBusinessType(businessType);//渠道
            //类型
            List<Integer> type = new ArrayList<>();
            if(refundType0.isChecked())
                type.add(0);
            if(refundType1.isChecked())
                type.add(1);
            search.setType(type);//类型
            search.setStartDate(startTime.getText().toString());//开始时间
            search.setEndDate(endTime.getText().toString());//结束时间
            Intent data = new Intent();
            data.putExtra(keySearch, JSONObject.toJSONString(search));
            // The result is set before popBackStack so that the caller's onFragmentResult receives
            // it.
            setFragmentResult(codeSearch, data);
            popBackStack();
        });
        //加载之前的搜索条件
        Search search = presenter.getSearch();
        // With no earlier criteria the form stays blank and only the listeners above are active.
        if(search == null)
            return;
        List<Integer> status = search.getStatus();
        // A null list leaves every box unchecked. For example, [1, 4] checks only status1 and
        // status4.
        if(status != null) {
            status0.setChecked(status.contains(0));
            status1.setChecked(status.contains(1));
            status2.setChecked(status.contains(2));
            status3.setChecked(status.contains(3));
            status4.setChecked(status.contains(4));
            status5.setChecked(status.contains(5));
        }
        this.search.setText(search.getOrderNo());//售后单号
        // The hint label is hidden only when the restored order number is not empty, which matches
        // the focus listener's rule.
        if(!TextUtils.isEmpty(search.getOrderNo()))
            hint.setVisibility(View.GONE);
        mobile.setText(search.getReturnMobile());//售后联系人手机
        List<Integer> businessType = search.getBusinessType();
        if(businessType != null) {
            businessType0.setChecked(businessType.contains(0));//普通订单
            businessType1.setChecked(businessType.contains(1));//定做订单
        }
        List<Integer> type = search.getType();
        if(type != null) {
            refundType0.setChecked(type.contains(0));
            refundType1.setChecked(type.contains(1));
        }
        startTime.setText(search.getStartDate());//开始时间
        endTime.setText(search.getEndDate());//结束时间
    }

    private List<Integer> getStatus() {
        // The values are collected in box order, so the list is ascending, for example [0, 3] when
        // only the first and fourth boxes are checked, and it is empty when none are checked.
        List<Integer> status = new ArrayList<>();
        if(status0.isChecked())
            status.add(0);
        if(status1.isChecked())
            status.add(1);
        if(status2.isChecked())
            status.add(2);
        if(status3.isChecked())
            status.add(3);
        if(status4.isChecked())
            status.add(4);
        if(status5.isChecked())
            status.add(5);
        return status;
    }

}
