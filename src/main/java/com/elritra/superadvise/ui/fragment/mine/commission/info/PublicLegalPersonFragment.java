/*
 * Shows a read-only view of a corporate account's legal person details, following the same pattern
 * as the basic info page. initArguments turns the "info" JSON argument into a PublicInfo, and
 * findView binds the widgets and hides the top and bottom sections. init then fills each widget
 * from that object. Text fields are passed to setEdit or setClick with false, and the four photos
 * are loaded by path and open jumpBigView on tap. init depends on mInfo and the view fields, so
 * initArguments and findView must run first.
 */
package com.elritra.superadvise.ui.fragment.mine.commission.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * 银行账户-对公银行账户-法人信息
 */

public class PublicLegalPersonFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SwipeRefreshLayout mRefresh; // 刷新

    private EditText mLegalName; // 法人姓名
    private EditText mLegalMobile; // 法人手机号
    private EditText mLegalID; // 法人身份证号
    private EditText mLegalAddress; // 法人地址
    private TextView mLegalIDValidBegin; // 法人身份证有效期开始
    private TextView mLegalIDValid; // 法人身份证有效期结束
    private EditText mEmail; // 邮箱
    private ImageView mLegalIDFrontPhoto; // 法人身份证正面照
    private ImageView mLegalIDBackPhoto; // 法人身份证反面照
    private ImageView mHoldBusinessLicensePhoto; // 手持营业执照电子照
    private ImageView mOpeningNoPhoto; // 开户许可证电子照

    /**
     * Set once from the argument; the photo click lambdas call its getters again when tapped
     * rather than copying the paths up front.
     */
    private PublicInfo mInfo; // 对公、法人、银行卡信息

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_legal_person_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_73);
    }


    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);
        // Needs a non-null Bundle holding a JSON object string under "info", the same payload
        // shape the basic info page reads.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PublicInfo.class);
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        mRefresh = root.findViewById(R.id.refresh);
        mLegalName = root.findViewById(R.id.legalName);
        mLegalMobile = root.findViewById(R.id.legalMobile);
        mLegalID = root.findViewById(R.id.legalID);
        mLegalAddress = root.findViewById(R.id.legalAddress);
        mLegalIDValidBegin = root.findViewById(R.id.legalIDValidBegin);
        mLegalIDValid = root.findViewById(R.id.legalIDValid);
        mEmail = root.findViewById(R.id.email);
        mLegalIDFrontPhoto = root.findViewById(R.id.legalIDFrontPhoto);
        mLegalIDBackPhoto = root.findViewById(R.id.legalIDBackPhoto);
        mHoldBusinessLicensePhoto = root.findViewById(R.id.holdBusinessLicensePhoto);
        mOpeningNoPhoto = root.findViewById(R.id.openingNoPhoto);

        // Only top and bottomLayout are hidden here; unlike the basic info page, this page does
        // not touch hint or areaLayout.
        root.findViewById(R.id.top).setVisibility(View.GONE);
        root.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        // Refresh is disabled since every value shown comes from mInfo and no presenter request is
        // made.
        mRefresh.setEnabled(false);

        mLegalName.setText(mInfo.getLegalname());
        setEdit(mLegalName, false);
        mLegalMobile.setText(mInfo.getLegalmobile());
        setEdit(mLegalMobile, false);
        mLegalID.setText(mInfo.getLegalid());
        setEdit(mLegalID, false);
        mLegalAddress.setText(mInfo.getLegaladdr());
        setEdit(mLegalAddress, false);
        // Both ID validity dates lose their compound drawables and get setClick(…, false),
        // matching how the basic info page treats its license dates.
        mLegalIDValidBegin.setCompoundDrawables(null,null,null,null);
        mLegalIDValidBegin.setText(mInfo.getLegalidvalidbegin());
        setClick(mLegalIDValidBegin, false);
        mLegalIDValid.setCompoundDrawables(null,null,null,null);
        mLegalIDValid.setText(mInfo.getLegalidvalid());
        setClick(mLegalIDValid, false);
        mEmail.setText(mInfo.getEmail());
        setEdit(mEmail, false);

        // The ID card front and back pass their own certificate images as the resource argument,
        // while the two license photos below pass R.mipmap.mine_bank_add.
        ImageUtil.cacheCenterCrop(mLegalIDFrontPhoto, mInfo.getLegalidentfrontlocalphoto(), R.mipmap.bind_card_certificate_front);
        mLegalIDFrontPhoto.setOnClickListener(v -> jumpBigView(mInfo.getLegalidentfrontlocalphoto()));

        ImageUtil.cacheCenterCrop(mLegalIDBackPhoto, mInfo.getLegalidentbacklocalphoto(), R.mipmap.bind_card_certificate_back);
        mLegalIDBackPhoto.setOnClickListener(v -> jumpBigView(mInfo.getLegalidentbacklocalphoto()));

        ImageUtil.cacheCenterCrop(mHoldBusinessLicensePhoto, mInfo.getHoldingbusinesslicenselocalphoto(), R.mipmap.mine_bank_add);
        mHoldBusinessLicensePhoto.setOnClickListener(v -> jumpBigView(mInfo.getHoldingbusinesslicenselocalphoto()));

        // Same pattern as the other photos: load the path now, and on tap pass the getter's
        // current value to jumpBigView.
        ImageUtil.cacheCenterCrop(mOpeningNoPhoto, mInfo.getOpeningnolocalphoto(), R.mipmap.mine_bank_add);
        mOpeningNoPhoto.setOnClickListener(v -> jumpBigView(mInfo.getOpeningnolocalphoto()));
    }

}
