/*
 * Bridges a WebView page to native code: the methods marked @JavascriptInterface let page scripts
 * read device and app details as JSON strings, check for and start a login through IThirdParty,
 * read the profile and request a share. Login is asynchronous. login stores each callback sign
 * with its JS function name in mCallbacks. A later notifyLoginResult call builds one result
 * object, sends it to every stored callback by loading a javascript: URL on the main thread, then
 * empties the map. Bridge methods run on a WebView background thread, so work that touches the
 * third party or the WebView is posted to mHandler, which runs on the main looper.
 */
package com.lannotra.sdk;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lannotra.sdk.common.L;
import com.lannotra.sdk.misc.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class WMJavascriptInterface {
    // internal
    static final String TAG = WMJavascriptInterface.class.getSimpleName();

    public static final String JAVASCRIPT_INTERFACE_NAME = "lannotraSDK";

    // outer
    private final String mAppId;
    private final String mAppKey;
    private final String mChannel;

    final IThirdParty mThirdParty;
    final WebView mWebView;

    /**
     * Bound to the main looper of the WebView's context; both callInMainThread forms and
     * callbackJs post through it.
     */
    private final Handler mHandler;

    // key为callback sign
    // value为login传入的callback name
    private final HashMap<String, String> mCallbacks = new HashMap<>();

    /**
     * The Handler is built from webView's context, so webView must be non-null when this is
     * called.
     */
    public WMJavascriptInterface(String appId, String appKey, String channel, WebView webView, IThirdParty thirdParty) {
        mAppId = appId;
        mAppKey = appKey;
        mChannel = channel;
        mThirdParty = thirdParty;

        mWebView = webView;
        mHandler = new Handler(mWebView.getContext().getMainLooper());
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo(mWebView.getContext());
        JSONObject deviceInfoJSON = new JSONObject();
        try {
            // The entry pairs the id (key) with its id type (value).
            Map.Entry<String, String> deviceId = deviceInfo.getDeviceId();
            deviceInfoJSON.put("device_id", deviceId.getKey());
            deviceInfoJSON.put("device_id_type", deviceId.getValue());
            deviceInfoJSON.put("model", deviceInfo.getModel());
            Point resolution = deviceInfo.getResolution();
            // Joins x and y with an uppercase X; for example, Point(1080, 1920) gives "1080X1920".
            deviceInfoJSON.put("resolution", resolution.x+"X"+resolution.y);
            deviceInfoJSON.put("os", "android");
            deviceInfoJSON.put("os_version", deviceInfo.getOSVersion());
            deviceInfoJSON.put("network_type", deviceInfo.getNetworkType());
            deviceInfoJSON.put("sim", deviceInfo.getSimOperator());
        } catch (JSONException e) {
            // Every key here is a non-null literal, so this path is not expected, and it is turned
            // into an unchecked exception instead of a JSON error.
            throw new IllegalStateException();
        }
        return deviceInfoJSON.toString();
    }

    @JavascriptInterface
    public String getAppInfo() {
        JSONObject appInfoJSON = new JSONObject();

        try {
            appInfoJSON.put("app_id", mAppId);
            appInfoJSON.put("app_key", mAppKey);
            appInfoJSON.put("channel", mChannel);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return appInfoJSON.toString();
    }

    @JavascriptInterface
    public boolean isLoginSupported() {
        return mThirdParty.isLoginSupported();
    }

    @JavascriptInterface
    public void login(String callbackName, String callbackSign) {
        // An empty name is only logged and is still stored below; callbackJs rejects it later,
        // when the result arrives.
        if (TextUtils.isEmpty(callbackName)) {
            Log.e(TAG, "Error callbackName argument for login: " + callbackName);
        }
        // Locked because this runs on a bridge thread while notifyLoginResult iterates and clears
        // the map; a repeated sign replaces the earlier name, so only the latest name gets the
        // result.
        synchronized (mCallbacks) {
            mCallbacks.put(callbackSign, callbackName);
        }

        callInMainThread(new Runnable() {
            @Override
            public void run() {
                mThirdParty.login();
            }
        });
    }

    /**
     * 等待200ms后在主线程中执行runnable
     * @param runnable Runnable
     */
    private void callInMainThread(final Runnable runnable) {
        // The timed wait comes before the post and nothing has been posted yet to wake it, so the
        // caller normally pauses about 200 ms; it then returns right after posting, without
        // waiting for the runnable to run.
        synchronized (runnable) {
            try {
                runnable.wait(200);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        synchronized (runnable) {
                            runnable.notify();
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在主线程中执行callable, 最多等待200ms取得结果, 否则返回null
     */
    private <V> V callInMainThread(final Callable<V> callable) {
        // One-slot holder that carries the value back from the main thread; it stays empty if
        // call() throws or has not finished within 200 ms.
        final ArrayList<V> result = new ArrayList<>(1);

        // The lock is taken before posting, so the main thread's synchronized notify cannot run
        // until wait() releases the monitor, and the wake-up is never lost. If this were called on
        // the main thread itself, the posted task could only run after the return, so the result
        // would be null.
        synchronized (callable) {
            try {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result.add(callable.call());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        synchronized (callable) {
                            callable.notify();
                        }
                    }
                });
                // Releases the monitor and returns on notify or after 200 ms, whichever comes
                // first.
                callable.wait(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // null covers both a timeout and a failed call, so callers must treat it as failure.
        if (result.size() >= 1) {
            return result.get(0);
        } else {
            return null;
        }
    }

    /**
     * Calls the third party directly on the bridge thread; a missing profile gives the empty
     * object "{}".
     */
    @JavascriptInterface
    public String getProfile() {
        Bundle bundle = mThirdParty.getProfile();
        if (null == bundle) {
            return "{}";
        } else {
            return bundleProfileToJSON(bundle).toString();
        }
    }

    /**
     * Missing keys become empty strings, so the object always has all three keys.
     */
    private JSONObject bundleProfileToJSON(Bundle bundle) {
        JSONObject bundleJSON = new JSONObject();
        try {
            bundleJSON.put("uid", bundle.getString("uid", ""));
            bundleJSON.put("name", bundle.getString("name", ""));
            bundleJSON.put("avator", bundle.getString("avator", ""));
        } catch (JSONException e) {
            throw new IllegalStateException();
        }
        return bundleJSON;
    }

    @JavascriptInterface
    public boolean share(String shareInfoStr) {
        boolean shared;

        try {
            JSONObject shareInfoJSON = new JSONObject(shareInfoStr);
            final Bundle shareInfo = new Bundle();

            Iterator<String> iterator = shareInfoJSON.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = shareInfoJSON.getString(key);
                shareInfo.putString(key, value);
            }

            Boolean result = callInMainThread(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return mThirdParty.share(shareInfo);
                }
            });
            // A timeout, an exception and a false result all map to false.
            shared = null != result && result;
        } catch (JSONException e) {
            L.e(TAG, "shareInfoStr is illegal. Its content: " + shareInfoStr);
            shared = false;
        }

        return shared;
    }

    /**
     * Notifies all pending login callbacks; on success the profile is taken from the third party.
     */
    public void notifyLoginResult(String result, String resultData) {
        JSONObject loginResultJSON = new JSONObject();
        try {
            if (result.toUpperCase().equals("SUCCESS")) {
                loginResultJSON.put("state", "SUCCESS");
                loginResultJSON.put("message", "Login success.");

                // With no profile, an empty Bundle yields a profile whose three fields are empty
                // strings.
                Bundle bundle = mThirdParty.getProfile();
                if (null == bundle) {
                    bundle = new Bundle();
                }
                loginResultJSON.put("profile", bundleProfileToJSON(bundle));
            } else if (result.toUpperCase().equals("FAILURE")) {
                loginResultJSON.put("state", "CANCELLED");
                loginResultJSON.put("message", "Login cancelled. " + resultData);
            } else if (result.toUpperCase().equals("CANCELLED")) {
                loginResultJSON.put("state", "CANCELLED");
                loginResultJSON.put("message", "Login cancelled.");
            } else {
                L.e(TAG, "Inner error. Unknown login result.");
                return;
            }
        } catch (JSONException e) {
            throw new IllegalStateException();
        }

        // Holding the lock while posting and clearing makes a concurrent login wait, so its entry
        // is kept for the next result; clearing makes each stored callback receive one result.
        synchronized (mCallbacks) {
            for (Map.Entry<String, String> callback : mCallbacks.entrySet()) {
                callbackJs(callback.getValue(), callback.getKey(), loginResultJSON);
            }
            mCallbacks.clear();
        }
    }

    /**
     * Accepts only dotted identifier paths, with no empty part, no part starting with a digit, and
     * only letters, digits, _ or $; for example, "app.onLogin" passes, while "1cb", "a..b" and
     * "a(b)" fail. The -1 limit keeps trailing empty parts, so "cb." fails.
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || Character.isDigit(part.charAt(0))) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '$') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The name is checked on the main thread before the script is built, because it is the only
     * piece pasted unquoted into the script.
     */
    private void callbackJs(final String callbackName, final String callbackSign, final JSONObject params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isCallbackName(callbackName)) {
                    L.e(TAG, "Error callbackName for js callback: " + callbackName);
                    return;
                }
                // callbackSign and params are passed as escaped JS string literals
                String callbackJs = callbackName + "(" + JSONObject.quote(String.valueOf(callbackSign)) + ", " + JSONObject.quote(params.toString()) + ");";
                L.d(TAG, "Callback js: " + callbackJs);
                // For name "cb" and sign "s1" this loads javascript:cb("s1",
                // "{\"state\":\"CANCELLED\",...}"); the second argument is the JSON as a string,
                // and a null sign becomes the text "null".
                mWebView.loadUrl("javascript:" + callbackJs);
            }
        });
    }
}
