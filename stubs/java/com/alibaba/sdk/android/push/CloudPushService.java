// Stand-in for Aliyun push's service (com.alibaba.sdk.android.push): not served by any registry,
// and its device ids come from the vendor's service. register gives this install a device id (a
// random one, kept in SharedPreferences "push" so it stays across restarts) and reports it to the
// callback; getDeviceId returns it, or null before register.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", deviceId).apply();
        }
        if (callback != null) callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }
}
