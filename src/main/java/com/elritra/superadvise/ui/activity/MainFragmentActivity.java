/*
 * Hosts the main screen and sends navigation requests to MainFragment.aliOpen as a JSON object.
 * Requests arrive two ways: a deep-link URI on the launching or a new intent, parsed into code and
 * target, and a notification-opened broadcast from MessageReceiver, whose extraMap is stored and
 * replayed in onResumeFragments. The receiver is registered in onCreate and unregistered in
 * onDestroy. While MainFragment is on top, the back key needs a double press within two seconds to
 * finish.
 */
package com.elritra.superadvise.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatDelegate;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragmentActivity;
import com.elritra.superadvise.presenter.activity.MainActivityPresenter;
import com.elritra.superadvise.service.MessageReceiver;
import com.elritra.superadvise.service.WebSocketService;
import com.elritra.superadvise.ui.fragment.main.MainFragment;
import com.elritra.superadvise.view.activity.IMainActivityView;

import java.util.List;

public class MainFragmentActivity extends BaseFragmentActivity<IMainActivityView, MainActivityPresenter> implements IMainActivityView {
    /**
     * Time in ms of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    private long firstTime = 0;
    private MainFragment mMain;
    /**
     * Makes onResume handle the launching intent's URI only once, since onResume runs again each
     * time the activity returns to the foreground.
     */
    private boolean isFirst = true;
    private AliyunReceiver aliyunReceiver;
    /**
     * AliyunReceiver stores the pending notification payload here and sets mNeedOpen.
     * onResumeFragments clears the flag, so each payload opens once.
     */
    private JSONObject mExtraMap = null;
    private boolean mNeedOpen = false;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getContextViewId() {
        return R.id.app_id;
    }

    @Override
    public MainActivityPresenter initPresenter() {
        return new MainActivityPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //注册广播接收器
        aliyunReceiver = new AliyunReceiver();
        // Listens for the action MessageReceiver sends; this registration is paired with
        // unregisterReceiver in onDestroy.
        IntentFilter intent = new IntentFilter(MessageReceiver.ALIYUN);
        // Context.RECEIVER_NOT_EXPORTED: 只有你的应用本身可以发送广播过来
        registerReceiver(aliyunReceiver, intent, Context.RECEIVER_NOT_EXPORTED);

        if (savedInstanceState == null) {
            mMain = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.app_id, mMain, mMain.getClass().getSimpleName())
                    .addToBackStack(mMain.getClass().getSimpleName()).commit();
        } else {
            // After recreation, the fragment is looked up by the same simple-name tag used when
            // adding it; later aliOpen calls depend on mMain being set here.
            mMain = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getSimpleName());
        }
    }

    /**
     * 阿里云跳转
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null && isFirst) {
            isFirst = false;
            String code = null;
            String target = null;
            // Parsing tries three shapes in order and moves on only while both code and target are
            // empty. First come the path segments: /A1/B2 gives code A1 and target B2, and later
            // segments are ignored. Next the raw path is split on slashes. Last comes the query,
            // read by position whatever the key names: code=A1&target=B2 gives A1 and B2.
            List<String> pathSegments = data.getPathSegments();
            if (pathSegments != null) {
                for (String key : data.getPathSegments()) {
                    if (code == null) {
                        code = key;
                    } else if (target == null) {
                        target = key;
                    }
                }
            }
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(target)) {
                try {
                    String[] codes = data.getPath().split("/");
                    code = codes[0];
                    target = codes[1];
                } catch (Exception e) {
                    Log.d("MainFragmentActivity", "onNewIntent", e);
                }
            }
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(target)) {
                try {
                    // The catch only logs, so values set before a failure stay. With the single
                    // pair code=A1, code becomes A1, reading the second pair throws, and target
                    // stays null.
                    String[] codes = data.getQuery().split("&");
                    code = codes[0].split("=")[1];
                    target = codes[1].split("=")[1];
                } catch (Exception e) {
                    Log.d("MainFragmentActivity", "onNewIntent", e);
                }
            }
            // Either value alone is enough, and a missing one goes into the JSON as null.
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(target)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("target", target);
                mMain.aliOpen(jsonObject);
            }
        }
    }

    /**
     * Uses the same parsing as onResume, but for intents delivered to the running instance. It has
     * no isFirst guard and does not call setIntent, so getIntent in onResume still returns the
     * launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            String code = null;
            String target = null;
            List<String> pathSegments = data.getPathSegments();
            if (pathSegments != null) {
                for (String key : data.getPathSegments()) {
                    if (code == null) {
                        code = key;
                    } else if (target == null) {
                        target = key;
                    }
                }
            }
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(target)) {
                try {
                    String[] codes = data.getPath().split("/");
                    code = codes[0];
                    target = codes[1];
                } catch (Exception e) {
                    Log.d("MainFragmentActivity", "onNewIntent", e);
                }
            }
            if (TextUtils.isEmpty(code) && TextUtils.isEmpty(target)) {
                try {
                    String[] codes = data.getQuery().split("&");
                    code = codes[0].split("=")[1];
                    target = codes[1].split("=")[1];
                } catch (Exception e) {
                    Log.d("MainFragmentActivity", "onNewIntent", e);
                }
            }
            if (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(target)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("target", target);
                mMain.aliOpen(jsonObject);
            }
        }
    }

    /**
     * 接收阿里云跳转
     */
    private class AliyunReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with an empty title is ignored. Otherwise the parsed extraMap is kept
            // for onResumeFragments rather than opened here.
            String title = intent.getStringExtra("title");
            String extraMap = intent.getStringExtra("extraMap");
            if (TextUtils.isEmpty(title)) {
                return;
            }
            mExtraMap = JSONObject.parseObject(extraMap);
            mNeedOpen = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Each onCreate registers a new receiver, so unregistering here keeps registrations
        // balanced when the activity is recreated.
        super.onDestroy();
        //取消广播接收器
        unregisterReceiver(aliyunReceiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (getCurrentFragment() instanceof MainFragment) {
                // Same two-second double-press rule as the login screen, applied only while
                // MainFragment is on top.
                if (secondTime - firstTime > 2000) {
                    toast(R.string.toast_2);
                    firstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        //处理通知点击后待打开的内容
        if (mNeedOpen) {
            mNeedOpen = false;
            mMain.aliOpen(mExtraMap);
        }
    }

    /**
     * The chat socket service that ChatPage and ChatRecordFragment use. This version binds none,
     * so it is null and those pages send nothing.
     */
    public WebSocketService getService() {
        return null;
    }
}
