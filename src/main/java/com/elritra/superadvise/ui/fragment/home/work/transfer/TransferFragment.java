/*
 * Shows the transfer menu and routes each choice to the next screen. The three member options go
 * through presenter.check with the key "member_type" and a type string. The presenter answers with
 * success, which opens member or guide selection with that key and value, or with success201,
 * which shows a busy notice. The two friend options skip the presenter and open
 * FriendTransferFragment with "type" set to "job" or "quit". Every child screen receives this
 * fragment's own argument Bundle with its key added.
 */
package com.elritra.superadvise.ui.fragment.home.work.transfer;

import android.os.Bundle;
import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.fragment.home.work.transfer.TransferPresenter;
import com.elritra.superadvise.view.fragment.home.work.transfer.ITransferView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TransferFragment extends BaseFragment<ITransferView, TransferPresenter> implements ITransferView {
    private View equalDistribution;
    private View manualDistribution;
    private View dealUserDistribution;
    private View jobFriendDistribution;
    private View quitFriendDistribution;

    @Override
    public TransferPresenter initPresenter() {
        return new TransferPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.transfer_menu_fragment;
    }

    @Override
    public String getTitle() {
        return "会员/好友转移";
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        equalDistribution = view.findViewById(R.id.equalDistribution);
        manualDistribution = view.findViewById(R.id.manualDistribution);
        dealUserDistribution = view.findViewById(R.id.dealUserDistribution);
        jobFriendDistribution = view.findViewById(R.id.jobFriendDistribution);
        quitFriendDistribution = view.findViewById(R.id.quitFriendDistribution);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        topbar.addRightTextButton("转移记录", R.id.zds_right)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordFragment recordFragment = new RecordFragment();
                        // Unlike SelectUserFragment, a fresh Bundle is used when there are no
                        // arguments, so record_type 0 is always set.
                        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
                        bundle.putInt("record_type", 0);
                        recordFragment.setArguments(bundle);
                        startFragment(recordFragment);
                    }
                });
    }

    @Override
    protected void init(View view) {
        super.init(view);

        equalDistribution.setOnClickListener(v -> {
            presenter.check("member_type", "平均绑定");
        });

        manualDistribution.setOnClickListener(v -> {
            presenter.check("member_type", "手动绑定");
        });

        dealUserDistribution.setOnClickListener(v -> {
            presenter.check("member_type", "成交导购绑定");
        });

        jobFriendDistribution.setOnClickListener(v -> {
            FriendTransferFragment friendTransferFragment = new FriendTransferFragment();
            friendTransferFragment.setArguments(getBundle("type", "job"));
            startFragment(friendTransferFragment);
        });

        quitFriendDistribution.setOnClickListener(v -> {
            FriendTransferFragment friendTransferFragment = new FriendTransferFragment();
            friendTransferFragment.setArguments(getBundle("type", "quit"));
            startFragment(friendTransferFragment);
        });
    }

    private Bundle getBundle(String key, String value) {
        // When arguments exist, the same Bundle is changed and returned, so keys put for one child
        // stay in it and are seen by later children. For example, "type" from a friend transfer
        // remains when a member transfer is opened next.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        bundle.putString(key, value);
        return bundle;
    }

    @Override
    public void success(String key, String value) {
        // The even and manual types pick members first in SelectMemberFragment. "成交导购绑定" goes
        // straight to SelectUserFragment, which is why that screen pops the back stack a different
        // number of times. Any other value opens nothing.
        switch (value) {
            case "平均绑定":
            case "手动绑定":
                SelectMemberFragment selectMemberFragment = new SelectMemberFragment();
                selectMemberFragment.setArguments(getBundle(key, value));
                startFragment(selectMemberFragment);
                break;
            case "成交导购绑定":
                SelectUserFragment selectUserFragment = new SelectUserFragment();
                selectUserFragment.setArguments(getBundle(key, value));
                startFragment(selectUserFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void success201() {
        // Only a one-button notice is shown and no screen is opened, so the user stays on the
        // menu.
        new DialogUtil(getContext())
                .one("有会员数据正在转移中...\n请稍后再转移会员",null)
                .show();
    }

}
