// Stand-in for the Umeng analytics SDK (not served by any registry): only the members this app calls.
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {

	/** The channel the app was packed for, as the SDK reads it: the UMENG_CHANNEL meta-data of the manifest (null if none). */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("UMENG_CHANNEL");
				return channel == null ? null : String.valueOf(channel);
			}
		} catch (Exception e) {
			// no package info: no channel
		}
		return null;
	}
}
