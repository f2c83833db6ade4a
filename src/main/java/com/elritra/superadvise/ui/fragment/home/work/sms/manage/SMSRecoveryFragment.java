/*
 * Picks clerks through SelectClerkFragment and starts a recovery for them. The selection comes
 * back in onFragmentResult and is handed to the presenter. The label then shows the count or is
 * cleared, and the confirm button relies on that label: an empty label blocks
 * presenter.recovery().
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSRecoveryPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSRecovery;

import java.util.List;

public class SMSRecoveryFragment extends BaseFragment<ISMSRecovery,SMSRecoveryPresenter> implements ISMSRecovery {
    /**
     * Request code for the clerk picker; onFragmentResult only handles results that carry this
     * code.
     */
    private final int codeClerk = 10001;

    private TextView recoveryObject;
    private Button confirm;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if(data != null){
            if(requestCode == codeClerk && resultCode == 20001) {
                // The picked IDs arrive as a JSON array string under "clerk_ids". They reach the
                // presenter even when the list is empty or null, which replaces the earlier
                // selection.
                List<String> clerkIDs = JSONArray.parseArray(data.getStringExtra("clerk_ids"), String.class);
                presenter.setIDs(clerkIDs);
                if(clerkIDs == null || clerkIDs.isEmpty()){
                    recoveryObject.setText(null);
                }else{
                    // For example, 3 IDs replace "xx" in transfer_18 with "3". An empty selection
                    // clears the label instead, and confirm then refuses to proceed.
                    recoveryObject.setText(getString(R.string.transfer_18).replace("xx", String.valueOf(clerkIDs.size())));
                }
            }
        }
    }

    @Override
    public SMSRecoveryPresenter initPresenter() {
        return new SMSRecoveryPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_recovery_fargment;
    }

    @Override
    public String getTitle() {
        return getStr(R.string.sms_manage_7);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        recoveryObject = (TextView) rootView.findViewById(R.id.recoveryObject);
        confirm = (Button) rootView.findViewById(R.id.confirm);
    }

    private void initData() {
        recoveryObject.setOnClickListener(v -> startFragmentForResult(new SelectClerkFragment(), codeClerk));
        confirm.setOnClickListener(v -> {
            if(TextUtils.isEmpty(recoveryObject.getText().toString())){
                toast(R.string.sms_manage_49);
            }else{
                presenter.recovery();
            }
        });
    }
}
