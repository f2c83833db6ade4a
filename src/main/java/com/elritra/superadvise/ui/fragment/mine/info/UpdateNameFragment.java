/*
 * Lets the user change their nickname. It reuses the mine_update_fragment layout, showing the name
 * section and hiding the password section, and adds a complete button to the top bar. Tapping
 * complete sends non-empty text to UpdatePresenter.updateName. When the presenter reports success
 * through updateSuccess, the fragment hands result code 20000 back to its caller and pops itself
 * off the back stack.
 */
package com.elritra.superadvise.ui.fragment.mine.info;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.mine.info.UpdatePresenter;
import com.elritra.superadvise.view.fragment.mine.info.IUpdateView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * 修改昵称
 */

public class UpdateNameFragment extends BaseFragment<IUpdateView, UpdatePresenter> implements IUpdateView {

    private View realNameLayout; // 昵称布局
    private EditText realName; // 昵称
    private View passWordLayout; // 密码布局

    @Override
    public UpdatePresenter initPresenter() {
        return new UpdatePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_update_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.update_info_6);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopBar) {
        super.initTopBar(mTopBar);
        View mRightTextButton = mTopBar.addRightTextButton(R.string.complete, R.id.zds_right);
        // An empty field only shows a toast and sends nothing; any other text, including text made
        // only of spaces, goes to the presenter exactly as typed.
        mRightTextButton.setOnClickListener(v -> {
            String realNameString = realName.getText().toString();
            if (TextUtils.isEmpty(realNameString)) {
                toast(R.string.update_info_2);
            } else {
                presenter.updateName(realNameString);
            }
        });
    }

    @Override
    protected void init(View root) {
        super.init(root);
        // Views are bound first because initData changes their visibility.
        findViewById(root);
        initData();
    }

    private void findViewById(View root) {
        realNameLayout = root.findViewById(R.id.realNameLayout);
        realName = root.findViewById(R.id.realName);
        passWordLayout = root.findViewById(R.id.passWordLayout);
    }

    private void initData() {
        realNameLayout.setVisibility(View.VISIBLE);
        passWordLayout.setVisibility(View.GONE);
    }

    /**
     * Result code 20000 with an empty Intent is set before leaving; UserInfoFragment opens this
     * page with request code 10002 and reloads the profile only for that pair.
     */
    @Override
    public void updateSuccess() {
        // 设置请求返回的结果
        setFragmentResult(20000, new Intent());
        popBackStack();
    }

}
