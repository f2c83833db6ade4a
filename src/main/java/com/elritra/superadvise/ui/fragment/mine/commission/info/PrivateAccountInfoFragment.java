/*
 * Displays a private merchant's account information from a PrivateInfo passed in as a JSON
 * argument. initArguments parses the "info" string into mInfo. findView binds the views and hides
 * the top and bottom sections. init then copies mInfo's values into the views, so it relies on
 * both earlier steps having run.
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
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * @func   对私商户账户信息
 */
public class PrivateAccountInfoFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private SwipeRefreshLayout mRefresh;
    private TextView mAccountType;
    private EditText mAccountNo;
    private EditText mPreBankMobile;
    private TextView mService;

    private PrivateInfo mInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_account_info_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_20);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // fastjson maps the "info" string straight onto PrivateInfo. The Bundle must carry that
        // key, because init reads mInfo with no null check.
        mInfo = JSONObject.parseObject(arguments.getString("info"), PrivateInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mAccountType = view.findViewById(R.id.accountType);
        mAccountNo = view.findViewById(R.id.accountNo);
        mPreBankMobile = view.findViewById(R.id.preBankMobile);
        mService = view.findViewById(R.id.service);

        // The top and bottom sections are set GONE, so they take no space and only the account
        // fields remain visible.
        view.findViewById(R.id.top).setVisibility(View.GONE);
        view.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View view) {
        // Swipe refresh is switched off because the content comes only from the argument. The
        // account type label uses register_68 only when the type is exactly "00". Any other value,
        // including null, gives register_69, since equals is called on the literal and never on
        // the possibly null value.
        super.init(view);

        // 控件设置
        mRefresh.setEnabled(false);

        // 内容设置
        mAccountType.setText("00".equals(mInfo.getAccounttype()) ? R.string.register_68 : R.string.register_69);
        mAccountNo.setText(mInfo.getAccountno());
        // Each EditText has its text set first and is then passed to setEdit with false; the
        // mobile field below repeats the same pair.
        setEdit(mAccountNo, false);
        mPreBankMobile.setText(mInfo.getPrebankmobile());
        setEdit(mPreBankMobile, false);

        String hintService = getString(R.string.register_63);
        String service = getString(R.string.register_64);
        // hintService and service are handed to LightClickText together with the theme color and
        // true. Its click listener passes the fixed string "075500000000" to call unchanged.
        LightClickText.setTextLightClick(mService, hintService, service, new LightClickText(getColor(R.color.color_theme), true, v -> call("075500000000")));
    }
}
