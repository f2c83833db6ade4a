/*
 * Base activity that the app's screens extend to get a presenter tied to their lifecycle, along
 * with the BaseIView feedback methods: toasts, centred hints, a single loading dialog and
 * session-expiry handling. onCreate asks the subclass for its presenter through initPresenter,
 * onResume binds the activity to it as the view, and onDestroy dismisses any loading dialog and
 * unbinds the presenter. Saved fragment state is dropped on both save and restore whenever
 * clearFragmentsTag returns true, which it does unless a subclass overrides it.
 */
package com.elritra.superadvise.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.MyCrashHandler;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.load.LoadingDialog;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragmentActivity<V extends BaseIView,
        P extends BasePresenter<V>> extends QMUIFragmentActivity implements BaseIView {

    /**
     * Key removed from saved and restored state so that fragments are not recreated from it.
     */
    public static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";

    /**
     * Set in onCreate by initPresenter and null before that, so onResume and onDestroy depend on
     * onCreate having run.
     */
    public P presenter;
    /**
     * Last toast from toast or hint, cancelled before the next one so only one of them is on
     * screen; toastAsyn does not use it.
     */
    private Toast toast;
    private LoadingDialog load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!MyBuild.isHuawei && !MyBuild.isDebug) {
            MyCrashHandler.getInstance().init(MyApplication.getContext());
        }
        // Removing the fragment state before super.onCreate keeps the framework from restoring
        // fragments out of it.
        if (savedInstanceState != null && clearFragmentsTag()) {
            savedInstanceState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        presenter = initPresenter();

        QMUIStatusBarHelper.translucent(BaseFragmentActivity.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (clearFragmentsTag()) {
            outState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and casts this to V, so the subclass must implement its presenter's
        // view type.
        presenter.bind((V) this);
    }

    @Override
    protected void onDestroy() {
        if (load != null) load.dismiss();
        super.onDestroy();
        // The presenter is unbound only after super.onDestroy has run.
        presenter.unbind();
    }

    public abstract P initPresenter();

    public String getStr(int id) {
        return getString(id);
    }

    public Context context() {
        return getApplicationContext();
    }

    @Override
    public void toast(String msg) {
        if (DialogUtil.isContextDestroy(this)) {
            return;
        }
        if (TextUtils.isEmpty(msg)) return;

        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void toast(int id) {
        toast(getString(id));
    }

    @Override
    public void toastAsyn(String msg) {
        if (DialogUtil.isContextDestroy(this)) {
            return;
        }
        // Builds a new local toast on each call, so earlier toasts are not cancelled and no
        // empty-message check is made.
        final Toast toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    @Override
    public void hint(String msg) {
        if (DialogUtil.isContextDestroy(this)) {
            return;
        }
        if (TextUtils.isEmpty(msg)) return;

        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void hint(int id) {
        hint(getString(id));
    }

    @Override
    public void loading(String msg, int id) {
        loading(msg, id, false);
    }

    @Override
    public void loading(String msg, int id, boolean dark) {
        if (DialogUtil.isContextDestroy(this)) {
            return;
        }
        // Only one loading dialog is kept: any earlier one is dismissed before the new one
        // replaces it.
        if (load != null) load.dismiss();
        load = new LoadingDialog.Builder(this)
                .setMessage(msg)
                .setColor(id)
                .setDark(dark)
                .create();
        load.show();
    }

    @Override
    public void initAreaCodePicker(boolean allowForgeinArea) {

    }

    @Override
    public void initCurrencyTypePicker(boolean allowAllArea) {

    }

    @Override
    public void loadComplete() {
        if (DialogUtil.isContextDestroy(this)) return;
        if (load != null) load.dismiss();
    }

    @Override
    public void http401() {
        // With a stored, non-empty access token, the user sees the expiry hint and logout runs on
        // a Timer thread after 2000 ms; without a token, logout happens at once.
        if (Token.getToken() != null && !TextUtils.isEmpty(Token.getToken().getAccesstoken())) {
            hint(R.string.http_401);

            runOnUiThread(() -> new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    logout();
                }
            }, 2 * 1000));
        } else {
            logout();
        }
    }

    private void logout() {
        if (DialogUtil.isContextDestroy(this)) {
            return;
        }

        // Clears the cached settings and token, then opens the login screen and finishes this
        // activity.
        Setting.logout();
        Token.logout();

        Intent intent = new Intent(this, LoginFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[]
            permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions,
                grantResults);
    }

    /**
     * Returns true here, so fragment state is discarded; a subclass that returns false keeps its
     * saved fragments.
     */
    protected boolean clearFragmentsTag() {
        return true;
    }
}
