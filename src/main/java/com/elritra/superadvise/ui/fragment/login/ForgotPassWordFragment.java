/*
 * Resets a password by phone number. The user picks an area code, enters a mobile number and
 * requests a code, then types the four-character code. The presenter verifies it and calls
 * checkSuccess, after which the new password is entered twice and submitted. Widget state doubles
 * as form state: a disabled code field means the code was verified, and the selected flag on each
 * password field means "valid" or "matches". checkConfirm and the confirm click both read these
 * flags. countDownTimer is shared between countdown and onDestroy.
 */
package com.elritra.superadvise.ui.fragment.login;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.presenter.fragment.login.ForgotPassWordPresenter;
import com.elritra.superadvise.view.fragment.login.IForgotPassWordView;

public class ForgotPassWordFragment extends BaseFragment<IForgotPassWordView, ForgotPassWordPresenter> implements IForgotPassWordView {

    private EditText mobile;
    private EditText code;
    private EditText newPassword;
    private EditText againPassword;
    private Button sendCode;
    private View confirm;


    /**
     * Created lazily by countdown and reused on later sends; onDestroy cancels it and clears the
     * field.
     */
    private CountDownTimer countDownTimer;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public ForgotPassWordPresenter initPresenter() {
        return new ForgotPassWordPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.login_forgot_password_fragment;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        areaCodeView = view.findViewById(R.id.areaCode);
        mobile = view.findViewById(R.id.mobile);
        code = view.findViewById(R.id.code);
        newPassword = view.findViewById(R.id.newPassword);
        againPassword = view.findViewById(R.id.againPassword);
        sendCode = view.findViewById(R.id.sendCode);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        setAreaMobilePicker();
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty result from AreaCode.areaMobile means no usable number, so no check is
                // made.
                String mobile = AreaCode.areaMobile(areaCodeView, ForgotPassWordFragment.this.mobile);
                // Verification fires only at exactly four characters. For example, typing "123"
                // does nothing and the fourth character triggers checkCode. Any edit that leaves
                // the length at four triggers it again.
                if (s.length() == 4 && (!TextUtils.isEmpty(mobile))) {
                    presenter.checkCode(mobile, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The same label is restored by the countdown's onFinish.
        sendCode.setText(R.string.forgot_password_4);
        sendCode.setOnClickListener(v -> {
            String mobile = AreaCode.areaMobile(areaCodeView, this.mobile);
            if (TextUtils.isEmpty(mobile)) {
                toast(R.string.forgot_password_2);
                return;
            }
            presenter.sendCode(mobile);
        });
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onFail clears both flags. onSuccess marks the new password valid and recomputes
                // the match, because the repeat field may already hold text.
                StringUtil.validatePassword(s.toString(), new StringUtil.validatePasswordCallback() {
                    @Override
                    public void onFail(String error) {
                        newPassword.setSelected(false);
                        againPassword.setSelected(false);
                    }

                    @Override
                    public void onSuccess() {
                        newPassword.setSelected(true);
                        againPassword.setSelected(s.toString().equals(againPassword.getText().toString()));
                    }
                });
                checkConfirm();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        againPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selected here only means the two texts match; validity is still enforced through
                // newPassword's flag in checkConfirm.
                againPassword.setSelected(s.toString().equals(newPassword.getText().toString()));
                checkConfirm();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Repeats the checks of checkConfirm in the same order, but shows a toast naming the first
        // unmet condition. An enabled code field means the code is not yet verified.
        confirm.setOnClickListener(v -> {
            String mobile = AreaCode.areaMobile(areaCodeView, this.mobile);
            if (TextUtils.isEmpty(mobile)) {
                toast(R.string.forgot_password_2);
                return;
            }
            if (code.isEnabled()) {
                toast(R.string.forgot_password_8);
                return;
            }
            String code = this.code.getText().toString();
            if (!newPassword.isSelected()) {
                toast(R.string.forgot_password_9);
                return;
            }
            String password = newPassword.getText().toString();
            if (!againPassword.isSelected()) {
                toast(R.string.forgot_password_10);
                return;
            }
            String againPassword = this.againPassword.getText().toString();
            presenter.update(mobile, code, password, againPassword);
        });
    }

    /**
     * Confirm is enabled only when the mobile field is non-empty, the code is verified (field
     * disabled), the new password is valid and the repeat matches. The mobile check reads the
     * EditText directly rather than AreaCode.areaMobile.
     */
    private void checkConfirm() {
        if (TextUtils.isEmpty(mobile.getText().toString())) {
            confirm.setEnabled(false);
            return;
        }
        if (code.isEnabled()) {
            confirm.setEnabled(false);
            return;
        }
        if (!newPassword.isSelected()) {
            confirm.setEnabled(false);
            return;
        }
        if (!againPassword.isSelected()) {
            confirm.setEnabled(false);
            return;
        }
        confirm.setEnabled(true);
    }

    @Override
    public void enableSendCode(boolean enable) {
        sendCode.setEnabled(enable);
    }

    /**
     * Locks the code and mobile fields so the verified pair can't change, and disables sending. It
     * then rechecks confirm, since verification is one of its conditions.
     */
    @Override
    public void checkSuccess() {
        code.setSelected(true);
        code.setEnabled(false);
        mobile.setEnabled(false);
        enableSendCode(false);
        checkConfirm();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void countdown() {
        if (countDownTimer == null) {
            // Runs 60 seconds with one-second ticks. The label shows whole seconds left, so 59500
            // ms remaining reads as 59.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long time = millisUntilFinished / 1000;
                    sendCode.setText(String.format("%d" + getString(R.string.forgot_password_11), time));
                }

                @Override
                public void onFinish() {
                    sendCode.setText(R.string.forgot_password_4);
                    sendCode.setTextColor(getResources().getColor(R.color.color_theme));
                    // Sending is re-enabled only while the code is still unverified; after
                    // checkSuccess it stays disabled.
                    if (code.isEnabled())
                        enableSendCode(true);
                }
            }.start();
        }
        // Gray marks the button as counting down; onFinish restores the theme color.
        sendCode.setTextColor(getResources().getColor(R.color.text_light_gray));
        countDownTimer.start();
    }

    @Override
    public void updateSuccess() {
        popBackStack();
    }
}
