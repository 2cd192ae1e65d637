/*
 * Singleton that names the settings keys and wraps the get and put calls inherited from
 * BaseSettings in typed accessors with defaults. Every value is read and written through a Context
 * the caller supplies. Some keys are built per tag or per store key by appending "|" and that
 * string, so each one keeps its own entry.
 */
package com.baidu.util;

import android.content.Context;

public class PrefsSettings extends BaseSettings {

	/**
	 * Created eagerly when the class loads; the private constructor makes this the only instance.
	 */
	static PrefsSettings instance = new PrefsSettings();

	public static PrefsSettings getInstance() {
		return instance;
	}

	private PrefsSettings() {
	}

	public void setExceptionAnalysisFlag(Context context, String tag, boolean v) {
		// The key is the base name, "|" and the tag, so tag "main" gives
		// "exceptionanalysisflag|main"; tags never set read as false.
		putBoolean(context, exceptionAnalysisFlag + "|" + tag, v);
	}

	public boolean isExceptionAnalysisFlag(Context context, String tag) {
		return getBoolean(context, exceptionAnalysisFlag + "|" + tag, false);
	}

	public void setExceptionAnalysisTag(Context context, String v) {
		putString(context, exceptionAnalysisTag, v);
	}

	public String getExceptionAnalysisTag(Context context) {
		return getString(context, exceptionAnalysisTag, null);
	}

	public void setSendLogType(Context context, int v) {
		putInt(context, sendLogType, v);
	}

	public int getSendLogType(Context context) {
		// The defaults when nothing is stored are 0 here, 1 for the time interval, false for Wi-Fi
		// only, and 0 for the last send time.
		return getInt(context, sendLogType, 0);
	}

	public void setTimeInterval(Context context, int v) {
		putInt(context, timeInterval, v);
	}

	public int getTimeInterval(Context context) {
		return getInt(context, timeInterval, 1);
	}

	public void setOnlyWifi(Context context, boolean v) {
		putBoolean(context, onlyWifi, v);
	}

	public boolean isOnlyWifi(Context context) {
		return getBoolean(context, onlyWifi, false);
	}

	public void setLastSendTime(Context context, long v) {
		putLong(context, lastSendTime, v);
	}

	public long getLastSendTime(Context context) {
		return getLong(context, lastSendTime, 0L);
	}

	public void setDeviceId(Context context, String deviceId) {
		putString(context, PrefsSettings.deviceId, deviceId);
	}

	public String getDeviceId(Context context) {
		return getString(context, PrefsSettings.deviceId, null);
	}

	/** Stores the secure cuid and drops any legacy "cuid" entry. */
	public void setCuidSecSdk(Context context, String deviceId) {
		// Because of this read, removeKey runs only when a "cuid" value is actually stored.
		String cuid = getString(context, "cuid", null);
		if (cuid != null) {
			removeKey(context, "cuid");
		}
		putString(context, PrefsSettings.cuidSecSdk, deviceId);
	}

	public String getCuidSecSdk(Context context) {
		return getString(context, PrefsSettings.cuidSecSdk, null);
	}

	public void setSetChannelWithCodeValue(Context context, String v) {
		putString(context, setChannelWithCodeValue, v);
	}

	public String getSetChannelWithCodeValue(Context context) {
		return getString(context, PrefsSettings.setChannelWithCodeValue, null);
	}

	public void setSetChannelWithCodeValueAndKey(Context context, String v,
			String storeKey, boolean enable) {
		// Value, store key and flag are joined with "||", so "abc", "k" and true store
		// "abc||k||true" under "setchannelwithcodevalueandkey|k"; the getter returns this raw
		// string for the caller to split.
		putString(context, setChannelWithCodeValueAndKey + "|" + storeKey, v + "||"
				+ storeKey + "||" + enable);
	}

	public String getSetChannelWithCodeValueAndKey(Context context,
			String storeKey) {
		return getString(context, setChannelWithCodeValueAndKey + "|" + storeKey, null);
	}

	protected void setMtjSdkMacss(Context context, String value) {
		putString(context, mtjSdkMacss, value);
	}

	protected String getMtjSdkMacss(Context context) {
		return getString(context, mtjSdkMacss, null);
	}

	/**
	 * These are the stored key names; renaming one leaves values saved earlier under the old key,
	 * where these accessors cannot read them.
	 */
	public static final String onlyWifi = "onlywifi";
	public static final String exceptionAnalysisFlag = "exceptionanalysisflag";
	public static final String deviceId = "device_id";
	public static final String cuidSecSdk = "cuidsec_sdk";
	public static final String exceptionAnalysisTag = "exceptionanalysistag";
	public static final String setChannelWithCode = "setchannelwithcode";
	public static final String setChannelWithCodeValue = "setchannelwithcodevalue";
	public static final String setChannelWithCodeValueAndKey = "setchannelwithcodevalueandkey";
	public static final String sendLogType = "sendLogtype";
	public static final String timeInterval = "timeinterval";
	public static final String lastSendTime = "lastsendtime";

	public static final String mtjSdkMacss = "mtjsdkmacss_sdk";

}
