/*
 * Builds Volley string requests for the game show API, attaching stored cookies on the way out and
 * saving Set-Cookie headers on the way back through a PreferencesCookieStore that all instances
 * share. The constructor decides the body format: versioned API URLs get their parameters wrapped
 * with device, version and login fields into one encrypted JSON field, while other URLs send the
 * caller's parameters as plain strings. parseNetworkResponse decrypts replies to encrypted
 * requests before deliverResponse passes the text to the RequestCallback, which also acts as
 * Volley's error listener.
 */
package com.ixsatro.gameshow.http;

import android.content.Context;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.MD5Utils;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixsatro.gameshow.GameShowApp;
import com.ixsatro.gameshow.http.rs.Result;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.CollectionUtils;
import com.ixsatro.gameshow.tools.CryptoUtil;
import com.ixsatro.gameshow.tools.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public class GameShowRequest<T, V extends Result<T>> extends Request {
    private Map<String, String> params;
    private Context context;
    private Response.Listener<String> listener;
    private boolean encrypted = false;

    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    private static final String COOKIE_HEADER = "Cookie";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    private static PreferencesCookieStore cookieStore;

    public GameShowRequest(Context context, String url, Map<String, ?
            extends Object> params, RequestCallback<T, V> listener) {
        this(context, Method.POST, url, params, listener);
    }

    public GameShowRequest(Context context, int method, String url, Map<String,
            ? extends Object> params, RequestCallback<T, V> listener) {
        // The same callback goes to Volley as the error listener and is also kept as the success
        // listener, so one object receives both outcomes.
        super(method, url, listener);
        this.context = context;
        this.listener = listener;
        String versionCode = String.valueOf(DensityUtils.getVersionCode(this.context));
        // Either URL marker selects the encrypted envelope, and every other URL takes the plain
        // branch below.
        if (url.contains("?ysx_api_version=2.0") || url.contains("kuaiqiang")) {
            HashMap<Object, Object> requestHashMap = new HashMap<>();
            String phoneInfo = AndroidUtils.getPhoneInfo();
            requestHashMap.put(EMPTY_A, phoneInfo);
            requestHashMap.put(EMPTY_B, "1");
            requestHashMap.put("ysx_appid", "");
            requestHashMap.put("ysx_appkey", "");
            requestHashMap.put("channel_key", "");
            requestHashMap.put("channel_id", "");
            requestHashMap.put("ysx_version", DensityUtils.getVersionName(this.context));
            requestHashMap.put("ysx_version_code", versionCode);
            requestHashMap.put("ysx_build", versionCode);
            String channel_id = com.umeng.analytics.a_2.b(this.context);
            requestHashMap.put("umeng_channel_key", channel_id);
            // Caller parameters are merged after the default fields, so a caller key with the same
            // name replaces the default value.
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    requestHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            GameShowApp app = GameShowApp.getInstance();
            User user = app.getUser();
            // Login fields are added only when the uid is above 0 and the token is non-empty. They
            // are the token, the send time in milliseconds and a secret made by MD5-hashing the
            // uid followed by that time and then hashing again; for example, uid 42 at time 1000
            // first hashes "421000".
            if (user != null && user.getUid() > 0) {
                String token = user.getToken();
                if (!TextUtils.isEmpty(token)) {
                    requestHashMap.put("token", token);
                    String requestTime = String.valueOf(System.currentTimeMillis());
                    requestHashMap.put("request_time", requestTime);
                    String secret = MD5Utils.getMD5String(MD5Utils.getMD5String(user.getUid() + requestTime) + "");
                    requestHashMap.put("secret", secret);
                    requestHashMap.put(EMPTY_B, String.valueOf(user.getUid()));
                }
            }

            // The whole map is serialized with HTML escaping off and then encrypted, so the server
            // receives only the single encrypt parameter.
            String requestJson = new GsonBuilder().disableHtmlEscaping().
                    setPrettyPrinting().create()
                    .toJson(requestHashMap);
            String encrypted = CryptoUtil.encrypt(EMPTY_B, requestJson);
            this.params = new HashMap<>();
            this.params.put("encrypt", encrypted);

            this.encrypted = true;
        } else {
            this.params = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // String.valueOf turns each value into text, so an Integer 2 becomes "2" and a
                    // null value becomes "null".
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        //设置了 volley 请求的超时时间以及请求失败重试次数
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // The store is static and is made once from the first non-null context, so every later
        // request shares it whatever its context.
        if (cookieStore == null && this.context != null) {
            cookieStore = new PreferencesCookieStore(this.context);
        }

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> responseHeaders = response.headers;
        Set<String> headerNames = responseHeaders.keySet();
        Iterator<String> iterator = headerNames.iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            // Header names are compared in lower case by prefix, so any capitalization of
            // Set-Cookie matches, and each value is stored against this request's URL.
            if (name.toLowerCase().startsWith(SET_COOKIE_HEADER.toLowerCase())) {
                String value = responseHeaders.get(name);
                if (cookieStore != null) {
                    cookieStore.addCookie(getUrl(), value);
                }
            }
        }
        // decode the body with the charset given in the response headers
        Response<String> result;
        try {
            String responseStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Only encrypted requests with status 200 and a non-empty body are unwrapped. The body
            // must be JSON with a result field, whose decrypted text replaces the body, and an
            // empty result leaves the raw body in place.
            if (encrypted && response.statusCode == 200 && !TextUtils.isEmpty(responseStr)) {
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(responseStr,
                        SimpleResult.class);
                if (!TextUtils.isEmpty(simpleResult.getResult())) {
                    responseStr = CryptoUtil.decrypt(EMPTY_B, simpleResult.getResult());
                }
            }
            result = Response.success(responseStr, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset becomes a ParseError, which Volley passes to deliverError and
            // on to the callback.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    private class SimpleResult {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    @Override
    protected void deliverResponse(Object responseJson) {
        notifyListener((String) responseJson);
    }

    protected void notifyListener(String responseJson) {
        if (listener != null) {
            listener.onResponse(responseJson);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = null;
        if (cookieStore != null) {
            cookieStore.clearExpired(new Date());
            List<Cookie> cookies = cookieStore.getCookies();
            if (!CollectionUtils.isEmpty(cookies)) {
                headers = new HashMap<>();
                String cookieValue = cookieStore.getCookieHeader(getUrl(), cookies);
                headers.put(COOKIE_HEADER, cookieValue);

            } else {
                headers = super.getHeaders();
            }
        } else {
            headers = super.getHeaders();
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

}
