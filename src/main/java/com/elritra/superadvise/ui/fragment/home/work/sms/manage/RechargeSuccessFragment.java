/*
 * Shows the screen that follows a successful recharge; its presenter carries no logic. Once the
 * base setup has run, it looks up the record text view and makes one key phrase inside a longer
 * string a tappable, theme-colored link that opens the recharge record screen.
 */
package com.elritra.superadvise.ui.fragment.home.work.sms.manage;

import android.view.View;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class RechargeSuccessFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private TextView rechargeRecord;//充值记录

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.sms_manage_recharge_success_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_detail_3);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // findViewById must run before initData, because initData writes into rechargeRecord,
        // which is null until it is looked up here.
        findViewById(view);
        initData();

    }

    private void findViewById(View view) {

        rechargeRecord = view.findViewById(R.id.rechargeRecord);

    }

    private void initData() {

        String str = getString(R.string.sms_manage_15);

        String key = getString(R.string.sms_manage_5);//查看充值记录

        // key is the part of str that gets the theme color and the click; tapping it pushes the
        // record screen with startFragment, so no result comes back here.
        LightClickText.setTextLightClick(rechargeRecord, str, key, new LightClickText(getColor(R.color.color_theme), v -> {
            //跳转充值记录页面
            startFragment(new SMSRechargeRecordFragment());
        }));

    }
}
