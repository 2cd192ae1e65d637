/*
 * Reads the installed package's PackageInfo once per call and pulls the version name or code out
 * of it; a read failure is logged and mapped to the defaults.
 */
package com.ixsatro.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed app's version name and code; "" / 0 when the package cannot be read.
 */
public class AppVersionUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package record only, which is enough for both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e("AppVersionUtils", "package info: " + e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // The versionName can be absent from the manifest, so null falls back to "" just as a
        // failed read does.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }
}
