/*
 * Shows the cloud shop opening notice with an agreement checkbox and two buttons: No pops back,
 * and Yes asks the presenter to open the shop. The presenter reads isAgree to decide whether to
 * also grant clerk access, and calls success when done, which sets result code 20001 for the
 * previous fragment and leaves. init binds the views before initData and initEvent use them.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.shop.manage;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.cloud.shop.manage.OpenCloudPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.shop.manage.IOpenCloudView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class OpenCloudFragment extends BaseFragment<IOpenCloudView, OpenCloudPresenter> implements IOpenCloudView {

    @Override
    public String getTitle() {
        return "金禾云店系统开通须知";
    }

    private QMUIRoundButton mNo;
    private QMUIRoundButton mYes;
    private CheckBox mAgree;

    @Override
    public OpenCloudPresenter initPresenter() {
        return new OpenCloudPresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initEvent();
    }

    @Override
    public void findViewById(View view) {
        mAgree = view.findViewById(R.id.zds_agree);
        mNo = view.findViewById(R.id.zds_no);
        mYes = view.findViewById(R.id.zds_yes);

    }

    @Override
    public void initData() {
        // Starts unticked, so opening without granting clerk access is the default.
        mAgree.setChecked(false);
    }

    @Override
    public void initEvent() {
        mNo.setOnClickListener(v -> popBackStack());
        mYes.setOnClickListener(v -> presenter.open());

    }

    @Override
    public boolean isAgree() {
        return mAgree.isChecked();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_shop_manage_open;
    }

    private static final int ResultCode = 20001;

    @Override
    public void success() {
        // Sends an empty Intent, so only the result code carries meaning.
        setFragmentResult(ResultCode, new Intent());
        popBackStack();
    }
}
