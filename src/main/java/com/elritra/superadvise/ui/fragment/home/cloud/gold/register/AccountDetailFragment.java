/*
 * Shows the same detail layout as AccountCreateFragment but hides its submit button, leaving a
 * read-only screen with no actions and no data loaded.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.register;

import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class AccountDetailFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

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

        // GONE rather than INVISIBLE, so the button also gives up its space in the layout.
        mSubmit.setVisibility(View.GONE);
    }
}
