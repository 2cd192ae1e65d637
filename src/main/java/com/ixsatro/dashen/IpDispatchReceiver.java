/*
 * Reacts to connectivity broadcasts by refreshing a stored server address. When the broadcast
 * reports an available network, a background thread fetches GET_URL and saveDnsResult stores the
 * first entry of the response's sug array under the get_dns preference. When there is no
 * connectivity, that preference is reset to an empty string.
 */
package com.ixsatro.dashen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ixsatro.common.http.HttpUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpDispatchReceiver extends BroadcastReceiver {

    public static String PUSH_URL = "http://dispatch.example/push";
    public static String GET_URL = "http://dispatch.example/get";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);

        boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        // The HTTP request runs on its own thread because onReceive is called on the main thread.
        if (networkInfo != null && networkInfo.isAvailable() && !noConnection) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String response = HttpUtils.get(GET_URL);
                    saveDnsResult(context.getApplicationContext(), response);
                }
            }).start();
        } else {
            PreferenceUtils.putString(context, "get_dns", "");
        }
    }

    public void logInfo(String key, Object value) {
        if (value != null) {
            LogUtils.d("LiveInfo", key + " : " + value.toString());
        }
    }

    /**
     * An empty response, malformed JSON or an empty sug array leaves dns empty, and then nothing
     * is written, so the previous get_dns value stays. Example: a response of {"sug":["a","b"]}
     * stores a.
     */
    private void saveDnsResult(Context context, String respone) {
        String dns = "";
        if (!TextUtils.isEmpty(respone)) {
            try {
                JSONObject jsonObj = new JSONObject(respone);
                JSONArray jsonArray = jsonObj.getJSONArray("sug");
                if (jsonArray != null && jsonArray.length() > 0) {
                    dns = jsonArray.get(0).toString();
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
        if (!TextUtils.isEmpty(dns)) {
            PreferenceUtils.putString(context, "get_dns", dns);
            LogUtils.d("LiveInfo", "dns:" + dns);
        }
    }
}
