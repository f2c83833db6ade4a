/*
 * Shows the account detail layout with its submit button made visible, and tapping that button
 * pops this fragment off the back stack without reading or sending any data. EmptyPresenter backs
 * it, and init uses mSubmit, so it relies on findView having bound the button first.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.register;

import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AccountCreateFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private QMUIRoundButton mSubmit;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.gold_regoster_account_detail_fargment;
    }

    @Override
    public String getTitle() {
        return "投资金条";
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mSubmit = view.findViewById(R.id.submit);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // AccountDetailFragment inflates this same layout and hides the button, so it is shown
        // explicitly here.
        mSubmit.setVisibility(View.VISIBLE);
        mSubmit.setOnClickListener(v -> {
            popBackStack();
        });
    }
}
