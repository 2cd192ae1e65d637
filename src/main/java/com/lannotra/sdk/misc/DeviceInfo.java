/*
 * Collects device facts from Android system services: the active network's kind, a device
 * identifier with fallbacks, the SIM operator, the screen size and build strings. Each method
 * reads fresh values on every call, and no state is kept beyond the context. getDeviceId can fall
 * back to Data's installation id, so Data.init must have run if the earlier sources come back
 * empty.
 */
package com.lannotra.sdk.misc;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.lannotra.sdk.data.Data;

import java.util.AbstractMap;
import java.util.Map;

public class DeviceInfo {

    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * Declaration order puts MOBILE_4G before MOBILE_3G, so ordinal() does not rank connection
     * speed.
     */
    public enum NetworkType {
        UNAVAILABLE, ETHERNET, WIMAX, BLUETOOTH, MOBILE_2G,
        MOBILE_4G, MOBILE_3G, MOBILE_UNKNOW, WIFI
    }

    public NetworkType getNetworkType() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        NetworkType networkType = NetworkType.UNAVAILABLE;
        // No active network, or one reported as unavailable, leaves UNAVAILABLE.
        if (networkInfo != null && networkInfo.isAvailable()) {
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = NetworkType.WIFI;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile connections are graded by radio subtype: for example HSPAP gives
                    // MOBILE_3G and LTE gives MOBILE_4G, while any subtype not listed becomes
                    // MOBILE_UNKNOW.
                    int subType = networkInfo.getSubtype();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = NetworkType.MOBILE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = NetworkType.MOBILE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = NetworkType.MOBILE_4G;
                            break;
                        default:
                            networkType = NetworkType.MOBILE_UNKNOW;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = NetworkType.ETHERNET;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    networkType = NetworkType.WIMAX;
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    networkType = NetworkType.BLUETOOTH;
                    break;
                // Any connection type not listed is reported as UNAVAILABLE even though a network
                // is up.
                default:
                    networkType = NetworkType.UNAVAILABLE;
                    break;
            }
        }
        return networkType;
    }

    /**
     * Tries identifiers in a fixed order: telephony device id, then Build.SERIAL, then ANDROID_ID,
     * then the stored installation id. The first non-empty one wins (a serial of "unknown" counts as
     * empty). The entry key is the id and the value names its source. The last step never comes
     * back empty, so the result is never null.
     */
    public Map.Entry<String, String> getDeviceId() {
        AbstractMap.SimpleEntry<String, String> id;
        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            id = new AbstractMap.SimpleEntry<String, String>(deviceId, "DEVICE_ID");
        } else {
            String serial = Build.SERIAL;
            if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
                id = new AbstractMap.SimpleEntry<String, String>(serial, "SERIAL");
            } else {
                String androidId =
                        Settings.Secure.getString(mContext.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(androidId)) {
                    id = new AbstractMap.SimpleEntry<String, String>(androidId, "ANDROID_ID");
                } else {
                    // Data creates and stores this id on first use, so this fallback returns the
                    // same value on later calls.
                    String installationId = Data.getInstance().getInstallationId();
                    id = new AbstractMap.SimpleEntry<String, String>(installationId,
                            "INSTALLATION_ID");
                }
            }
        }
        return id;
    }

    public String getSimOperator() {
        // ABSENT is returned whenever the SIM state is anything other than ready.
        String simOperator = "ABSENT";
        TelephonyManager telephonyManager =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
            simOperator = telephonyManager.getSimOperator();
        }
        return simOperator;
    }

    public Point getResolution() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getSize fills the point with the default display's size in pixels as seen in the current
        // orientation.
        display.getSize(point);
        // Always report the resolution in landscape orientation
        if (point.x <= point.y) {
            // For example a portrait reading of 1080 by 1920 becomes 1920 by 1080; a square
            // display swaps to the same values.
            int temp = point.x;
            point.x = point.y;
            point.y = temp;
        }
        return point;
    }

    public String getModel() {
        // Device model string from the build properties.
        return Build.MODEL;
    }

    public String getOSVersion() {
        // User-visible Android release string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }
}
