/*
 * Runs the login screen: password login, WeChat login, a consent checkbox and dialog, a version
 * check, and links to the agreement, privacy and registration-number pages. The forget, login and
 * WeChat actions only proceed while the checkbox is checked (isAgree). A WeChat code arrives as a
 * broadcast and goes to presenter.wxLogin. The presenter calls back loginSuccess, jumpUpdate,
 * jumpBind, dialog and showVersionInfo. Child fragments started for result report back through
 * onFragmentResult under request codes 10002, 10006 and 10007.
 */
package com.elritra.superadvise.ui.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.AppUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.mine.UpdateVersion;
import com.elritra.superadvise.presenter.fragment.login.LoginPresenter;
import com.elritra.superadvise.ui.activity.MainFragmentActivity;
import com.elritra.superadvise.view.fragment.login.ILoginView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginFragment extends BaseFragment<ILoginView, LoginPresenter> implements ILoginView {

    private EditText userName;
    private EditText passWord;
    private TextView forget;
    private CheckBox checkBox;
    private TextView hint;
    private View wechat;
    private View login;

    private TextView version;
    private TextView beian;

    /**
     * Guards against registering or unregistering the receiver twice.
     */
    private boolean isReceiverRegistered = false;
    private BroadcastReceiver wxLoginReceiver;


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterWxLoginReceiver();
    }


    /* Drops the saved fragment states when the base fragment asks for it */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When clearFragmentsTag() returns true, the saved child-fragment state is removed before
        // super.onCreate can restore it.
        if (savedInstanceState != null && clearFragmentsTag()) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Removes the key after super has written it, so no child-fragment state is saved.
        if (clearFragmentsTag()) {
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 10006 is BindAccountFragment, which sends 20000 once binding and login succeed.
        if (requestCode == 10006 && resultCode == 20000) {
            loginSuccess();
            return;
        }
        // 10002 is UpdatePassWordFragment; on 20000 the stored old password is cleared so the user
        // must type the new one.
        if (requestCode == 10002 && resultCode == 20000) {
            passWord.setText(null);
            return;
        }
        // 10007 is a web page opened from the consent dialog, which jumpWeb dismissed; the dialog
        // is shown again whatever the result.
        if (requestCode == 10007) {
            dialog.show();
            return;
        }
    }

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.login_fragment;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // Runs after the views are bound, so the update dialog has its context ready.
        presenter.versionCheck();
    }

    private void findViewById(View view) {
        areaCodeView = view.findViewById(R.id.areaCode);
        userName = view.findViewById(R.id.userName);
        passWord = view.findViewById(R.id.passWord);
        forget = view.findViewById(R.id.forget);
        login = view.findViewById(R.id.login);
        checkBox = view.findViewById(R.id.checkBox);
        hint = view.findViewById(R.id.hint);
        wechat = view.findViewById(R.id.wechat);
        version = view.findViewById(R.id.version);
        beian = view.findViewById(R.id.beian);
    }

    private void initData() {
        registerWxLoginReceiver();
        setAreaMobilePicker();
        // Prefills the fields from the saved token, splitting the stored username into area code
        // and number.
        if (Token.getToken() != null) {
            setAreaMobileData(userName, Token.getToken().getUsername());
            passWord.setText(Token.getToken().getPassword());
        }
        forget.setOnClickListener(v -> {
            if (isAgree())
                jumpForget();
        });
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the box calls initAndOk on the application; unchecking does nothing.
            if (isChecked) {
                ((MyApplication) getBaseFragmentActivity().getApplication()).initAndOk();
            }
        });
        login.setOnClickListener(v -> {
            if (!isAgree()) return;
            // Account combines the picked area code with the typed number; empty means no number
            // was entered.
            String account = AreaCode.areaMobile(areaCodeView, userName);
            if (TextUtils.isEmpty(account)) {
                toast(R.string.login_2);
                return;
            }
            String pwd = passWord.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                toast(R.string.login_3);
                return;
            }
            // A password that fails validation brings up a dialog. Its first action logs in anyway
            // with the same credentials and its second opens the forgot-password page. A valid
            // password logs in directly.
            StringUtil.validatePassword(pwd, new StringUtil.validatePasswordCallback() {
                @Override
                public void onFail(String error) {
                    String confirmText = getString(R.string.login_5);
                    String cancelText = getString(R.string.update_password_3);
                    new DialogUtil(getContext()).two(
                            "为了提高账号安全性，请升级您的密码，保护您的个人信息安全；密码必须是8位数及以上的字母+数字或字母+符号或数字+符号的组合。",
                            confirmText, cancelText,
                            () -> {
                                presenter.login(account, pwd);
                            },
                            LoginFragment.this::jumpForget).show();
                }

                @Override
                public void onSuccess() {
                    presenter.login(account, pwd);
                }
            });
        });
        String html = getString(R.string.login_13);
        LightClickText lightClickText1 = new LightClickText(getColor(R.color.color_theme), v -> jumpWeb(Url.Html.UserAgreement, false));
        LightClickText lightClickText2 = new LightClickText(getColor(R.color.color_theme), v -> jumpWeb(Url.Html.PrivacyPolicy, false));
        String text1 = getString(R.string.login_14);
        String text2 = getString(R.string.login_15);
        // Makes the two phrases inside the hint text clickable; they open their pages without a
        // result.
        LightClickText.setTextLightClick(hint, html, new String[]{text1, text2}, new LightClickText[]{lightClickText1, lightClickText2});
        wechat.setOnClickListener(v -> {
            if (isAgree()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "zdscjdgapp";
                // Same request as BindAccountFragment.jumpWeChat; the answer comes back through
                // wxLoginReceiver.
                MyApplication.getWxapi().sendReq(req);
            }
        });
        String title = getResources().getString(R.string.login_9);
        String content = getResources().getString(R.string.login_11);
        LightClickText lightClickText3 = new LightClickText(getColor(R.color.color_theme), v -> jumpWeb(Url.Html.UserAgreement, true));
        LightClickText lightClickText4 = new LightClickText(getColor(R.color.color_theme), v -> jumpWeb(Url.Html.PrivacyPolicy, true));
        LightClickText[] lightClickTexts = new LightClickText[2];
        lightClickTexts[0] = lightClickText3;
        lightClickTexts[1] = lightClickText4;

        // The consent dialog is built and shown on every init and kept in the field so
        // onFragmentResult can show it again. Its links use jumpWeb with a result so the dialog
        // returns afterwards.
        dialog = new DialogUtil(getContext()).two(title, getColor(R.color.text_black), content, new String[]{text1, text2}, lightClickTexts, getString(R.string.refuse), getString(R.string.agree));
        dialog.show();
        version.setText(getString(R.string.login_20, "1.6.15"));
        // INVISIBLE keeps the view's space in the layout when MyBuild.isGoogle.
        beian.setVisibility(MyBuild.isGoogle ? View.INVISIBLE : View.VISIBLE);
        String beianNo = "粤ICP备2024214823号-12A";
        String beianNoText = getString(R.string.login_21, beianNo);
        // Tapping the number asks for confirmation. It then copies the number to the clipboard and
        // opens a browser chooser.
        LightClickText beianLightClickText = new LightClickText(getColor(R.color.color_theme), v -> {
            new DialogUtil(getContext()).two(getString(R.string.login_22), () -> {
                copyToClipboard("app_beian_no", beianNo);
                Intent http = new Intent(Intent.ACTION_VIEW);
                http.setData(Uri.parse("https://beian.miit.gov.cn/#/Integrated/index"));
                startActivity(Intent.createChooser(http, "Browse with"));
            }).show();

        });
        LightClickText.setTextLightClick(beian, beianNoText, beianNo, beianLightClickText);
    }

    private void registerWxLoginReceiver() {
        if (!isReceiverRegistered && getActivity() != null) {
            wxLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String code = intent.getStringExtra("code");
                    // A null or empty code is ignored.
                    if (StringUtil.isNotEmpty(code)) {
                        presenter.wxLogin(code);
                    }
                }
            };
            IntentFilter wxLoginFilter = new IntentFilter("com.elritra.superadvise.wxlogin");
            getActivity().registerReceiver(wxLoginReceiver, wxLoginFilter, Context.RECEIVER_NOT_EXPORTED);
            isReceiverRegistered = true;
        }
    }

    private void unregisterWxLoginReceiver() {
        // Flags are cleared only after a successful unregister; a thrown exception leaves them
        // set.
        if (isReceiverRegistered && wxLoginReceiver != null && getActivity() != null) {
            try {
                getActivity().unregisterReceiver(wxLoginReceiver);
                wxLoginReceiver = null;
                isReceiverRegistered = false;
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    private QMUIDialog dialog;

    private boolean isAgree() {
        if (!checkBox.isChecked()) {
            toast(getString(R.string.login_18));
            return false;
        }
        return true;
    }

    /**
     * With a result, the consent dialog is dismissed and the page started under 10007 so
     * onFragmentResult re-shows the dialog; without one, the page is a plain push.
     */
    private void jumpWeb(String url, boolean result) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webFragment.setArguments(bundle);
        if (result) {
            dialog.dismiss();
            startFragmentForResult(webFragment, 10007);
        } else {
            startFragment(webFragment);
        }
    }

    @Override
    public void showVersionInfo(int code, UpdateVersion version) {
        // Code 200 shows no dialog.
        if (code == 200) return;
        QMUIDialog dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.dialog_version_update)
                .create();
        // The dialog can't be dismissed by tapping outside or pressing back. For 202 and 203 the
        // update button is the only control.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.dialog).setBackgroundColor(Color.TRANSPARENT);

        ((TextView) dialog.findViewById(R.id.version)).setText(version.getVersion());
        ((TextView) dialog.findViewById(R.id.explain)).setText(version.getModify_explain());


        // 201: optional update; 202 and 203: mandatory update
        if (code == 201) {
            dialog.findViewById(R.id.selectLayout).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
            dialog.findViewById(R.id.select).setOnClickListener(v -> updateApp(version.getLink()));
            dialog.findViewById(R.id.must).setVisibility(View.GONE);
        }
        if (code == 202 || code == 203) {
            dialog.findViewById(R.id.selectLayout).setVisibility(View.GONE);
            dialog.findViewById(R.id.must).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.must).setOnClickListener(v -> updateApp(version.getLink()));
        }
        dialog.show();
    }

    private void updateApp(String url) {
        if (getContext() != null) {
            // Skipped when the fragment has no context.
            AppUtil.toMarketDetail(getContext(), url);
        }
    }

    @Override
    public void loginSuccess() {
        // The main activity starts and this one finishes, so back does not return to login.
        startActivity(new Intent(getActivity(), MainFragmentActivity.class));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void dialog(String text) {
        new DialogUtil(getContext()).one(text, null).show();
    }

    @Override
    public void jumpUpdate(String status, String mobile) {
        // Status and mobile come from the presenter; the result returns under 10002 to
        // onFragmentResult.
        runTask(() -> {
            UpdatePassWordFragment fragment = new UpdatePassWordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("mobile", mobile);
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10002);
        });
    }

    @Override
    public void jumpForget() {
        startFragment(new ForgotPassWordFragment());
    }

    @Override
    public void jumpBind() {
        runTask(() -> startFragmentForResult(new BindAccountFragment(), 10006));
    }

    @Override
    public String getTitle() {
        return null;
    }

}
