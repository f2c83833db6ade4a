/*
 * Collects the details for a new clerk, checks them and hands them to ClerkAddPresenter as a JSON
 * map. The store comes from the "store" argument, and its department id goes into the request. A
 * gender picker stores the chosen Gender in the gender view's tag, and the confirm handler reads
 * it from there. Checks run in a fixed order: name, gender, mobile, then password. The first
 * failing check shows a toast and stops the submit. After the presenter reports success,
 * addSuccess returns result code 20000 to the fragment that opened this one and leaves the screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.picker.Gender;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkAddPresenter;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkAddView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.List;

public class ClerkAddFragment extends BaseFragment<IClerkAddView, ClerkAddPresenter> implements IClerkAddView {
    private EditText userName, mobile, password;
    private TextView gender;
    private QMUIRoundButton confirm;
    private CheckBox enabled, crm, cus, shop, pos;
    private CustomObjectPicker<Gender> genderPicker;
    private Store store;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is only created in initData, so it can still be null here.
        if (genderPicker != null)
            genderPicker.onDestroy();
    }

    @Override
    public ClerkAddPresenter initPresenter() {
        return new ClerkAddPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_add_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.clerk_manage_2);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initArguments();
        initData();
    }

    private void findViewById(View view) {
        userName = view.findViewById(R.id.userName);
        gender = view.findViewById(R.id.gender);
        areaCodeView = view.findViewById(R.id.areaCode);
        mobile = view.findViewById(R.id.mobile);
        password = view.findViewById(R.id.password);
        enabled = view.findViewById(R.id.enabled);
        crm = view.findViewById(R.id.crm);
        cus = view.findViewById(R.id.cus);
        shop = view.findViewById(R.id.shop);
        pos = view.findViewById(R.id.pos);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initArguments(){
        Bundle arguments = getArguments();
        if(null == arguments) return;
        store = JSONObject.parseObject(arguments.getString("store"), Store.class);
    }

    private void initData() {
        setAreaMobilePicker();
        genderPicker = new CustomObjectPicker<>(getContext(),
                new CustomObjectPicker.Callback<Gender>() {
                    @Override
                    public void onSelected(int position, Gender gender) {
                        // The tag, not the visible text, is what the confirm check reads, so
                        // gender only counts once a value has been picked here.
                        ClerkAddFragment.this.gender.setTag(gender);
                        ClerkAddFragment.this.gender.setText(gender.getLabel());
                    }

                    @Override
                    public void onDismiss() {
                        // ignore
                    }
                }, Gender.initData(getResources()));
        // The current label is passed to the picker each time it opens.
        gender.setOnClickListener((view) -> genderPicker.show(gender.getText().toString()));
        confirm.setOnClickListener((view) -> {
            JSONObject paramsMap = new JSONObject();
            // departmentId is written before any check, so it is in the map even when a later
            // check returns early.
            paramsMap.put("departmentId", store.getDepartment_id());
            if (TextUtils.isEmpty(userName.getText().toString())) {
                toast(R.string.clerk_manage_6);
                return;
            }
            paramsMap.put("realname", userName.getText().toString());
            // A null tag means no gender was ever picked; the hint text in the view does not
            // count.
            if (gender.getTag() == null) {
                toast(R.string.id_card_info_6);
                return;
            }
            paramsMap.put("gender", ((Gender) gender.getTag()).getCode());
            // A blank result is rejected below with its own toast, separate from the name and
            // gender messages.
            String mobileNum = AreaCode.areaMobile(areaCodeView, mobile);
            if (TextUtils.isEmpty(mobileNum)) {
                toast(R.string.clerk_manage_7);
                return;
            }
            paramsMap.put("mobile", mobileNum);
            String pwd = password.getText().toString();
            // The hashed password is added to paramsMap only inside onSuccess. A false result
            // returns here, before isEnabled, joinSys or presenter.add are reached.
            if (!StringUtil.validatePassword(pwd, new StringUtil.validatePasswordCallback() {
                @Override
                public void onFail(String msg) {
                    toast(msg);
                }

                @Override
                public void onSuccess() {
                    paramsMap.put("password", presenter.str2md5(pwd));
                }
            })) {
                return;
            }
            paramsMap.put("isEnabled", enabled.isChecked());
            paramsMap.put("joinSys", getJoinSys());
            presenter.add(paramsMap);
        });
    }

    /**
     * Joins the checked systems in the fixed order crm, cus, shop, pos. For example, crm and shop
     * checked gives "crm,shop", and nothing checked gives an empty string.
     */
    private String getJoinSys(){
        List<String> sys = new ArrayList<>();
        if(crm.isChecked()) sys.add("crm");
        if(cus.isChecked()) sys.add("cus");
        if(shop.isChecked()) sys.add("shop");
        if(pos.isChecked()) sys.add("pos");
        return String.join(",", sys);
    }

    @Override
    public void addSuccess() {
        // ClerkManageFragment opens this screen with request code 10001 and refreshes its list
        // only when the result code is 20000.
        setFragmentResult(20000, new Intent());
        try {
            popBackStack();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
