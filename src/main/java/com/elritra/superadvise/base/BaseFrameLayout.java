/*
 * Gives pages that are built as layouts a shared base. Each page builds and binds its presenter,
 * inflates its own layout into itself, shows toasts and a loading dialog, and passes navigation to
 * a Callback supplied by the host screen. The presenter is bound in the constructor and again on
 * attach, and unbound on detach; detach also dismisses any open loading dialog. Navigation calls
 * do nothing, and getActivity returns null, until setCallback has been called.
 */
package com.elritra.superadvise.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.LoadingDialog;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.main.MainFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout itself is the presenter's view and is cast to V when bound, so each subclass must
 * also implement V.
 */
public abstract class BaseFrameLayout<V extends BaseIView, P extends BasePresenter<V>> extends QMUIWindowInsetLayout implements BaseIView {
    public P presenter;
    /**
     * Holds the last toast from toast or hint, so the next such call can cancel it instead of
     * queueing behind it.
     */
    private Toast toast;
    /**
     * The single loading dialog. loading replaces it, and loadComplete and detach dismiss it.
     */
    private LoadingDialog load;
    private Callback mCallback;
    private MainFragment mMainFragment;

    public BaseFrameLayout(Context context) {
        super(context);
        if (this.presenter == null) {
            // This runs inside the base constructor, before the subclass's field initializers and
            // constructor body, so initPresenter, getLayoutResID and getTitle must not rely on
            // subclass fields.
            this.presenter = initPresenter();
        }
        this.presenter.bind((V) this);
        // Inflating with this as the root adds the layout's views as children of this layout.
        LayoutInflater.from(context).inflate(getLayoutResID(), this);
        // init runs after inflation so that findViewById can find the top bar.
        init();
    }

    protected abstract int getLayoutResID();

    protected abstract P initPresenter();

    protected abstract String getTitle();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach unbinds the presenter, so a view that is attached again is bound again here.
        if (this.presenter == null) {
            this.presenter = initPresenter();
        }
        this.presenter.bind((V) this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing the dialog here keeps it from outliving the page that opened it.
        this.presenter.unbind();
        if (load != null) {
            load.dismiss();
        }
    }

    protected void init() {
        // A page with a non-null title must have a QMUITopBarLayout with id zds_status_bar;
        // otherwise findViewById returns null and initTopBar fails on setTitle.
        if (getTitle() != null) {
            QMUITopBarLayout topBar = findViewById(R.id.zds_status_bar);
            initTopBar(topBar);
        }
    }

    protected void initTopBar(QMUITopBarLayout topbar) {
        topbar.setTitle(getTitle());
    }

    @Override
    public String getStr(int id) {
        return getContext().getString(id);
    }

    @Override
    public Context context() {
        return getContext();
    }

    @Override
    public void toast(String msg) {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        // A null or empty message is ignored. Cancelling the previous toast lets rapid messages
        // replace each other.
        if (!TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }

    @Override
    public void toast(int id) {
        toast(getContext().getString(id));
    }

    @Override
    public void toastAsyn(String msg) {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            // Uses a local toast that is neither stored nor cancelled, so it does not replace one
            // shown by toast or hint.
            Toast toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
            toast.setText(msg);
            toast.show();
        }
    }

    @Override
    public void hint(String msg) {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);
            toast.setText(msg);
            // Same as toast except that the message is centered on screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    public void hint(int id) {
        hint(getContext().getString(id));
    }

    @Override
    public void loading(String txt, int color) {
        loading(txt, color, false);
    }

    @Override
    public void loading(String txt, int color, boolean dismiss) {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        if (load != null) {
            load.dismiss();
        }
        // At most one dialog is open, because any earlier one was dismissed above. The third
        // argument is passed on as setDark.
        load = new LoadingDialog.Builder(getContext()).setMessage(txt).setColor(color).setDark(dismiss).create();
        load.show();
    }

    @Override
    public void loadComplete() {
        if (DialogUtil.isContextDestroy(getContext())) {
            return;
        }
        if (load != null) {
            load.dismiss();
        }
    }

    @Override
    public void initAreaCodePicker(boolean v) {

    }

    @Override
    public void initCurrencyTypePicker(boolean v) {

    }

    @Override
    public void http401() {
        // With a non-empty access token, the user first sees the 401 hint and is logged out 2000
        // ms later by a Timer task on the Timer's own thread. Without a token, logout happens at
        // once.
        if (Token.getToken() != null && !TextUtils.isEmpty(Token.getToken().getAccesstoken())) {
            hint(R.string.http_401);
            // With no activity, for example before setCallback, no logout is scheduled.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        logout();
                    }
                }, 2000));
            }
        } else {
            logout();
        }
    }

    /**
     * Clears the Setting and Token caches, then opens the login screen and finishes the current
     * one through the Callback.
     */
    private void logout() {
        if (DialogUtil.isContextDestroy(getActivity())) {
            return;
        }
        Setting.logout();
        Token.logout();
        startActivityAndFinish(new Intent(getActivity(), LoginFragmentActivity.class));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void startFragment(QMUIFragment fragment) {
        if (mCallback != null) {
            mCallback.startFragment(fragment);
        }
    }

    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        if (mCallback != null) {
            mCallback.startFragmentForResult(fragment, requestCode);
        }
    }

    public void startActivityAndFinish(Intent intent) {
        if (mCallback != null) {
            mCallback.startActivityAndFinish(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mCallback != null) {
            mCallback.startActivityForResult(intent, requestCode);
        }
    }

    public void startActivity(Intent intent) {
        if (mCallback != null) {
            mCallback.startActivity(intent);
        }
    }

    public Activity getActivity() {
        return mCallback != null ? mCallback.getActivity() : null;
    }

    /**
     * A main fragment given here is used before the Callback's.
     */
    public void setMainFragment(MainFragment mainFragment) {
        mMainFragment = mainFragment;
    }

    /**
     * A fragment passed to setMainFragment wins. Otherwise the Callback's is used, and with
     * neither one, null is returned.
     */
    public MainFragment getMainFragment() {
        if (mMainFragment != null) {
            return mMainFragment;
        }
        return mCallback != null ? mCallback.getMainFragment() : null;
    }

    /**
     * Result of a fragment started with startFragmentForResult; pages that start one override it.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Implemented by the screen hosting the layout. Every navigation method of the layout forwards
     * to it.
     */
    public interface Callback {
        void startFragment(QMUIFragment fragment);

        void startFragmentForResult(QMUIFragment fragment, int requestCode);

        void startActivityAndFinish(Intent intent);

        void startActivityForResult(Intent intent, int requestCode);

        void startActivity(Intent intent);

        Activity getActivity();

        MainFragment getMainFragment();
    }
}
