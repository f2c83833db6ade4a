/*
 * Opens this app's details page in an app market, trying the listed market packages in turn and
 * falling back to a plain URL when none of them accepts the intent.
 */
package com.elritra.superadvise.data.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AppUtil {
    static final String PACKAGE_MI_MARKET = "com.xiaomi.market";
    static final String PACKAGE_VIVO_MARKET = "com.bbk.appstore";
    static final String PACKAGE_OPPO_MARKET = "com.oppo.market";
    static final String PACKAGE_HUAWEI_MARKET = "com.huawei.appmarket";
    static final String PACKAGE_TENCENT_MARKET = "com.tencent.android.qqdownloader";

    static final String[] PACKAGE = {
            PACKAGE_MI_MARKET,
            PACKAGE_VIVO_MARKET,
            PACKAGE_OPPO_MARKET,
            PACKAGE_HUAWEI_MARKET,
            PACKAGE_TENCENT_MARKET
    };

    public static void toMarketDetail(Context context, String otherUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The same intent is reused with a different package each time. startActivity throws when
        // that market isn't installed, which is logged before the next package is tried; the first
        // success returns.
        for (String packageName : PACKAGE) {
            try {
                intent.setPackage(packageName);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                Log.e("AppUtil", "toMarketDetail", e);
            }
        }
        // Reached only after every package failed; this call is outside any try, so an exception
        // here reaches the caller.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(otherUrl)));
    }
}
