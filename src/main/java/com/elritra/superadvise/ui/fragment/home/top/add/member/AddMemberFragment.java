/*
 * Collects a new member's name, remark, birthday, mobile number with area code and an optional
 * memo, checks the required fields when confirm is tapped, and hands them to AddMemberPresenter as
 * one JSON object. findView stores the views and init then wires listeners onto them, so findView
 * has to have run before init. The birthday field is filled only through a date picker, and its
 * text is also the value that gets sent. When addSuccess receives a url, the fragment opens
 * QRCodeFragment with that url as its argument.
 */
package com.elritra.superadvise.ui.fragment.home.top.add.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.presenter.fragment.home.top.add.member.AddMemberPresenter;
import com.elritra.superadvise.ui.fragment.home.top.qr.code.QRCodeFragment;
import com.elritra.superadvise.view.fragment.home.top.add.member.IAddMemberView;

public class AddMemberFragment extends BaseFragment<IAddMemberView, AddMemberPresenter> implements IAddMemberView {

    private EditText mName;
    private EditText mRemark;
    private TextView mBirthday;
    private EditText mMobile;
    private EditText mMemo;
    private View mConfirm;
    private CustomDatePicker mDatePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is only created in init, so the null check covers a fragment destroyed before
        // init ran.
        if (mDatePicker != null) mDatePicker.onDestroy();
    }

    @Override
    public AddMemberPresenter initPresenter() {
        return new AddMemberPresenter();
    }

    @Override
    public String getTitle() {
        return getString(R.string.add_member_1);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.add_member_fargment;
    }

    @Override
    protected void findView(View parent) {
        super.findView(parent);
        mName = parent.findViewById(R.id.name);
        mRemark = parent.findViewById(R.id.remark);
        mBirthday = parent.findViewById(R.id.birthday);
        mMobile = parent.findViewById(R.id.mobile);
        areaCodeView = parent.findViewById(R.id.areaCode);
        mMemo = parent.findViewById(R.id.memo);
        mConfirm = parent.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View parent) {
        super.init(parent);
        // The picker's range runs from 1900-01-01 to the moment init runs, so a future birthday
        // cannot be chosen. A picked timestamp is written as yyyy-MM-dd text, for example
        // "1990-05-17", and that text is what gets submitted.
        mDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                mBirthday.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd"));
            }

            @Override
            public void onDismiss() {

            }
        }, DateUtil.str2Long("1900-01-01", "yyyy-MM-dd"), System.currentTimeMillis());
        // Only the date is picked, with no time of day.
        mDatePicker.setCanShowPreciseTime(false);
        mBirthday.setOnClickListener(v -> {
            String time = mBirthday.getText().toString();
            // An empty field opens the picker at today's date. Otherwise the current text is
            // passed in, so the picker reopens on the date chosen before.
            if (TextUtils.isEmpty(time)) {
                mDatePicker.show(System.currentTimeMillis());
            } else {
                mDatePicker.show(time);
            }
        });
        setAreaMobilePicker();
        mConfirm.setOnClickListener(v -> {
            // The checks run in a fixed order: mobile, area code, name, remark, then birthday.
            // Only the first empty field gets a toast, and the memo may stay empty.
            // TextUtils.isEmpty does not trim, so a field holding only spaces passes.
            if (TextUtils.isEmpty(mMobile.getText().toString())) {
                toast(R.string.forgot_password_2);
                return;
            }
            if (emptyAreaCode()) {
                toast(R.string.add_member_8);
                return;
            }
            if (TextUtils.isEmpty(mName.getText().toString())) {
                toast(R.string.add_member_2);
                return;
            }

            if (TextUtils.isEmpty(mRemark.getText().toString())) {
                toast(R.string.add_member_4);
                return;
            }

            if (TextUtils.isEmpty(mBirthday.getText().toString())) {
                toast(R.string.add_member_6);
                return;
            }

            final JSONObject object = new JSONObject();
            // The stored mobile number joins the selected area code and the typed number through
            // AreaCode.areaMobile.
            object.put("mobile", AreaCode.areaMobile(areaCodeView, mMobile));
            object.put("remark", mRemark.getText().toString());
            object.put("birthday", mBirthday.getText().toString());
            object.put("realname", mName.getText().toString());
            object.put("memo", mMemo.getText().toString());
            presenter.addMember(object);
        });
    }

    @Override
    public void addSuccess(String url) {
        // The url arrives under the key "url" in the arguments of the next fragment.
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }
}
