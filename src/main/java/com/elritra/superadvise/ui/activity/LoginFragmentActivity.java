/*
 * Hosts the login flow. On a fresh start it adds a LoginFragment to R.id.app_login_id. While that
 * fragment is on top, the back key needs a second press within two seconds to close the screen.
 * The presenter is an EmptyPresenter, so the activity holds no logic beyond hosting.
 */
package com.elritra.superadvise.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDelegate;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragmentActivity;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.ui.fragment.login.LoginFragment;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class LoginFragmentActivity extends BaseFragmentActivity<IEmptyView, EmptyPresenter> implements IEmptyView {
    private long mFirstTime = 0;

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    protected int getContextViewId() {
        return R.id.app_login_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager has already re-added the fragment, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            LoginFragment mMain = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.app_login_id, mMain, mMain.getClass().getSimpleName())
                    .addToBackStack(mMain.getClass().getSimpleName()).commit();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (getCurrentFragment() instanceof LoginFragment) {
                // Example: a first press at t=10000 with mFirstTime 0 shows the toast and stores
                // 10000. A press at 11500 (gap 1500) finishes; a press at 12500 (gap 2500) shows
                // the toast again.
                if (secondTime - mFirstTime > 2000) {
                    toast(R.string.toast_2);
                    mFirstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
