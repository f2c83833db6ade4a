/*
 * Holds the application context and the WeChat API handle as process-wide statics that the rest of
 * the app reads through the getters. onCreate prepares the MMKV key-value store and the big-image
 * viewer. initAndOk registers with WeChat and the cloud push service. bindDevice then sends the
 * push device id to the backend along with the request headers from Token.
 */
package com.elritra.superadvise;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.data.util.okhttp.HttpClient;
import com.elritra.superadvise.model.cache.Token;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import okhttp3.Call;

/**
 * MMKV is ready from onCreate, before the launcher reads the token. WeChat and push start only in
 * initAndOk, once the user has agreed to the privacy terms.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Null until initAndOk has run.
     */
    private static IWXAPI wxapi;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept for the life of the process; getContext returns null
        // until onCreate has run.
        context = getApplicationContext();
        // MMKV has to be initialized before any MMKV instance is opened, so this runs before
        // anything else can read cached values.
        MMKV.initialize(this);
        // BigImageView (BigViewFragment) loads through Glide.
        BigImageViewer.initialize(GlideImageLoader.with(this));
    }

    public static Context getContext() {
        return context;
    }

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    /**
     * 同意隐私政策后初始化微信和推送；再次调用时不重复初始化
     */
    public void initAndOk() {
        // Only the WeChat part is guarded by the null check; the push init and register below run
        // on every call.
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(this, MyBuild.APP_ID, true);
            wxapi.registerApp(MyBuild.APP_ID);
        }
        // The push service must be initialized before getCloudPushService and register are used.
        PushServiceFactory.init(this);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read here, after registration has succeeded; both callbacks
                // only log.
                Log.d(TAG, "推送注册成功: " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "推送注册失败: " + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * 绑定设备：把推送的设备号交给后台，以便给当前账号推送。没有设备号（推送未注册）时不发送
     */
    public static void bindDevice() {
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        // The device id goes in the query string and the headers come from Token.headerMap.
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        // Fire and forget: no view is set, so the answer is not handed to the callback.
        HttpClient.post(Url.BindDevice).setHeaderMap(Token.headerMap()).setQueryMap(params)
                .execute(new CallBackUtil.CallBackString() {
                    // All three callbacks are empty, so a failed request or a 401 is silently
                    // dropped and never retried.
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void http401(int code) {
                    }
                });
    }
}
