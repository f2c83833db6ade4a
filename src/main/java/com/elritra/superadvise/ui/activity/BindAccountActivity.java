/*
 * A screen where the user binds a shopping-guide account with a user name and password. Tapping
 * the bind button checks that both fields are filled, then asks the presenter to log in. The
 * presenter, built from this activity's Intent, replies through the view callbacks. rebind() asks
 * the user to confirm a forced bind, and loginSuccess() returns ResultCode to the caller and
 * closes the screen.
 */
package com.elritra.superadvise.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDelegate;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.activity.BindAccountPresenter;
import com.elritra.superadvise.view.activity.IBindAccountView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class BindAccountActivity extends BaseActivity<IBindAccountView, BindAccountPresenter>
        implements IBindAccountView {

    /**
     * Passed to setResult on success, so the caller can tell a completed bind from a back press.
     */
    public static final int ResultCode = 20001;

    private EditText userName, passWord;
    private QMUIRoundButton bind;

    @Override
    public BindAccountPresenter initPresenter() {
        return new BindAccountPresenter(getIntent());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_bind_account;
    }

    static {
        // 启用矢量图资源兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData dereferences the bind button and the input fields, so the views must be looked
        // up first.
        findViewById();
        initData();
    }

    private void findViewById() {
        userName = findViewById(R.id.userName);
        passWord = findViewById(R.id.passWord);
        bind = findViewById(R.id.bind);
    }

    private void initData() {
        QMUITopBarLayout topBarLayout = findViewById(R.id.zds_status_bar);
        topBarLayout.setTitle("绑定导购账号");
        topBarLayout.addLeftBackImageButton().setOnClickListener(v -> finish());

        bind.setOnClickListener(v -> {

            // Only empty text is rejected; the input is not trimmed, so whitespace-only input
            // passes.
            if (TextUtils.isEmpty(userName.getText().toString())) {
                toast("请输入用户名");
                return;
            }

            if (TextUtils.isEmpty(passWord.getText().toString())) {
                toast("请输入密码");
                return;
            }

            presenter.login(userName.getText().toString(), passWord.getText().toString());
        });
    }

    @Override
    public void rebind(String token) {
        DialogUtil dialogUtil = new DialogUtil(this);
        // The token string is the dialog's first argument. The confirm action reads both fields
        // again when tapped and calls bind with true, so edits made while the dialog is open are
        // what get sent.
        dialogUtil.two(token,
                () -> presenter.bind(true, userName.getText().toString(), passWord.getText().toString())).show();
    }

    @Override
    public void loginSuccess() {
        setResult(BindAccountActivity.ResultCode);
        finish();
    }
}
