/*
 * Displays the operator details of a public merchant: name, mobile, ID number and address, the ID
 * validity dates, and photos of the ID front, ID back and entrust document. initArguments converts
 * the "info" JSON string into a PublicInfo. findView binds the views and hides the top, hint and
 * bottom sections. init copies every value into the views and wires each photo to jumpBigView.
 * init reads both mInfo and the bound views, so it depends on the two earlier steps.
 */
package com.elritra.superadvise.ui.fragment.mine.commission.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * @func   对公商户代办人信息
 */
public class PublicAgentFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private SwipeRefreshLayout mRefresh;
    private EditText mOperatorName;
    private EditText mOperatorMobile;
    private EditText mOperatorID;
    private EditText mOperatorAddress;
    private TextView mOperatorIDValidBegin;
    private TextView mOperatorIDValid;
    private ImageView mOperatorIDFrontPhoto;
    private ImageView mOperatorIDBackPhoto;
    private ImageView mEntrustPhoto;

    private PublicInfo mInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_agent_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_74);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The Bundle must contain "info", since toJavaObject dereferences parseObject's result
        // straight away.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PublicInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mOperatorName = view.findViewById(R.id.operatorName);
        mOperatorMobile = view.findViewById(R.id.operatorMobile);
        mOperatorID = view.findViewById(R.id.operatorID);
        mOperatorAddress = view.findViewById(R.id.operatorAddress);
        mOperatorIDValidBegin = view.findViewById(R.id.operatorIDValidBegin);
        mOperatorIDValid = view.findViewById(R.id.operatorIDValid);
        mOperatorIDFrontPhoto = view.findViewById(R.id.operatorIDFrontPhoto);
        mOperatorIDBackPhoto = view.findViewById(R.id.operatorIDBackPhoto);
        mEntrustPhoto = view.findViewById(R.id.entrustPhoto);

        view.findViewById(R.id.top).setVisibility(View.GONE);
        view.findViewById(R.id.hint).setVisibility(View.GONE);
        view.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View view) {
        // Refresh is off because this screen has no reload and shows only what the argument
        // carried.
        super.init(view);

        // 控件设置
        mRefresh.setEnabled(false);

        // 内容设置
        mOperatorName.setText(mInfo.getOperatorname());
        // Each operator EditText is set from mInfo and then passed to setEdit with false, always
        // in that order.
        setEdit(mOperatorName, false);
        mOperatorMobile.setText(mInfo.getOperatormobile());
        setEdit(mOperatorMobile, false);
        mOperatorID.setText(mInfo.getOperatoreid());
        setEdit(mOperatorID, false);
        mOperatorAddress.setText(mInfo.getOperatoreaddr());
        setEdit(mOperatorAddress, false);
        // Both date TextViews lose their compound drawables and are also passed to setClick with
        // false. The matching dates in the private basic info screen skip setClick.
        mOperatorIDValidBegin.setCompoundDrawables(null, null, null, null);
        mOperatorIDValidBegin.setText(mInfo.getOperatoreidvalidbegin());
        setClick(mOperatorIDValidBegin, false);
        mOperatorIDValid.setCompoundDrawables(null, null, null, null);
        mOperatorIDValid.setText(mInfo.getOperatoreidvalid());
        setClick(mOperatorIDValid, false);

        // The ID photos use the certificate front and back mipmaps, and the entrust photo uses
        // mine_bank_add, as cacheCenterCrop's third argument. Each listener re-reads its getter
        // when tapped and opens that path with jumpBigView.
        ImageUtil.cacheCenterCrop(mOperatorIDFrontPhoto, mInfo.getOperatoridentfrontlocalphoto(), R.mipmap.bind_card_certificate_front);
        mOperatorIDFrontPhoto.setOnClickListener(v -> jumpBigView(mInfo.getOperatoridentfrontlocalphoto()));
        ImageUtil.cacheCenterCrop(mOperatorIDBackPhoto, mInfo.getOperatoridentbacklocalphoto(), R.mipmap.bind_card_certificate_back);
        mOperatorIDBackPhoto.setOnClickListener(v -> jumpBigView(mInfo.getOperatoridentbacklocalphoto()));
        ImageUtil.cacheCenterCrop(mEntrustPhoto, mInfo.getEntrustphoto(), R.mipmap.mine_bank_add);
        mEntrustPhoto.setOnClickListener(v -> jumpBigView(mInfo.getEntrustphoto()));
    }
}
