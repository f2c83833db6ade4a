/*
 * Drives a two-step password flow for the statuses LONG_DATE and WEAK_PASSWORD. First a check
 * panel lets the user request a code for a fixed mobile number and submit it; for WEAK_PASSWORD
 * only, a second panel then takes the old and new passwords. The presenter is built from the
 * fragment arguments, supplies the status and mobile, and calls back through enableSendCode,
 * countdown, checkSuccess and updateSuccess. Each password field's selected flag serves as its
 * validity mark, set by text watchers and read by the confirm button. One CountDownTimer field is
 * reused across sends and cancelled on destroy.
 */
package com.elritra.superadvise.ui.fragment.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.presenter.fragment.login.UpdatePassWordPresenter;
import com.elritra.superadvise.view.fragment.login.IUpdatePassWordView;

/**
 * Handles the password statuses LONG_DATE and WEAK_PASSWORD.
 */
public class UpdatePassWordFragment extends
        BaseFragment<IUpdatePassWordView, UpdatePassWordPresenter> implements
        IUpdatePassWordView {

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick and onFinish calls from touching views after destroy,
        // and nulling the field lets countdown build a new timer if it is called again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public UpdatePassWordPresenter initPresenter() {
        // The presenter gets the raw arguments; status and mobile are read back from it in
        // initData.
        return new UpdatePassWordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.login_update_password_fargment;
    }

    @Override
    public String getTitle() {
        return "";
    }

    private TextView hint;
    private View checkView;
    private EditText mobile;
    private EditText code;
    private Button sendCode;
    private View next;

    private View updateView;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText againPassword;
    private View confirm;

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initData();
    }


    private void findViewById(View root) {
        hint = root.findViewById(R.id.hint);

        checkView = root.findViewById(R.id.checkView);

        mobile = root.findViewById(R.id.mobile);
        code = root.findViewById(R.id.code);
        sendCode = root.findViewById(R.id.sendCode);
        next = root.findViewById(R.id.next);

        updateView = root.findViewById(R.id.updateView);
        oldPassword = root.findViewById(R.id.oldPassword);
        newPassword = root.findViewById(R.id.newPassword);
        againPassword = root.findViewById(R.id.againPassword);
        confirm = root.findViewById(R.id.confirm);
    }

    private void initData() {
        // A status matching neither case leaves the hint with its layout text.
        switch (presenter.getStatus()){
            case "LONG_DATE":
                hint.setText(R.string.update_password_5);
                break;
            case "WEAK_PASSWORD":
                hint.setText(R.string.update_password_1);
                break;
        }

        checkView.setVisibility(View.VISIBLE);

        mobile.setText(presenter.getMobile());
        // The mobile field is read-only, so the code always goes to the presenter's number.
        mobile.setFocusable(false);
        mobile.setFocusableInTouchMode(false);


        sendCode.setText(R.string.forgot_password_4);
        sendCode.setOnClickListener(v -> {
            // The button is disabled before the request so repeated taps do not send twice; it is
            // enabled again when the countdown finishes.
            enableSendCode(false);
            presenter.sendCode();
        });

        next.setOnClickListener(v -> {
            String code = this.code.getText().toString();
            // An empty code is rejected with a toast and the presenter is not called.
            if (TextUtils.isEmpty(code)){
                toast(R.string.forgot_password_3);
                return;
            }
            presenter.next(code);
        });


        // The update panel stays hidden until checkSuccess shows it for WEAK_PASSWORD.
        updateView.setVisibility(View.GONE);
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag is cleared first, so every edit invalidates it. It is set again only
                // when the text equals the non-empty password cached in Token: a cached "abc123"
                // typed in full is marked, but "abc12" is not.
                oldPassword.setSelected(false);
                Token token = Token.getToken();
                if(token != null && !TextUtils.isEmpty(token.getPassword()) && token.getPassword().equals(s.toString())){
                    oldPassword.setSelected(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A selected newPassword means the text passed StringUtil.validatePassword. The
                // againPassword flag is recomputed here as well, so editing the new password after
                // the confirm field keeps the match flag current; onFail clears both flags.
                StringUtil.validatePassword(s.toString(), new StringUtil.validatePasswordCallback() {
                    @Override
                    public void onFail(String msg) {
                        newPassword.setSelected(false);
                        againPassword.setSelected(false);
                    }

                    @Override
                    public void onSuccess() {
                        newPassword.setSelected(true);
                        againPassword.setSelected(s.toString().equals(againPassword.getText().toString()));
                    }
                });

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
                // Only exact equality with the new password's text marks this field; strength is
                // checked by newPassword's own flag.
                againPassword.setSelected(s.toString().equals(newPassword.getText().toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirm.setOnClickListener(v -> {

            // The fields are checked in the order old, new, confirm, and the first unmarked one
            // shows its toast and stops. presenter.update is therefore reached only when all three
            // flags are set.
            if(!oldPassword.isSelected()){
                toast(R.string.update_password_6);
                return;
            }

            String oldPassword = this.oldPassword.getText().toString();

            if(!newPassword.isSelected()){
                toast(R.string.forgot_password_9);
                return;
            }

            String newPassword = this.newPassword.getText().toString();

            if(!againPassword.isSelected()){
                toast(R.string.forgot_password_10);
                return;
            }

            String againPassword = this.againPassword.getText().toString();

            presenter.update(oldPassword, newPassword, againPassword);



        });
    }

    @Override
    public void enableSendCode(boolean enable) {
        sendCode.setEnabled(enable);
    }

    /**
     * Built lazily by countdown and kept for reuse; onDestroy cancels and clears it.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void countdown() {
        // The timer is created only once; later calls reuse it and restart it from 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds come from integer division: 42500 ms left shows "42" followed
                    // by the string resource.
                    sendCode.setText(String.format("%d" + getString(R.string.forgot_password_11), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // When time runs out, the theme colour, the button label and the enabled state
                    // are all restored.
                    sendCode.setTextColor(getResources().getColor(R.color.color_theme));
                    enableSendCode(true);
                    sendCode.setText(R.string.forgot_password_4);
                }
            }.start();
        }
        // Gray text marks the countdown as running.
        sendCode.setTextColor(getResources().getColor(R.color.text_light_gray));
        countDownTimer.start();
    }

    @Override
    public void checkSuccess() {

        // LONG_DATE leaves the fragment once verification succeeds, while WEAK_PASSWORD swaps the
        // check panel for the update panel.
        switch (presenter.getStatus()){
            case "LONG_DATE":
                popBackStack();
                break;
            case "WEAK_PASSWORD":
                checkView.setVisibility(View.GONE);
                updateView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateSuccess() {
        // The cached token JSON is saved back with its stored username and the new password just
        // entered.
        JSONObject jsonObject = JSONObject.parseObject(Token.getCache());

        Token.save(jsonObject , jsonObject.getString("username"), newPassword.getText().toString());
        // Result code 20000 with an empty Intent is set before popping back.
        setFragmentResult(20000 ,  new Intent());

        popBackStack();
    }
}
