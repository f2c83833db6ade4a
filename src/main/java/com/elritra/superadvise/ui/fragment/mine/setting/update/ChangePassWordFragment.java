/*
 * Reuses the shared update layout to set a new password, hiding the real-name section and showing
 * the two password fields. Validity is tracked only through text colour: a field drawn in the
 * text_money colour counts as invalid, and dark gray counts as valid. Both text watchers recolour
 * the fields as the user types. The Complete button reads those colours to choose between a toast
 * and presenter.changePassWord. When updateSuccess is called, the fragment returns codePassWord to
 * its caller and pops itself.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.update;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.presenter.fragment.mine.info.UpdatePresenter;
import com.elritra.superadvise.view.fragment.mine.info.IUpdateView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ChangePassWordFragment extends BaseFragment<IUpdateView, UpdatePresenter> implements IUpdateView {

    /**
     * Result code handed to setFragmentResult on success, so the caller can tell which screen
     * returned.
     */
    public static final int codePassWord = 20001;

    private View realNameLayout;
    private View passWordLayout;
    private EditText newPassword;
    private EditText againPassword;

    /**
     * Colour ints that also serve as the valid and invalid markers. They are loaded in
     * findViewById, which runs before initData uses them.
     */
    private int dark;
    private int money;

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
        return getString(R.string.update_info_7);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The new password is checked first, so when both fields are invalid only
        // forgot_password_9 is shown. Only the new password is sent; the confirmation matters
        // solely through its colour.
        topBar.addRightTextButton(R.string.complete, R.id.zds_right).setOnClickListener(v -> {
            String newPass = newPassword.getText().toString();
            if (newPassword.getTextColors().getDefaultColor() == money) {
                toast(R.string.forgot_password_9);
            } else if (againPassword.getTextColors().getDefaultColor() == money) {
                toast(R.string.forgot_password_10);
            } else {
                presenter.changePassWord(newPass);
            }
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        realNameLayout = rootView.findViewById(R.id.realNameLayout);
        passWordLayout = rootView.findViewById(R.id.passWordLayout);
        newPassword = rootView.findViewById(R.id.newPassword);
        againPassword = rootView.findViewById(R.id.againPassword);

        dark = getColor(R.color.text_dark_gray);
        money = getColor(R.color.text_money);
    }

    private void initData() {
        realNameLayout.setVisibility(View.GONE);
        passWordLayout.setVisibility(View.VISIBLE);

        // Both fields start in the invalid colour, so tapping Complete before typing is rejected.
        newPassword.setTextColor(money);
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPass = s.toString();

                // On success, the confirmation is recoloured too, because a change to the new
                // password can make a match hold or break. For example, a confirmation of
                // "Abc12345" turns dark once the new password becomes that same valid string. On
                // failure, both fields are marked invalid.
                StringUtil.validatePassword(newPass, new StringUtil.validatePasswordCallback() {
                    @Override
                    public void onSuccess() {
                        newPassword.setTextColor(dark);
                        againPassword.setTextColor(s.toString().equals(againPassword.getText().toString()) ? dark : money);
                    }

                    @Override
                    public void onFail(String msg) {
                        newPassword.setTextColor(money);
                        againPassword.setTextColor(money);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        againPassword.setTextColor(money);
        againPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirmation is only compared for equality, not validated. It can turn dark
                // while matching an invalid new password, but Complete still refuses because the
                // new password is checked first.
                againPassword.setTextColor(s.toString().equals(newPassword.getText().toString()) ? dark : money);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void updateSuccess() {
        setFragmentResult(codePassWord, new Intent());
        popBackStack();
    }
}
