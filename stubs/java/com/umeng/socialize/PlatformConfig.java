// Stand-in for the Umeng share SDK 6.x (not served by any registry): only the members this app calls.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
	}
}
