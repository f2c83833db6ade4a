/*
 * Menu of member transfer modes: each entry starts the next screen with this fragment's arguments
 * tagged with a member_type string. "平均绑定" and "手动绑定" open SelectMemberFragment, "成交导购绑定" opens
 * SelectUserFragment directly, and "好友在职转移" opens JobFriendFragment. The screen loads no data of
 * its own, which is why it uses EmptyPresenter, and its only other action is the top-bar link to
 * RecordFragment with record_type 0.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer2;

import android.os.Bundle;
import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 资产继承
 */
public class Transfer2Fragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private View equalDistribution;
    private View manualDistribution;
    private View dealUserDistribution;
    private View jobFriendDistribution;
    private View quitFriendDistribution;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout QQTopbar) {
        super.initTopBar(QQTopbar);
        QQTopbar.addRightTextButton("转移记录", R.id.zds_right)
                .setOnClickListener(v -> {
                    RecordFragment moneyRecordFragment = new RecordFragment();
                    // getArguments is used without a null check, so whoever opens this fragment
                    // must have supplied arguments.
                    Bundle bundle = getArguments();
                    bundle.putInt("record_type", 0);
                    moneyRecordFragment.setArguments(bundle);
                    startFragment(moneyRecordFragment);
                });
    }

    @Override
    protected void init(View container) {
        super.init(container);
        findViewById(container);
        initData();
    }

    private void findViewById(View container) {
        equalDistribution = container.findViewById(R.id.equalDistribution);
        manualDistribution = container.findViewById(R.id.manualDistribution);
        dealUserDistribution = container.findViewById(R.id.dealUserDistribution);
        jobFriendDistribution = container.findViewById(R.id.jobFriendDistribution);
        quitFriendDistribution = container.findViewById(R.id.quitFriendDistribution);
    }

    private void initData() {
        equalDistribution.setOnClickListener(v -> {
            SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
            selectMemberFragment.setArguments(getBundle("平均绑定"));
            startFragment(selectMemberFragment);
        });
        manualDistribution.setOnClickListener(v -> {
            SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
            selectMemberFragment.setArguments(getBundle("手动绑定"));
            startFragment(selectMemberFragment);
        });
        // This mode skips member selection, which is why SelectUserFragment.success pops the back
        // stack only once for it.
        dealUserDistribution.setOnClickListener(v -> {
            SelectUserFragment selectUserFragment = new SelectUserFragment();
            selectUserFragment.setArguments(getBundle("成交导购绑定"));
            startFragment(selectUserFragment);
        });
        jobFriendDistribution.setOnClickListener(v -> {
            JobFriendFragment jobFriendFragment = new JobFriendFragment();
            jobFriendFragment.setArguments(getBundle("好友在职转移"));
            startFragment(jobFriendFragment);
        });
        quitFriendDistribution.setOnClickListener(v -> {

        });
    }

    /**
     * The fragment's own arguments Bundle is changed and passed on as the same object. Each click
     * overwrites member_type, so the child sees the last type chosen, and the key remains in this
     * fragment's arguments too.
     */
    private Bundle getBundle(String memberTransferType) {
        Bundle bundle = getArguments();
        bundle.putString("member_type", memberTransferType);
        return bundle;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_menu_fragment;
    }

    @Override
    public String getTitle() {
        return "资产继承";
    }
}
