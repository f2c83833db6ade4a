/*
 * Lets the user change either their display name or their password, with the mode taken from the
 * "type" argument read by status(). In password mode, each input's text colour also records
 * whether it is valid. Text watchers set the money colour while a field is invalid and the dark
 * gray colour once it passes. In password mode the top bar's 完成 button checks those colours
 * instead of re-validating the text, then calls the presenter. The presenter reports success
 * through backUpdatePassWord or backUpdateRealName, and both close the screen.
 */
package com.elritra.superadvise.ui.fragment.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.presenter.fragment.mine.UpdatePresenter;
import com.elritra.superadvise.view.fragment.mine.IUpdateView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateFragment extends BaseFragment<IUpdateView, UpdatePresenter> implements IUpdateView {


    /**
     * Argument key holding the mode; "realname" and "password" are the only values the rest of the
     * class acts on.
     */
    public static final String KeyType = "type";
    private View realNameView;
    private EditText realName;
    private View passWordView;
    private EditText oldPassword, newPassword, againPassword;
    private View hint;
    /**
     * dark marks a valid field and money an invalid one; both are loaded in findViewById, so they
     * stay zero until init has run.
     */
    private int dark, money;

    @Override
    public UpdatePresenter initPresenter() {
        return new UpdatePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_mine_update;
    }

    @Override
    public String getTitle() {
        return "realname".equals(status()) ? "修改用户名" : "修改密码";
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("完成", R.id.zds_right).setOnClickListener(v -> {

            // The colour checks below depend on the watchers installed by initPassWordView; every
            // password field starts in the money colour, so an untouched or empty field is
            // rejected here.
            switch (status()) {

                case "realname":

                    String name = realName.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        toast("请输入用户名");
                        return;
                    }

                    presenter.changeRealName(name);
                    break;
                case "password":

                    // If Token.getToken() returns null, the old-password watcher never sets dark,
                    // so this branch rejects every attempt.
                    if (oldPassword.getTextColors().getDefaultColor() == money) {
                        toast("原密码错误");
                        return;
                    }

                    String pwd = newPassword.getText().toString();
                    if (newPassword.getTextColors().getDefaultColor() == money) {
                        toast("请输入正确的新密码");
                        return;
                    }
                    if (againPassword.getTextColors().getDefaultColor() == money) {
                        toast("请确认新密码");
                        return;
                    }

                    // Only the new password is passed on; the old one was checked locally against
                    // the cached token.
                    presenter.changePassWord(pwd);
                    break;
                default:
            }
        });
    }

    @Override
    protected void init(View v) {
        // findViewById must run before initData, which shows or hides the looked-up views and
        // attaches watchers to them.
        super.init(v);
        findViewById(v);
        initData();
    }

    private void findViewById(View v) {
        realNameView = v.findViewById(R.id.realNameView);
        realName = v.findViewById(R.id.realName);

        passWordView = v.findViewById(R.id.passWordView);
        oldPassword = v.findViewById(R.id.oldPassword);
        newPassword = v.findViewById(R.id.newPassword);
        againPassword = v.findViewById(R.id.againPassword);
        hint = v.findViewById(R.id.hint);

        dark = getResources().getColor(R.color.text_dark_gray);
        money = getResources().getColor(R.color.text_money);
    }

    @Override
    public String status() {
        String status = "realname";
        if (getArguments() == null) {
            return status;
        }
        String type = getArguments().getString(KeyType);
        if (!TextUtils.isEmpty(type)) {
            status = type;
        }
        return status;
    }


    private void initData() {
        if ("realname".equals(status())) {
            initRealNameView();
        } else if ("password".equals(status())) {
            initPassWordView();
        }
    }

    private void initRealNameView() {
        realNameView.setVisibility(View.VISIBLE);
        passWordView.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
    }

    private void initPassWordView() {
        realNameView.setVisibility(View.GONE);
        passWordView.setVisibility(View.VISIBLE);
        hint.setVisibility(View.VISIBLE);

        // Starting in the money colour marks the field invalid until the watcher sees a match.
        oldPassword.setTextColor(money);
        oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Resets to invalid first, then switches to dark only when the text equals the
                // non-empty password cached in the Token.
                oldPassword.setTextColor(money);
                Token token = Token.getToken();
                if (token != null) {
                    if (!TextUtils.isEmpty(token.getPassword()) && token.getPassword().equals(s.toString())) {
                        oldPassword.setTextColor(dark);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassword.setTextColor(money);
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts letters and digits separately by stripping every other character, so
                // symbols count toward neither total.
                String regEx = "[^a-zA-Z]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(s.toString());
                int m_l = m.replaceAll("").trim().length();

                regEx = "[^0-9]";
                p = Pattern.compile(regEx);
                m = p.matcher(s.toString());
                int m_s = m.replaceAll("").trim().length();

                // Valid means at least one letter, at least one digit and six letters and digits
                // together: "abc123" gives 3 + 3 = 6 and passes, "abcdef" has no digit and fails,
                // "ab!!12" gives 2 + 2 = 4 and fails.
                if (m_l != 0 && m_s != 0 && (m_l + m_s) >= 6) {
                    newPassword.setTextColor(dark);
                    // The confirm field is rechecked here because its own watcher only fires when
                    // it is edited; after the new password changes, the two must match again.
                    int colorId = s.toString().equals(againPassword.getText().toString()) ? dark : money;
                    againPassword.setTextColor(colorId);
                } else {
                    newPassword.setTextColor(money);
                    againPassword.setTextColor(money);
                }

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
                // Matches on exact equality with the new password's current text only; it does not
                // require the new password itself to be valid, which the 完成 handler checks
                // separately.
                int colorId = s.toString().equals(newPassword.getText().toString()) ? dark : money;
                againPassword.setTextColor(colorId);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void backUpdatePassWord(String pwd) {
        // Rewrites the cached token with the username already in the cache and the new password,
        // so a later old-password check compares against the new value.
        JSONObject object = JSONObject.parseObject(Token.getCache());
        Token.save(object, object.getString("username"), pwd);
        popBackStack();
    }

    @Override
    public void backUpdateRealName(String realName) {
        // The new name is not stored locally here; the screen just closes.
        popBackStack();
    }
}
