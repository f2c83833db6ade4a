/*
 * Shows the login screen: it prefills stored credentials from Token, requires the agreement
 * checkbox and non-empty fields, and then hands the username and password to LoginPresenter. It
 * also offers a WeChat login, whose auth code arrives later through a broadcast and goes to
 * presenter.wxLogin. The presenter answers through the ILoginView callbacks. loginSuccess opens
 * the main screen, while updatePassWord and bindAccount open follow-up screens with RequestCode,
 * whose results onActivityResult turns into a login or a cleared password field. The receiver
 * registered in initData is unregistered in onDestroy, so the two must stay paired.
 */
package com.elritra.superadvise.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseActivity;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.presenter.activity.LoginPresenter;
import com.elritra.superadvise.ui.activity.common.CommonWebActivity;
import com.elritra.superadvise.view.activity.ILoginView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** 登录界面 */
public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements ILoginView {

    static {
        // Runs once when the class loads, before any instance, so AppCompat can inflate vector
        // drawables from resources for this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * The password-update screen and the account-binding screen share this request code, so
     * onActivityResult tells them apart only by result code.
     */
    public static final int RequestCode = 10001;

    private EditText userName;
    private EditText passWord;
    private TextView forget;
    private View login;
    private CheckBox checkBox;
    private TextView hint;
    private View wechat;
    private TextView version;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 20001 from either screen counts as a finished login.
        // UpdatePassWordActivity.ResultCode (20002) means the password changed, so the prefilled
        // old password is cleared. Any other result, such as a cancel, leaves the screen as it
        // was.
        if (requestCode == RequestCode && resultCode == 20001)
            loginSuccess();
        else if (requestCode == RequestCode && resultCode == UpdatePassWordActivity.ResultCode)
            passWord.setText(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in initData, which onCreate always runs, so the
        // receiver is registered by the time this call runs.
        unregisterReceiver(wxLoginReceiver);
    }

    @Override
    public LoginPresenter initPresenter() { return new LoginPresenter(); }

    @Override
    protected int getLayoutResID() { return R.layout.login_new_activity; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById();
        initData();
    }

    private void findViewById() {
        userName = findViewById(R.id.userName);
        passWord = findViewById(R.id.passWord);
        forget = findViewById(R.id.forget);
        login = findViewById(R.id.login);
        checkBox = findViewById(R.id.checkBox);
        hint = findViewById(R.id.hint);
        wechat = findViewById(R.id.wechat);
        version = findViewById(R.id.version);
    }

    private void initData() {
        IntentFilter filter = new IntentFilter("com.elritra.superadvise.wxlogin");
        // Because the receiver is not exported, other apps cannot deliver this action; only
        // broadcasts from inside the app reach wxLoginReceiver.
        ContextCompat.registerReceiver(this, wxLoginReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The fields are prefilled only when a cached token exists; otherwise both stay empty.
        if (Token.getToken() != null) {
            userName.setText(Token.getToken().getUsername());
            passWord.setText(Token.getToken().getPassword());
        }

        forget.setOnClickListener(v -> new DialogUtil(this).one("店员请联系店长，由店长修改密码。店长请联系CRM部运营专员修改密码", null).show());

        // The checks run in order: agreement, username, password. The first failure shows a toast
        // and stops. TextUtils.isEmpty only tests length, so a username of " " still reaches the
        // presenter.
        login.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                toast(onlyPrivacy() ? "请先阅读并同意“隐私政策”" : "请先阅读并同意“用户协议”、“隐私政策”"); return;
            }
            if (TextUtils.isEmpty(userName.getText().toString())) {
                toast("请输入用户名"); return;
            }
            if (TextUtils.isEmpty(passWord.getText().toString())) {
                toast("请输入密码"); return;
            }
            presenter.login(userName.getText().toString(), passWord.getText().toString());
        });

        // Only ticking the box calls initAndOk, and it does so again on each re-tick. Unticking
        // does nothing.
        checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                MyApplication application = (MyApplication) getApplication();
                application.initAndOk();
            }
        });

        // The entries of hints and clicks pair up by index. With onlyPrivacy, both pairs are the
        // privacy title and the privacy link; otherwise the first pair is the user agreement and
        // the second the privacy policy.
        String msg = onlyPrivacy() ? "阅读并同意《超级导购App隐私政策》" : "阅读并同意《超级导购App用户协议》、《超级导购App隐私政策》";
        LightClickText userText = new LightClickText(getResources().getColor(R.color.color_theme),
                v -> toWeb("file:///android_asset/user_agreement.html"));
        LightClickText privacyText = new LightClickText(getResources().getColor(R.color.color_theme),
                v -> toWeb("https://gw.company.example/page/website/privacyPolicy.html"));
        String[] hints = {onlyPrivacy() ? "《超级导购App隐私政策》" : "《超级导购App用户协议》", "《超级导购App隐私政策》"};
        LightClickText[] clicks = {onlyPrivacy() ? privacyText : userText, privacyText};
        LightClickText.setTextLightClick(hint, msg, hints, clicks);

        // This uses the same agreement check as the login button. The reply does not come back
        // here; its code arrives through wxLoginReceiver.
        wechat.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                toast(onlyPrivacy() ? "请先阅读并同意“隐私政策”" : "请先阅读并同意“用户协议”、“隐私政策”");
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "zdscjdgapp";
            MyApplication.getWxapi().sendReq(req);
        });

        String tips = onlyPrivacy() ? "隐私政策" : "用户协议与隐私政策";
        String dialogContent = onlyPrivacy() ? "请你务必审慎阅读、充分理解“隐私政策”各条款，包括但不限于：为了向你即时通讯、内容分享等服务，我们需要获取设备存储权限、相册访问权限等，你可以在“设置”中查看、变更你的授权。\n你可阅读《超级导购App隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。" : "请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你即时通讯、内容分享等服务，我们需要获取设备存储权限、相册访问权限等，你可以在“设置”中查看、变更你的授权。\n你可阅读《超级导购App用户协议》、《超级导购App隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        // The dialog appears on every onCreate and reuses hints and clicks, so the titles inside
        // it open the same pages.
        new DialogUtil(this).two(tips, getResources().getColor(R.color.text_black), dialogContent, hints, clicks, "暂不使用", "同意").show();

        // The version label is a fixed string here, not read from the build.
        version.setText("版本 V1.2.24");
    }
    /** Google builds show only the privacy policy, without the user agreement. */
    private boolean onlyPrivacy() { return MyBuild.isGoogle; }
    /**
     * Opens CommonWebActivity with the page address in the "url" extra; it is used both for the
     * bundled asset page and for the remote page.
     */
    private void toWeb(String url) {
        Intent intent = new Intent(this, CommonWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    @Override
    public void loginSuccess() {
        // finish removes the login screen, so pressing back in the main screen does not return
        // here.
        startActivity(new Intent(this, MainFragmentActivity.class));
        finish();
    }
    @Override
    public void dialog(String msg) {
        new DialogUtil(this).one(msg, null).show();
    }
    @Override
    public void updatePassWord(String status, String mobile) {
        Intent intent = new Intent(this, UpdatePassWordActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("mobile", mobile);
        startActivityForResult(intent, RequestCode);
    }
    @Override
    public void bindAccount(String msg, String unionid) {
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra("unionid", unionid);
        // The intent is built now, but BindAccountActivity starts only when the dialog's confirm
        // callback runs.
        new DialogUtil(this).two(msg, ()->startActivityForResult(intent, RequestCode)).show();
    }

    private final BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty code is ignored, so no WeChat login request is sent.
            String code = intent.getStringExtra("code");
            if (!TextUtils.isEmpty(code)) presenter.wxLogin(code);
        }
    };
}
