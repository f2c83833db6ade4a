// Stand-in for Aliyun push's result callback (com.alibaba.sdk.android.push): not served by any
// registry. Told whether registering with the push service worked.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
