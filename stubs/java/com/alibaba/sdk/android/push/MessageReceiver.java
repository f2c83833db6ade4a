// Stand-in for Aliyun push's receiver base (com.alibaba.sdk.android.push): not served by any
// registry, and its pushes come from the vendor's service. onReceive hands each broadcast to the
// subclass's method for its action, reading the extras "title", "summary", "extraMap" (a JSON
// object as text), "messageId", "content" and, for ACTION_RECEIVE, "type":
//   ACTION_NOTIFICATION_OPENED  -> onNotificationOpened
//   ACTION_NOTIFICATION_REMOVED -> onNotificationRemoved
//   ACTION_RECEIVE, type "notification" -> onNotification; otherwise -> onMessage
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, title, summary, extraMap);
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        } else if (ACTION_RECEIVE.equals(action)) {
            if ("notification".equals(intent.getStringExtra("type"))) {
                onNotification(context, title, summary, toMap(extraMap));
            } else {
                onMessage(context, new CPushMessage(intent.getStringExtra("messageId"), title,
                        intent.getStringExtra("content")));
            }
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) return map;
        JSONObject object = JSON.parseObject(json);
        for (String key : object.keySet()) map.put(key, object.getString(key));
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    /**
     * Never called by onReceive in this stub, while the Aliyun SDK calls it when a notification
     * with no open action is tapped.
     */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    /**
     * Never called by onReceive in this stub, while the Aliyun SDK calls it for a notification
     * that arrives with the app in front and is set not to show.
     */
    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
