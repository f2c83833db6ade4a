/*
 * Edits an order remark. It starts from the presenter's current remark, focuses the field and
 * opens the keyboard. The top bar's complete button calls presenter.update, which can read the
 * text through getInput and the caller's code through getRequestCode. success returns the text
 * under "remark" with codeRemark and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.RemarkPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IRemarkView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class RemarkFragment extends BaseFragment<IRemarkView, RemarkPresenter> implements IRemarkView {
    @Override
    public RemarkPresenter initPresenter() {
        return new RemarkPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage_remark;
    }

    @Override
    public String getTitle() {
        // The caller's target request code picks the title: 10002 gives one string, and any other
        // code gives the other.
        return getString(getTargetRequestCode() == 10002
                ? R.string.order_manage_84 : R.string.order_manage_85);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The complete button only triggers the presenter; closing the screen happens in success.
        topBar.addRightTextButton(R.string.complete, R.id.zds_right)
                .setOnClickListener(v -> presenter.update());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private EditText mRemark;

    @Override
    public void findViewById(View view) {
        mRemark = view.findViewById(R.id.zds_remark);
    }

    @Override
    public void initData() {
        mRemark.setText(presenter.getRemark());
        mRemark.setFocusable(true);
        mRemark.requestFocus();
        // show the soft keyboard shortly after the view is ready
        new Handler().postDelayed(() -> ((InputMethodManager) mRemark.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS), 100);
    }

    @Override
    public int getRequestCode() {
        // Passes the caller's target request code to the presenter side through IRemarkView.
        return getTargetRequestCode();
    }

    @Override
    public String getInput() {
        return mRemark.getText().toString();
    }

    public static final String ResultOrderNo = "orderNo";

    public static final String ResultRemark = "remark";

    public static final int codeRemark = 20001;

    @Override
    public void success() {
        Intent data = new Intent();
        // The result carries the field's text at the moment success runs.
        data.putExtra(ResultRemark, mRemark.getText().toString());
        setFragmentResult(codeRemark, data);
        // The result is set before popping, so the caller receives codeRemark with the remark.
        popBackStack();
    }
}
