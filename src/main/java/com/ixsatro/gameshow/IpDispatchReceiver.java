/*
 * Reacts to connectivity broadcasts by maintaining the "get_dns" preference. When no network is
 * available it resets the value to an empty string; otherwise it starts a new thread running
 * DnsDispatchRunnable with this receiver and the context. parseDnsResponse stores the first entry
 * of a JSON response's "sug" array under the same key.
 */
package com.ixsatro.gameshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpDispatchReceiver extends BroadcastReceiver {
    public static String PUSH_URL = "http://live-dispatch.example/push";
    public static String GET_URL = "http://live-dispatch.example/get";

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // A missing NetworkInfo, an unavailable network or the no-connectivity flag each count as
        // offline.
        if (info == null || !info.isAvailable() || noConnectivity) {
            PreferencesUtils.putString(context, "get_dns", "");
        } else {
            new Thread(new DnsDispatchRunnable(this, context)).start();
        }
    }

    public void logInfo(String key, Object value) {
        if (value != null) {
            LogUtils.i("LiveInfo", key + " : " + value.toString());
        }
    }

    private void parseDnsResponse(Context context, String jsonString) {
        String dns = "";
        // Empty input, malformed JSON or an empty "sug" array leave dns empty, so the stored value
        // stays as it was. For example, {"sug":["a","b"]} stores "a".
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray sugArr = jsonObject.getJSONArray("sug");
                if (sugArr != null && sugArr.length() > 0) {
                    dns = sugArr.get(0).toString();
                }
            } catch (JSONException e) {
            }
        }
        if (!TextUtils.isEmpty(dns)) {
            PreferencesUtils.putString(context, "get_dns", dns);
            LogUtils.i("LiveInfo", "dns" + ":" + dns);
        }
    }
}
