/*
 * Links an account to WeChat after a username and password check. Tapping the bind button checks
 * that both fields are filled and calls the presenter's login with a true flag. The presenter then
 * calls back jumpWeChat, confirmBind or loginSuccess. The WeChat authorization code comes back as
 * a broadcast, and the receiver registered in init hands it to presenter.bind together with
 * enforceBind. On success the fragment returns result 20000 to its opener and pops itself.
 */
package com.elritra.superadvise.ui.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.fragment.login.BindAccountPresenter;
import com.elritra.superadvise.view.fragment.login.IBindAccountView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class BindAccountFragment extends BaseFragment<IBindAccountView, BindAccountPresenter> implements IBindAccountView {

    private EditText userName;
    private EditText passWord;
    private View bind;

    private BroadcastReceiver wxLoginReceiver;
    /**
     * Starts false and only confirmBind sets it to true; nothing resets it, so every later code
     * this instance receives is bound with the forced flag.
     */
    private boolean enforceBind = false;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // Unregisters the receiver that initData registered against the same activity.
            getActivity().unregisterReceiver(wxLoginReceiver);
        }
    }

    @Override
    public BindAccountPresenter initPresenter() {
        return new BindAccountPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.login_bind_account_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.bind_account_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    private void findViewById(View view) {
        userName = view.findViewById(R.id.userName);
        passWord = view.findViewById(R.id.passWord);
        bind = view.findViewById(R.id.bind);
    }

    private void initData() {
        wxLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getStringExtra("code");
                // The extra is passed on as read, with no emptiness check, unlike the receiver in
                // LoginFragment.
                presenter.bind(enforceBind, code);
            }
        };
        IntentFilter wxLoginFilter = new IntentFilter("com.elritra.superadvise.wxlogin");
        if (getActivity() != null) {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app;
            // without an attached activity no receiver is registered.
            getActivity().registerReceiver(wxLoginReceiver, wxLoginFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        bind.setOnClickListener(v -> {
            String account = userName.getText().toString();
            if (TextUtils.isEmpty(account)) {
                toast(R.string.login_2);
                return;
            }
            String pwd = passWord.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                toast(R.string.login_3);
                return;
            }
            // Sends the raw username text without the AreaCode.areaMobile handling that
            // LoginFragment applies to its account field.
            presenter.login(true, account, pwd);
        });
    }


    @Override
    public void jumpWeChat() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests WeChat user-info authorization; the state value is
        // returned unchanged with the response.
        req.scope = "snsapi_userinfo";
        req.state = "zdscjdgapp";
        MyApplication.getWxapi().sendReq(req);
    }

    @Override
    public void confirmBind() {
        // The confirm callback sets enforceBind before starting WeChat again, so the code that
        // arrives next is bound with the forced flag.
        new DialogUtil(getContext()).two(getString(R.string.user_info_6), () -> {
            enforceBind = true;
            jumpWeChat();
        }).show();
    }

    @Override
    public void loginSuccess() {
        // LoginFragment treats result 20000 for its request 10006 as a completed login.
        setFragmentResult(20000, new Intent());
        popBackStack();
    }

}
