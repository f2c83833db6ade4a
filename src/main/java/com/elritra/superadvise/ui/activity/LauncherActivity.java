/*
 * Splash screen that waits one second, then routes on the cached token. With no usable token, or
 * one that has expired, it goes to login; otherwise it initialises the application and opens the
 * main screen. Each route finishes this activity, so it does not stay on the back stack.
 */
package com.elritra.superadvise.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.cache.Token;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends QMUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // A java.util.Timer runs its task on its own background thread after 1000 ms, so the
        // routing calls below are made from that thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Token token = Token.getToken();
                // A missing token, an empty access token or an empty token type all count as never
                // logged in.
                if (token == null || TextUtils.isEmpty(token.getAccesstoken()) || TextUtils.isEmpty(token.getToken_type())) {
                    firstLogin();
                } else {
                    // Expiry is parsed to epoch milliseconds and compared with the current time;
                    // an expiry in the past leads to reLogin.
                    long mExpiresTime = DateUtil.str2Long(token.getExpire_date(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    if (mExpiresTime < System.currentTimeMillis()) {
                        reLogin();
                    } else {
                        noLogin();
                    }
                }
            }
        }, 1000);
    }

    /**
     * 第一次登陆
     */
    private void firstLogin() {
        Intent intent = new Intent(this, LoginFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    private void reLogin() {
        Intent intent = new Intent(this, LoginFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Only this route calls initAndOk on the application before opening MainFragmentActivity.
     */
    private void noLogin() {
        MyApplication application = (MyApplication) getApplication();
        application.initAndOk();
        Intent intent = new Intent(this, MainFragmentActivity.class);
        startActivity(intent);
        finish();
    }
}
