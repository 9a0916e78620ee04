/*
 * Supports installing a downloaded file. getSupportFileUri returns a content Uri from the app's
 * FileProvider on API 24 and above, or a file Uri below that. canPackageInstall checks on API 26
 * and above whether the app may install packages and, when it may not, opens the system settings
 * screen for this app.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    /**
     * Request code for the settings screen opened by requestPackageInstall, so the activity's
     * onActivityResult can recognize the return.
     */
    public static final int REQUEST_INSTALL_CODE = 123456;

    /**
     * 7.0及以上版本通过FileProvider生成文件Uri，以下版本使用file://方式。
     *
     * @param context 上下文
     * @param file    文件
     */
    public static Uri getSupportFileUri(Context context, File file) {
        //在AndroidManifest中的android:authorities值
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file must lie under a path configured for this provider, or getUriForFile throws
            // IllegalArgumentException.
            return FileProvider.getUriForFile(context, "com.drabetro.btgdt.fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 判断用户是否赋予安装未知来源软件
     */
    public static boolean canPackageInstall(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            boolean isBoolean = activity.getPackageManager().canRequestPackageInstalls();
            if (!isBoolean) {
                //启动调整到允许安装未知来源权限界面
                requestPackageInstall(activity);
                // False means the settings screen has just been opened; the user's choice arrives
                // later through onActivityResult with REQUEST_INSTALL_CODE.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 请求安装包权限
     */
    private static void requestPackageInstall(Activity activity) {
        if (Build.VERSION.SDK_INT >= 26) {
            // The package: Uri makes settings open directly on this app's entry.
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            activity.startActivityForResult(intent, REQUEST_INSTALL_CODE);
        }
    }
}
