/*
 * Keeps process-wide static fields that other code reads and writes, such as screen size, device
 * and session strings, the current and previous CastDevice and the bbrowsing flag, plus helpers
 * that query network and Wi-Fi hotspot state. checkWifiIsAp and checkNetWork turn that state into
 * broadcasts through sendBroadCastEvent, and bbrowsing decides whether the exit or the search
 * action is sent. mContext must be set before any broadcast is sent. mActivity must be set before
 * getDisplayMetrics, setWifiNeverSleep, checkNetWork or isNetworkAvailable run.
 */
package com.dalvono.link.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalvono.link.device.CastDevice;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.http.conn.util.InetAddressUtils;

public class Util {
	/**
	 * These values are compared with the int returned by the reflected getWifiApState call; any
	 * other value, such as 12, matches neither branch of checkWifiIsAp, so nothing is sent.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	public static final int WIFI_AP_STATE_DISABLED = 11;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;

	public static final String QQMT_APP_KEY = "YOUR_QQMT_APP_KEY";
	private final static String TAG = "Util";
	/**
	 * Evaluated once at class load from the external storage directory, with a folder name and a
	 * trailing slash appended.
	 */
	public static final String APP_PATH = Environment
			.getExternalStorageDirectory() + "/hpplaySDK/";
	public static int idcband = 4;

	/**
	 * sendBroadCastEvent dereferences this directly, so it must be assigned first.
	 */
	public static Context mContext;

	public static int iDWidth = 720;
	public static int iDHeight = 1280;
	public static int iDpi = 1;

	/**
	 * Read here to pick which broadcast to send, but never written in this class.
	 */
	public static boolean bbrowsing = false;

	public static boolean useApkRoot = false;

	public static boolean busemic = false;

	public static Properties propairplaytype = new Properties();

	/**
	 * getDisplayMetrics, setWifiNeverSleep, checkNetWork and isNetworkAvailable all dereference
	 * this.
	 */
	public static Activity mActivity;

	public static Object mSyn = new Object();

	public static String DeviceID = "";
	public static String DeviceName = "";
	public static String Realm = "";
	public static String Nonce = "";
	public static String Uri = "";
	public static String Method = "";
	public static String ScreenCode = "";
	public static String Uuid = "";
	public static String PhotoFilename = "";

	public static int iMirrorType = 1;

	public static CastDevice castdevice;
	public static CastDevice castdevice_old;

	public static final String LOADING = "loading";
	public static final String STOPPED = "stopped";
	public static final String PAUSED = "paused";
	public static final String PLAYING = "playing";
	public static final String ENDED = "ended";
	public static final String ERROR = "error";

	/**
	 * Density is cast to int, so it is truncated; for example 2.75 becomes 2 and 0.75 becomes 0.
	 */
	public static void getDisplayMetrics() {

		DisplayMetrics dm;
		dm = mActivity.getResources().getDisplayMetrics();
		iDWidth = dm.widthPixels;
		iDHeight = dm.heightPixels;
		iDpi = (int) dm.density;

	}

	/**
	 * Returns the app's uid, or -1 if the package lookup fails. A uid of 1000 or less sets
	 * useApkRoot to true, and nothing here sets it back to false.
	 */
	public static int getID(Context context) {
		try {
			String pakageName = context.getPackageName();
			int uid = context.getPackageManager().getApplicationInfo(pakageName,
					PackageManager.GET_ACTIVITIES).uid;
			if (uid <= 1000) {
				useApkRoot = true;
				LogCat.i(TAG, "useApkRoot=" + useApkRoot);
			}
			return uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * When the hotspot is off, turning off or failed, the exit action is sent only while browsing.
	 * When it is on, the search action is sent only while not browsing.
	 */
	public static void checkWifiIsAp(WifiManager mWifiManager) {

		int wifistate = getWifiApState(mWifiManager);

		LogCat.i(TAG, "checkwifiap wifiapstate=" + wifistate);

		if (wifistate == WIFI_AP_STATE_DISABLING
				|| wifistate == WIFI_AP_STATE_DISABLED
				|| wifistate == WIFI_AP_STATE_FAILED) {
			if (bbrowsing) {
				sendBroadCastEvent("com.hpplaysdk.happycast.exitbrowse");
				LogCat.i(TAG, "checkwifiap sendBroadCastEvent(Const.EXITBROWSE)");
			}
		} else if (wifistate == WIFI_AP_STATE_ENABLED) {
			if (!bbrowsing) {
				sendBroadCastEvent("com.hpplaysdk.happycast.searchdevice");
				LogCat.i(TAG, "checkwifiap sendBroadCastEvent(Const.SEARCHDEVICE)");

			}

		}
		LogCat.i(TAG, "checkwifiap");
	}

	/**
	 * Sets the Wi-Fi sleep policy to never and skips one device model. Any exception, for example
	 * a SecurityException from the settings write, is only logged.
	 */
	public static void setWifiNeverSleep() {
		try {
			if (!"CM810".equals(Build.MODEL)) {
				Settings.System.putInt(mActivity.getContentResolver(),
						android.provider.Settings.System.WIFI_SLEEP_POLICY,
						android.provider.Settings.System.WIFI_SLEEP_POLICY_NEVER);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Only the Wi-Fi network is checked, and with no Wi-Fi info it sends nothing and returns
	 * false. When connected it sends the search action on every call, whatever bbrowsing is. When
	 * disconnected it sends the exit action only while browsing.
	 */
	public static boolean checkNetWork() {
		ConnectivityManager mConnectivity = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mConnectivity
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean isConnected = false;
		if (info != null) {
			isConnected = info.isConnected();
			LogCat.i(TAG, "checknetwork begin isConnected = " + isConnected);
			if (isConnected == false && bbrowsing) {
				sendBroadCastEvent("com.hpplaysdk.happycast.exitbrowse");
			} else if (isConnected) {
				LogCat.i(TAG, "sendBroadCastEvent(Const.SEARCHDEVICE)");
				sendBroadCastEvent("com.hpplaysdk.happycast.searchdevice");

			}

		}
		LogCat.i(TAG, "checknetwork end");
		return isConnected;

	}

	/**
	 * Returns true as soon as any network of any type reports CONNECTED. It returns false when
	 * there is no ConnectivityManager or no networks.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static int getWifiApState(WifiManager wifiManager) {
		// Starts at the failed state, so any reflection error is caught and reads as the hotspot
		// being off.
		int ret = WIFI_AP_STATE_FAILED;
		try {
			// fails with SecurityException when reflection is not allowed
			wifiManager.getClass().getDeclaredMethods();
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			ret = (Integer) method.invoke(wifiManager);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Each match overwrites the last, so the final non-loopback IPv4 address in enumeration order
	 * wins. The method returns null when there is no match and the string "NULL" when enumeration
	 * throws.
	 */
	public static String getLocalIpAddress() {
		String ipaddress = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						ipaddress = inetAddress.getHostAddress();
					}
				}
			}
			return ipaddress;

		} catch (SocketException e) {
			Log.e(TAG, e.toString());
			return "NULL";
		}

	}

	/**
	 * Hardware address of the last interface with a non-loopback IPv4
	 * address, as colon-separated hex bytes, or "" if none is found.
	 */
	@SuppressLint("NewApi")
	public static String getLocalMacAddress() {
		// Overwritten for each match like the IP lookup, so if the last matching interface has no
		// hardware address the result is "" even when an earlier interface had one.
		byte[] mac = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						mac = intf.getHardwareAddress();
					}
				}
			}
		} catch (SocketException e) {
		} catch (NullPointerException e) {
		}
		if (null != mac) {
			return byteMacToStr(mac);
		}
		return "";
	}

	/**
	 * Each byte becomes upper-case two-digit hex, and Formatter treats negative bytes as unsigned;
	 * for example {0x0A, (byte) 0xFF} gives "0A:FF", and an empty array gives "".
	 */
	private static String byteMacToStr(byte[] macBytes) {
		String macStr = "";
		for (int i = 0; i < macBytes.length; i++) {
			// A pair is never empty, so a colon goes before every byte except the first.
			if (!macStr.equals("")) {
				macStr += ":";
			}
			macStr += String.format("%02X", macBytes[i]);
		}
		return macStr;
	}

	/**
	 * Synchronized on the Util class, so concurrent callers send one at a time; the Intent carries
	 * only the action and no extras.
	 */
	public static synchronized void sendBroadCastEvent(String action) {
		Intent mIntent = new Intent(action);
		mContext.sendBroadcast(mIntent);
	}
}
