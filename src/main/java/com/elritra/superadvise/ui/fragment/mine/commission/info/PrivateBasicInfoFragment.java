/*
 * Displays a private merchant's basic details: name, address, email and phone, plus the
 * responsible person's ID address, ID number, start date and validity. initArguments turns the
 * "info" JSON string into a PrivateInfo. findView binds the views and hides four sections. init
 * fills each field from that object, so it depends on both earlier steps having run first.
 */
package com.elritra.superadvise.ui.fragment.mine.commission.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * @func   对私商户基本信息详情
 */
public class PrivateBasicInfoFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private SwipeRefreshLayout mRefresh;
    private EditText mCorname;
    private EditText mAddress;
    private EditText mEmail;
    private EditText mPhone;
    private EditText mResponsibleIDAddress;
    private EditText mResponsibleID;
    private TextView mResponsibleIDBegin;
    private TextView mResponsibleIDValid;

    private PrivateInfo mInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_basic_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_18);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Unlike the account screen, this parses to a JSONObject first and then converts it with
        // toJavaObject. The Bundle must carry "info", because the result of parseObject is
        // dereferenced immediately.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PrivateInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mCorname = view.findViewById(R.id.corname);
        mAddress = view.findViewById(R.id.address);
        mEmail = view.findViewById(R.id.email);
        mPhone = view.findViewById(R.id.phone);
        mResponsibleIDAddress = view.findViewById(R.id.responsibleIDAddress);
        mResponsibleID = view.findViewById(R.id.responsibleID);
        mResponsibleIDBegin = view.findViewById(R.id.responsibleIDBegin);
        mResponsibleIDValid = view.findViewById(R.id.responsibleIDValid);

        // top, hint, areaLayout and bottomLayout are all set GONE, leaving only the fields that
        // init fills.
        view.findViewById(R.id.top).setVisibility(View.GONE);
        view.findViewById(R.id.hint).setVisibility(View.GONE);
        view.findViewById(R.id.areaLayout).setVisibility(View.GONE);
        view.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View view) {
        // Swipe refresh is disabled because nothing here reloads; all text comes from mInfo.
        super.init(view);

        // 控件设置
        mRefresh.setEnabled(false);

        // 内容设置
        mCorname.setText(mInfo.getCorname());
        // Every EditText follows the same order: its text is set from mInfo, and then it is passed
        // to setEdit with false.
        setEdit(mCorname, false);
        mAddress.setText(mInfo.getAddress());
        setEdit(mAddress, false);
        mEmail.setText(mInfo.getEmail());
        setEdit(mEmail, false);
        mPhone.setText(mInfo.getPhone());
        setEdit(mPhone, false);
        mResponsibleIDAddress.setText(mInfo.getResponsibleidaddr());
        setEdit(mResponsibleIDAddress, false);
        mResponsibleID.setText(mInfo.getResponsibleid());
        setEdit(mResponsibleID, false);

        // The two date TextViews have all four compound drawables cleared with null before their
        // text is set. Unlike the EditTexts above, they are not passed to setEdit.
        mResponsibleIDBegin.setCompoundDrawables(null, null, null, null);
        mResponsibleIDBegin.setText(mInfo.getResponsibleidbegin());
        mResponsibleIDValid.setCompoundDrawables(null, null, null, null);
        mResponsibleIDValid.setText(mInfo.getResponsibleidvalid());
    }
}
