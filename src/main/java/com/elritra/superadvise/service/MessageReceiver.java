/*
 * Turns an opened push notification into an in-app broadcast; every other push SDK callback is
 * overridden with an empty body, so those events are dropped. The broadcast carries the
 * notification's title, summary and raw extraMap string under the ALIYUN action, and
 * MainFragmentActivity listens for that action.
 */
package com.elritra.superadvise.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * 自定义接收器，继承MessageReceiver
 * 重写父类的方法
 */

public class MessageReceiver extends com.alibaba.sdk.android.push.MessageReceiver {
    // 通知点击后发送的广播Action
    public static final String ALIYUN = "com.elritra.superadvise.aliyun";

    @Override
    protected void onNotification(Context context, String s, String s1, Map<String, String> map) {
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // 通过广播把通知内容转发给应用内部
        Intent openIntent = new Intent(ALIYUN);
        // Limiting the intent to this package keeps the broadcast inside the app, matching the
        // not-exported receiver registration in MainFragmentActivity.
        openIntent.setPackage("com.elritra.superadvise");
        // 发送的值
        openIntent.putExtra("title", title);
        openIntent.putExtra("summary", summary);
        openIntent.putExtra("extraMap", extraMap);
        context.sendBroadcast(openIntent);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
    }

    @Override
    protected void onNotificationRemoved(Context context, String s) {
    }
}
