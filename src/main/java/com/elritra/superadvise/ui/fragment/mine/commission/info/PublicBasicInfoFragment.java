/*
 * Shows a read-only view of the business details of a corporate bank account. initArguments parses
 * the "info" JSON string argument into a PublicInfo, and findView binds the widgets and hides the
 * layout's top, hint, area and bottom sections. init then copies each PublicInfo field into its
 * widget. Because init reads both mInfo and the view fields, initArguments and findView must run
 * before it. The EmptyPresenter is only returned to BaseFragment; this page makes no presenter
 * call.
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
 * 银行账户-对公银行账户-基本信息
 */

public class PublicBasicInfoFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SwipeRefreshLayout mRefresh; // 刷新

    private ImageView mBusinessLicensePhoto; // 营业执照电子版
    private EditText mBusinessLicenseNo; // 营业执照编号
    private TextView mBusinessLicenseValidBegin; // 营业执照有效期开始
    private TextView mBusinessLicenseValid; // 营业执照有效期结束
    private EditText mCorname; // 法人名称
    private EditText mAddress; // 我司地址
    private EditText mRegisterAddress; // 注册地址
    private ImageView mStorePhoto; // 门店照
    private ImageView mStoreInsidePhoto; // 门店内景照

    /**
     * Set once in initArguments and read again by the photo click lambdas, so a tap opens the path
     * held at that moment.
     */
    private PublicInfo mInfo; // 对公、法人、银行卡信息

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_basic_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_18);
    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {
        super.initArguments(arguments);
        // Needs a non-null Bundle holding a JSON object string under "info"; the legal person page
        // reads the same key into the same type.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PublicInfo.class);
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        mRefresh = root.findViewById(R.id.refresh);
        mBusinessLicensePhoto = root.findViewById(R.id.businessLicensePhoto);
        mBusinessLicenseNo = root.findViewById(R.id.businessLicenseNo);
        mBusinessLicenseValidBegin = root.findViewById(R.id.businessLicenseValidBegin);
        mBusinessLicenseValid = root.findViewById(R.id.businessLicenseValid);
        mCorname = root.findViewById(R.id.corname);
        mAddress = root.findViewById(R.id.address);
        mRegisterAddress = root.findViewById(R.id.registerAddress);
        mStorePhoto = root.findViewById(R.id.storePhoto);
        mStoreInsidePhoto = root.findViewById(R.id.storeInsidePhoto);

        // Hides sections of the shared layout that this page leaves out; the legal person page
        // hides only top and bottomLayout.
        root.findViewById(R.id.top).setVisibility(View.GONE);
        root.findViewById(R.id.hint).setVisibility(View.GONE);
        root.findViewById(R.id.areaLayout).setVisibility(View.GONE);
        root.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View root) {
        super.init(root);
        // Pull-to-refresh is turned off because everything shown comes from the argument and
        // nothing is requested here.
        mRefresh.setEnabled(false);

        // Loads the license photo path with R.mipmap.mine_bank_add as the resource argument; a tap
        // passes the same path to jumpBigView.
        ImageUtil.cacheCenterCrop(mBusinessLicensePhoto, mInfo.getBusinesslicenselocalphoto(), R.mipmap.mine_bank_add);
        mBusinessLicensePhoto.setOnClickListener(v -> jumpBigView(mInfo.getBusinesslicenselocalphoto()));

        mBusinessLicenseNo.setText(mInfo.getBusinesslicenseno());
        setEdit(mBusinessLicenseNo, false);
        // The date TextViews have their compound drawables cleared and get setClick(…, false),
        // while the EditTexts get setEdit(…, false), so every text field on the page is passed
        // false.
        mBusinessLicenseValidBegin.setCompoundDrawables(null,null,null,null);
        mBusinessLicenseValidBegin.setText(mInfo.getBusinesslicensevalidbegin());
        setClick(mBusinessLicenseValidBegin, false);
        mBusinessLicenseValid.setCompoundDrawables(null,null,null,null);
        mBusinessLicenseValid.setText(mInfo.getBusinesslicensevalid());
        setClick(mBusinessLicenseValid, false);
        mCorname.setText(mInfo.getCorname());
        setEdit(mCorname, false);
        mAddress.setText(mInfo.getAddress());
        setEdit(mAddress, false);
        mRegisterAddress.setText(mInfo.getRegisteraddress());
        setEdit(mRegisterAddress, false);

        // Both store photos follow the same load-then-click pattern as the license photo, each
        // with its own getter.
        ImageUtil.cacheCenterCrop(mStorePhoto, mInfo.getStorelocalphoto(), R.mipmap.mine_bank_add);
        mStorePhoto.setOnClickListener(v -> jumpBigView(mInfo.getStorelocalphoto()));

        ImageUtil.cacheCenterCrop(mStoreInsidePhoto, mInfo.getStoreinsidelocalphoto(), R.mipmap.mine_bank_add);
        mStoreInsidePhoto.setOnClickListener(v -> jumpBigView(mInfo.getStoreinsidelocalphoto()));
    }

}
