/*
 * Runs a two-step password flow. In the check step, the user requests a verification code for the
 * number supplied by the presenter and submits it. When the status is WEAK_PASSWORD, an update
 * step follows that validates the old, new and repeated passwords locally before calling
 * presenter.update. The presenter is built from the launching Intent and drives the screen back
 * through enableGetCode, countdown, checkSuccess and updateSuccess. Each password field's validity
 * is stored in its selected state, which text watchers set and the confirm button reads. On
 * success, the new password is written into the cached Token and ResultCode goes back to the
 * caller.
 */
package com.elritra.superadvise.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.presenter.activity.UpdatePassWordPresenter;
import com.elritra.superadvise.view.activity.IUpdatePassWordView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.regex.Pattern;

public class UpdatePassWordActivity extends BaseActivity<IUpdatePassWordView, UpdatePassWordPresenter> implements IUpdatePassWordView {

    /** 结果码 */
    public static final int ResultCode = 20002;
    private TextView hint;
    private View checkView;
    private EditText mobile;
    private EditText code;
    private Button getCode;
    private View next;
    private View updateView;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText againPassword;
    private View confirm;

    /**
     * The timer is created on the first countdown, reused by later ones, and cancelled in
     * onDestroy so it stops updating getCode after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    public UpdatePassWordPresenter initPresenter() { return new UpdatePassWordPresenter(getIntent()); }
    @Override
    protected int getLayoutResID() {
        return R.layout.login_update_password_fargment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        initTopBar();
        initCheckView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer stays null if no code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void findViewById() {
        hint = findViewById(R.id.hint);
        checkView = findViewById(R.id.checkView);
        mobile = findViewById(R.id.mobile);
        code = findViewById(R.id.code);
        getCode = findViewById(R.id.getCode);
        next = findViewById(R.id.next);
        updateView = findViewById(R.id.updateView);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        againPassword = findViewById(R.id.againPassword);
        confirm = findViewById(R.id.confirm);
    }
    private void initTopBar() {
        QMUITopBarLayout topBarLayout = findViewById(R.id.zds_status_bar);
        // Back closes the screen without setResult, so the caller gets a canceled result, which
        // matches neither code LoginActivity checks.
        topBarLayout.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    private void initCheckView() {
        // The check step is always shown first; the update step stays hidden until checkSuccess
        // chooses it.
        hint.setText(presenter.getHint());

        checkView.setVisibility(View.VISIBLE);
        updateView.setVisibility(View.GONE);

        mobile.setText(presenter.getMobile());
        // The number comes from the presenter and cannot be edited, but the empty checks below
        // still stop the flow if the presenter supplied no number.
        mobile.setFocusable(false); mobile.setFocusableInTouchMode(false);
        getCode.setText("获取验证码");
        getCode.setOnClickListener(view -> {
            String mobileText = mobile.getText().toString();
            if (TextUtils.isEmpty(mobileText)) {toast("请输入手机号码"); return;}
            // The button is disabled before the request so repeated taps cannot send duplicates.
            // It is re-enabled through enableGetCode or by the countdown's onFinish.
            enableGetCode(false);
            presenter.getCode(mobileText);
        });

        next.setOnClickListener(v -> {
            String mobileText = mobile.getText().toString();
            if (TextUtils.isEmpty(mobileText)) {toast("请输入手机号码"); return;}
            String codeText = code.getText().toString();
            if (TextUtils.isEmpty(codeText)) {toast("请输入验证码"); return;}
            presenter.next(mobileText, codeText);
        });
    }
    private void initUpdateView() {
        checkView.setVisibility(View.GONE);
        updateView.setVisibility(View.VISIBLE);

        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The old password is marked valid only when it equals the password stored in
                // Token. With no token, or an empty stored password, it stays unselected and
                // confirm always refuses.
                oldPassword.setSelected(false);
                Token token = Token.getToken();
                if (token != null && !TextUtils.isEmpty(token.getPassword())) {
                    if (token.getPassword().equals(s.toString()))
                        oldPassword.setSelected(true);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // The filter drops every character that is not an ASCII letter or digit from the inserted
        // text; for example, pasting "ab-1 2" inserts "ab12".
        newPassword.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> Pattern.compile("[^a-zA-Z0-9]").matcher(source).replaceAll("").trim()});//仅数字、字母
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new password is valid only with at least one letter, at least one digit and
                // six characters in total. For example, "abc12" gives 3+2=5 and fails, while
                // "abc123" passes.
                int letterCount = Pattern.compile("[^a-zA-Z]").matcher(s.toString()).replaceAll("").trim().length();
                int numberCount = Pattern.compile("[^0-9]").matcher(s.toString()).replaceAll("").trim().length();
                if (letterCount == 0 || numberCount == 0 || letterCount + numberCount < 6) {
                    newPassword.setSelected(false);
                    againPassword.setSelected(false);
                }
                else {
                    newPassword.setSelected(true);
                    // The repeat field is rechecked whenever the new password changes, so editing
                    // the new password after the repeat keeps the match state current.
                    againPassword.setSelected(s.toString().equals(againPassword.getText().toString()));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        againPassword.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> Pattern.compile("[^a-zA-Z0-9]").matcher(source).replaceAll("").trim()});//仅数字、字母
        againPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only compares the field with the new password. Confirm tests newPassword's
                // state before this one, so a repeat that matches an invalid new password is still
                // refused.
                againPassword.setSelected(s.toString().equals(newPassword.getText().toString()));
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        confirm.setOnClickListener(v -> {
            // The selected flags are read in order: old, new, repeat. The first one that is false
            // shows a toast and stops before presenter.update.
            if (!oldPassword.isSelected()) { toast("原密码错误"); return; }
            String oldPW = oldPassword.getText().toString();
            if (!newPassword.isSelected()) { toast("新密码错误"); return; }
            String newPW = newPassword.getText().toString();
            if (!againPassword.isSelected()) { toast("旧密码错误"); return; }
            String againPW = againPassword.getText().toString();
            presenter.update(oldPW, newPW, againPW);
        });
    }

    @Override
    public void enableGetCode(boolean enable) { getCode.setEnabled(enable); }
    @Override
    public void countdown() {
        // The timer runs 60 s and ticks every 1000 ms, showing whole seconds left; a tick at
        // 58,999 ms shows 58 because of integer division. onFinish restores the theme colour, the
        // label and the enabled state.
        if (countDownTimer == null) countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) { getCode.setText((l / 1000) + "秒"); }
            @Override
            public void onFinish() { getCode.setTextColor(getColor(R.color.color_theme)); enableGetCode(true); getCode.setText("获取验证码"); }
        }.start();

        // The label is grey while the countdown runs; onFinish switches it back to the theme
        // colour.
        getCode.setTextColor(getColor(R.color.text_light_gray));
        countDownTimer.start();
    }
    @Override
    public void checkSuccess() {
        // The status comes from the presenter. WEAK_PASSWORD moves to the update step, and
        // LONG_DATE closes the screen without a result. Any other value leaves the screen on the
        // check step.
        switch (presenter.getStatus()) {
            case "WEAK_PASSWORD":
                initUpdateView();
                break;

            case "LONG_DATE":
                finish();
        }
    }
    @Override
    public void updateSuccess() {
        // The cached JSON is saved again with its own username and the new password. ResultCode
        // then tells LoginActivity to clear its stale password field.
        JSONObject json = JSONObject.parseObject(Token.getCache());
        Token.save(json, json.getString("username"), newPassword.getText().toString());
        setResult(ResultCode);
        finish();
    }
}
