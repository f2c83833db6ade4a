/*
 * Displays a public merchant's bank account: account type and number, bank name and code, the
 * bank's province and city, and a service text built by LightClickText. initArguments converts the
 * "info" JSON string into a PublicInfo. findView binds the views and hides the top section and the
 * submit view. init fills each view from mInfo, so it needs both earlier steps.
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
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.mine.bank.PublicInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * @func   对公商户账户信息
 */
public class PublicBankAccountFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private SwipeRefreshLayout mRefresh;
    private TextView mAccountType;
    private EditText mAccountNo;
    private TextView mBankName;
    private TextView mBankCode;
    private TextView mBankProvince;
    private TextView mBankCity;
    private TextView mService;

    private PublicInfo mInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_public_bank_account_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_75);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // As in the agent screen, the Bundle must hold "info", because the parsed object is
        // dereferenced at once.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PublicInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mAccountType = view.findViewById(R.id.accountType);
        mAccountNo = view.findViewById(R.id.accountNo);
        mBankName = view.findViewById(R.id.bankName);
        mBankCode = view.findViewById(R.id.bankCode);
        mBankProvince = view.findViewById(R.id.bankProvince);
        mBankCity = view.findViewById(R.id.bankCity);
        mService = view.findViewById(R.id.service);

        view.findViewById(R.id.top).setVisibility(View.GONE);
        // This layout hides a submit view rather than a bottomLayout.
        view.findViewById(R.id.submit).setVisibility(View.GONE);
    }

    @Override
    protected void init(View view) {
        // Refresh stays disabled. The account type shows register_68 only for exactly "00"; any
        // other value, or null, gives register_69, because equals is called on the literal.
        super.init(view);

        // 控件设置
        mRefresh.setEnabled(false);

        // 内容设置
        mAccountType.setText("00".equals(mInfo.getAccounttype()) ? R.string.register_68 : R.string.register_69);
        mAccountNo.setText(mInfo.getAccountno());
        setEdit(mAccountNo, false);
        // Bank name, code, province and city are TextViews. Each gets its text and then has all
        // compound drawables cleared with null, and none goes through setEdit.
        mBankName.setText(mInfo.getBankname());
        mBankName.setCompoundDrawables(null, null, null, null);
        mBankCode.setText(mInfo.getBankcode());
        mBankCode.setCompoundDrawables(null, null, null, null);
        mBankProvince.setText(mInfo.getBankpro());
        mBankProvince.setCompoundDrawables(null, null, null, null);
        mBankCity.setText(mInfo.getBankcity());
        mBankCity.setCompoundDrawables(null, null, null, null);

        String hintService = getString(R.string.register_63);
        String service = getString(R.string.register_64);
        // Built the same way as in the private account screen: the two strings plus a
        // theme-colored LightClickText whose listener passes the fixed "075500000000" to call.
        LightClickText.setTextLightClick(mService, hintService, service, new LightClickText(getColor(R.color.color_theme), true, v -> call("075500000000")));
    }
}
