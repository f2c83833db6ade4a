/*
 * Base screen class that pairs each activity with a presenter: the subclass supplies a layout and
 * a presenter, which is created in onCreate, handed this activity as its view in onResume and
 * unbound in onDestroy. It implements the shared view interface with one reusable toast, one
 * loading dialog and a logout path for HTTP 401 replies. Touch dispatch hides the soft keyboard
 * when a press lands outside the focused EditText.
 */
package com.elritra.superadvise.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.load.LoadingDialog;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity<V extends BaseIView, P extends BasePresenter<V>> extends QMUIActivity implements BaseIView {
    /* 执行逻辑 */
    public P presenter;

    /* toast */
    private Toast toast;

    /* 加载圈 */
    private LoadingDialog load;

    protected abstract int getLayoutResID();

    public abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // The presenter exists from onCreate on but only gets its view in onResume, so it is bound
        // again on every resume.
        presenter = initPresenter();
        QMUIStatusBarHelper.translucent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast is unchecked and holds only if the concrete subclass itself implements V.
        presenter.bind((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unbind();
        // Dismissing here keeps a dialog that is still showing from outliving its window.
        if(load != null) {
            load.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are checked for keyboard hiding; other events take the same
        // window-then-onTouchEvent path that Activity uses by default.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View fkView = inflater.inflate(getLayoutResID(),null);
                    fkView.setClickable(true);
                    fkView.setFocusable(true);
                    fkView.setFocusableInTouchMode(true);
                    fkView.requestFocusFromTouch();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    /**
     * 触摸点是否落在输入框之外
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true when the press is outside the EditText or on its edge: with left 100 and
        // width 200, only x strictly between 100 and 300 counts as inside, so x = 300 hides the
        // keyboard. The event coordinates and getLocationInWindow both refer to the window.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // No focus, or focus on a non-EditText view, leaves the keyboard alone; this also keeps v
        // non-null at the hide call.
        return false;
    }

    @Override
    public String getStr(int id) {
        return getString(id);
    }

    @Override
    public Context context() {
        // Returns the application context, not this activity.
        return getApplicationContext();
    }

    @Override
    public void toast(String text) {
        // Null or empty text, or a destroyed activity, shows nothing.
        if(DialogUtil.isContextDestroy(this) || TextUtils.isEmpty(text))
            return;
        // Cancelling the previous toast makes a new message replace it instead of queueing behind
        // it.
        if(toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    @Override
    public void toast(int id) {
        toast(getString(id));
    }

    @Override
    public void toastAsyn(String text) {
        if(DialogUtil.isContextDestroy(this) || TextUtils.isEmpty(text))
            return;
        // Uses a local toast that is neither stored nor cancelled, so these messages can stack
        // behind each other.
        Toast toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    @Override
    public void hint(String text) {
        if(DialogUtil.isContextDestroy(this) || TextUtils.isEmpty(text))
            return;
        if(toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, null, Toast.LENGTH_SHORT);
        toast.setText(text);
        // Same as toast(String) and sharing its field, except the message is centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void hint(int id) {
        hint(getString(id));
    }

    @Override
    public void loading(String tip, int maskColor) {
        loading(tip, maskColor, false);
    }

    @Override
    public void loading(String tip, int maskColor, boolean blackBg) {
        if(DialogUtil.isContextDestroy(this))
            return;
        // Only one loading dialog is kept: a new call dismisses the old one and builds a fresh one
        // with the given tip and colour.
        if(load != null) {
            load.dismiss();
        }
        load = new LoadingDialog.Builder(this)
                .setMessage(tip)
                .setColor(maskColor)
                .setDark(blackBg)
                .create();
        load.show();
    }

    @Override
    public void loadComplete() {
        if(DialogUtil.isContextDestroy(this))
            return;
        // The reference is kept after dismissing, so onDestroy may dismiss it again.
        if(load != null) {
            load.dismiss();
        }
    }

    @Override
    public void http401() {
        // With a non-empty cached access token the user sees a hint first and is logged out 2000
        // ms later; otherwise logout is immediate. runOnUiThread only schedules the timer, and the
        // delayed run executes on the Timer's own thread.
        if(Token.getToken() != null && !TextUtils.isEmpty(Token.getToken().getAccesstoken())) {
            hint(R.string.http_401);
            runOnUiThread(() -> (new Timer()).schedule(new TimerTask() {
                @Override
                public void run() {
                    logout();
                }
            }, 2000));
        } else {
            logout();
        }
    }

    /** 注销当前用户 */
    private void logout() {
        // Skipped when the activity has been destroyed, for example during the 2000 ms delay.
        if(DialogUtil.isContextDestroy(this))
            return;

        // Cached settings and token are cleared before the login screen opens, and finish keeps
        // Back from returning here.
        Setting.logout();
        Token.logout();
        startActivity(new Intent(this, LoginFragmentActivity.class));
        finish();
    }

    /**
     * Both picker hooks do nothing here; subclasses override them.
     */
    @Override
    public void initAreaCodePicker(boolean closest) {

    }

    @Override
    public void initCurrencyTypePicker(boolean allowAllArea) {

    }
}
