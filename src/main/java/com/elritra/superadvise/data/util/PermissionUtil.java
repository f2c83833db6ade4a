/*
 * Runs runtime-permission requests for an Activity through one shared instance. checkPermissions
 * finds which of the given permissions are still denied. If all are granted it reports success at
 * once; otherwise it shows an explanation dialog before asking the system. The host Activity must
 * pass its permission results to onRequestPermissionsResult. That method reports success, or shows
 * a second dialog that leads to the app's system settings page. The IPermissionsResult stored by
 * the latest checkPermissions call receives the outcome.
 */
package com.elritra.superadvise.data.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Created on first use; every caller shares this object and so shares the single stored
     * callback.
     */
    private static PermissionUtil mInstance;
    /**
     * 请求权限码
     */
    private final int mRequestCode = 10000;
    /**
     * Overwritten by each checkPermissions call, so a newer request replaces the listener of an
     * older one still waiting for its result.
     */
    private IPermissionsResult mPermissionsResult;

    public static PermissionUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionUtil();
        }

        return mInstance;
    }

    /**
     * 判断是否未授权
     *
     * @param activity   上下文
     * @param permission 权限
     * @return true 未授权
     */
    private boolean denied(Context activity, String permission) {
        // A permission counts as denied for any state other than PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;

    }

    /**
     * 申请权限
     *
     * @param activity    上下文
     * @param message     提示信息
     * @param permissions 待申请权限
     */
    public void checkPermissions(Activity activity, @StringRes int message, @NonNull String[] permissions, @NonNull IPermissionsResult permissionsResult) {

        // Stored before any branch so both the immediate success path and the later system result
        // reach the same listener.
        mPermissionsResult = permissionsResult;

        // Only permissions not yet granted are requested; for example, asking for camera and
        // storage when camera is already granted requests storage alone.
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (denied(activity, permission)) {
                permissionsList.add(permission);
            }
        }

        //判断权限是否已经授予，是，执行接口；否，继续申请；
        if (!permissionsList.isEmpty()) {
            //申请权限
            //先询问用户是否需要使用权限
            new DialogUtil(activity).two(activity.getString(message), () -> {
                // Runs from the dialog callback, so the system prompt appears only after the
                // explanation dialog is answered; the result comes back to the Activity under
                // mRequestCode.
                ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[0]), mRequestCode);
            }).show();
        } else {
            //权限已经都授予
            mPermissionsResult.passPermissions();
        }
    }


    /**
     * 请求权限回调
     *
     * @param activity       上下文
     * @param requestCode    请求码
     * @param permissions    权限
     * @param grantResults   授权结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored, so an Activity can pass every result
        // through here.
        if (mRequestCode == requestCode) {
            //只要有一个权限给用户拒绝就不继续让用户使用该功能
            if (grantResults.length == 0) {
                if (mPermissionsResult != null)
                    mPermissionsResult.refusePermissions();
                return;
            }
            for (int grantResult : grantResults) {
                // One denial is enough to stop. An empty grantResults array means the request was
                // cancelled and is reported above as a refusal.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // Denial is rechecked against the live permission state instead of trusting
                    // this grantResults entry alone.
                    showSystemPermissionsSettingDialog(activity, permissions);
                    return;
                }
            }
            //权限都允许
            if (mPermissionsResult != null)
                mPermissionsResult.passPermissions();
        }
    }

    /**
     * 提示用户到设置中自行设置权限
     *
     * @param activity    上下文
     * @param permissions 申请的权限
     */
    private void showSystemPermissionsSettingDialog(Activity activity, @NonNull final String[] permissions) {
        // Stops at the first permission that is still denied and shows a single dialog for it,
        // whatever the number of denied permissions.
        for (String permission : permissions) {
            if (denied(activity, permission)) {
                new DialogUtil(activity).two("提 示", 0, "跳转到设置页面授予权限", "取 消", "确 定", () -> {
                    //拒绝的回调
                    mPermissionsResult.refusePermissions();
                }, () -> {
                    // Opens this app's details page in system settings; the settings screen
                    // returns under the same request code.
                    Uri packageURI = Uri.parse("package:com.elritra.superadvise");

                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);

                    activity.startActivityForResult(intent, mRequestCode);

                }).show();
                return;
            }
        }

        // Reached when every permission has been granted by the time the dialog would be shown.
        if (mPermissionsResult != null)
            mPermissionsResult.passPermissions();
    }

    public interface IPermissionsResult {

        /**
         * 通过
         */
        void passPermissions();

        /**
         * 禁止
         */
        void refusePermissions();
    }
}
