/*
 * Reads this package's record from the package manager and joins the name, version name and
 * version code with pipes.
 */
package com.baidu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's identity as one line, "package|versionName|versionCode"; written from ContextUtil.getInfo.
 */
public class AppInfo {

	public static String getInfo(Context context) {
		String pkg = context.getPackageName();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, 0);
			return pkg + "|" + info.versionName + "|" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With no record found, only the bare package name comes back, with no pipes.
			return pkg;
		}
	}
}
