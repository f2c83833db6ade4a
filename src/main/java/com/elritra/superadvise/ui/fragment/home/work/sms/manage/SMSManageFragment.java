/*
 * Serves as the SMS management hub: it shows the department and staff balances and opens six
 * sub-screens. A load is started on init and on each swipe by presenter.refresh, which later calls
 * updateSMSRemain with the balances and refreshComplete to stop the spinner. Every sub-screen is
 * opened for a result under the same request code, so any result reported back for that code
 * triggers a fresh load.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.work.sms.manage.SMSManagerPresenter;
import com.elritra.superadvise.view.fragment.home.work.sms.manage.ISMSManagerView;

public class SMSManageFragment extends BaseFragment<ISMSManagerView, SMSManagerPresenter> implements ISMSManagerView {

    /**
     * One request code shared by all six entries, so onFragmentResult reloads without needing to
     * know which screen closed.
     */
    private final int codeNext = 10001;

    private SwipeRefreshLayout refresh;

    private TextView departmentRemain;//可用部门短信
    private TextView userRemain;//可用人员短信

    private LinearLayout recharge;//充值
    private LinearLayout rechargeRecord;//充值记录
    private LinearLayout recovery;//短信回收
    private LinearLayout distribute;//短信分配
    private LinearLayout send;//短信发送
    private LinearLayout sendRecord;//短信发送记录

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Unlike the other screens, neither the result code nor the Intent is checked here; any
        // result for codeNext reloads the balances.
        switch (requestCode) {
            //充值成功等操作
            case codeNext:
                //主动刷新
                refresh.setRefreshing(true);
                // The spinner is switched on by code because setRefreshing does not call the swipe
                // listener; refreshComplete switches it off again.
                presenter.refresh();
                break;
        }
    }

    @Override
    public SMSManagerPresenter initPresenter() {
        return new SMSManagerPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.sms_manage_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // Same manual start as after a result: spinner first, then a direct load, since nothing
        // else triggers the first refresh.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {

        refresh = view.findViewById(R.id.refresh);

        departmentRemain = view.findViewById(R.id.departmentRemain);//可用部门短信
        userRemain = view.findViewById(R.id.userRemain);//可用人员短信

        recharge = view.findViewById(R.id.recharge);//充值
        rechargeRecord = view.findViewById(R.id.rechargeRecord);//充值记录
        recovery = view.findViewById(R.id.recovery);//短信回收
        distribute = view.findViewById(R.id.distribute);//短信分配
        send = view.findViewById(R.id.send);//短信发送
        sendRecord = view.findViewById(R.id.sendRecord);//短信发送记录

    }

    private void initData() {

        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe shows the spinner by itself and only needs the load started; refreshComplete
        // ends it.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Each entry below opens its screen for a result with codeNext, so coming back from any of
        // them refreshes the balances.
        recharge.setOnClickListener(v -> {
            //跳转充值页面
            startFragmentForResult(new SMSRechargeFragment(), codeNext);
        });

        rechargeRecord.setOnClickListener(v -> {
            //跳转充值记录页面
            startFragmentForResult(new SMSRechargeRecordFragment(), codeNext);
        });

        recovery.setOnClickListener(v -> {
            //跳转短信回收页面
            startFragmentForResult(new SMSRecoveryFragment(), codeNext);
        });

        distribute.setOnClickListener(v -> {
            //跳转短信分配页面
            startFragmentForResult(new SMSDistributeFragment(), codeNext);
        });

        send.setOnClickListener(v -> {
            //跳转短信发送页面
            startFragmentForResult(new SMSSendFragment(), codeNext);
        });

        sendRecord.setOnClickListener(v -> {
            //跳转短信发送记录页面
            startFragmentForResult(new SMSSendRecordFragment(), codeNext);
        });

    }

    /**
     * Both balances arrive as strings and are shown exactly as given.
     */
    @Override
    public void updateSMSRemain(String departmentRemain, String userRemain) {
        this.departmentRemain.setText(departmentRemain);
        this.userRemain.setText(userRemain);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
