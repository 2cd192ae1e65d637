/*
 * Builds Volley requests that send form parameters and hand the listener the response body as a
 * raw string. The constructor picks the body format by URL. For marked URLs, all parameters,
 * device and version fields and, for a signed-in user, a signed token are turned into JSON,
 * encrypted with HttpManager.AES_KEY and sent as the single field "encrypt". Other URLs send the
 * caller's values as strings. One static PreferencesCookieStore is shared by all instances:
 * getHeaders sends its cookies, and parseNetworkResponse saves Set-Cookie values and then decrypts
 * the "result" field of encrypted replies.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.MD5Utils;
import com.umeng.analytics.AnalyticsConfig;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppVersionUtils;
import com.ixsatro.common.utils.CollectionUtils;
import com.ixsatro.common.utils.CryptoUtils;
import com.ixsatro.dashen.GameShowApp;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

public class GameShowRequest<T, V extends Result<T>> extends Request {
    public static final String PHONE_INFO_KEY = "ysx_ua";
    public static final String PLATFORM_KEY = "ysx_os";
    @Override
    protected void deliverResponse(Object o) {
        // The class extends the raw Request type, so the parsed value arrives as Object; it is the
        // String built in parseNetworkResponse.
        notifyResponse((String) o);
    }

    private Response.Listener<String> listener;

    private Map<String, String> params;

    private boolean encrypted = false;

    /**
     * Static, so cookies received by any request are sent by every later one; it stays null until
     * a request is constructed with a non-null context, and later contexts are ignored.
     */
    private static PreferencesCookieStore cookieStore;

    private static final String COOKIE_HEADER = "Cookie";

    private static final String SET_COOKIE_HEADER = "Set-Cookie";

    private Context context;

    /**
     * Uses method 1, which Volley defines as POST.
     */
    public GameShowRequest(Context context, String url, Map<String, ? extends Object> params, ResultListener<T, V> listener) {
        this(context, 1, url, params, listener);
    }

    public GameShowRequest(Context context, int method, String url, Map<String, ? extends Object> params, ResultListener<T, V> listener) {
        super(method, url, listener);
        this.context = context;
        this.listener = listener;
        String versionCode = String.valueOf(AppVersionUtils.getVersionCode(context));
        // Only URLs containing this query marker or this substring get the encrypted body; the
        // encrypted flag set below also turns on response decryption.
        if (url.contains("?ysx_api_version=2.0") || url.contains("kuaiqiang")) {
            Map<String, Object> rawParams = new HashMap<String, Object>();
            rawParams.put(PHONE_INFO_KEY, AndroidUtils.getPhoneInfo());
            rawParams.put(PLATFORM_KEY, "1");
            rawParams.put("ysx_appid", "");
            rawParams.put("ysx_appkey", "");
            rawParams.put("channel_key", "");
            rawParams.put("channel_id", "");

            rawParams.put("ysx_version", AppVersionUtils.getVersionName(context));
            rawParams.put("ysx_version_code", versionCode);
            rawParams.put("ysx_build", versionCode);
            rawParams.put("umeng_channel_key", AnalyticsConfig.getChannel(context));

            // Caller parameters are copied after the defaults, so a caller key such as ysx_version
            // replaces the default value.
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                    rawParams.put(entry.getKey(), entry.getValue());
                }
            }

            User user = GameShowApp.getInstance().getCurrentUser();
            // Signing needs a positive uid and a non-empty token; otherwise token, request_time,
            // secret and oid are all left out.
            if (user != null && user.getUid() > 0 && !TextUtils.isEmpty(user.getToken())) {
                rawParams.put("token", user.getToken());
                String time = String.valueOf(System.currentTimeMillis());
                rawParams.put("request_time", time);
                // The uid and the millisecond time are joined as text and hashed, then the hex
                // digest is hashed again with HttpManager.SECRET_KEY appended; for example uid 42
                // and time "1000" hash "421000" first.
                String secret = MD5Utils.getMD5String(MD5Utils.getMD5String(user.getUid() + time) + HttpManager.SECRET_KEY);
                rawParams.put("secret", secret);
                rawParams.put("oid", String.valueOf(user.getUid()));
            }

            // With HTML escaping off, characters such as < and = stay literal in the JSON; pretty
            // printing adds line breaks and indentation to the text that is encrypted.
            Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
            String json = gson.toJson(rawParams);
            String enJson = CryptoUtils.encrypt(HttpManager.AES_KEY, json);

            this.params = new HashMap<String, String>();
            this.params.put("encrypt", enJson);
            encrypted = true;
        } else {
            this.params = new HashMap<String, String>();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                    // Values become strings through String.valueOf, so a null value is sent as the
                    // text "null".
                    this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // 20 second timeout and one retry; a backoff multiplier of 1.0 keeps the same timeout for
        // the retry.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        if (cookieStore == null && context != null) {
            cookieStore = new PreferencesCookieStore(context);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Expired cookies are purged first; clearExpired also drops cookies without an expiry
        // date, so session cookies are not sent.
        if (cookieStore != null) {
            cookieStore.clearExpired(new Date());
            List<Cookie> cookies = cookieStore.getCookies();
            if (!CollectionUtils.isEmpty(cookies)) {
                Map<String, String> headers = new HashMap<String, String>();
                // Returns a map holding only the Cookie header, built for this request's URL; when
                // no cookies are stored, the parent's headers are used instead.
                headers.put(COOKIE_HEADER, cookieStore.getCookieHeader(getUrl(), cookies));
                return headers;
            }
        }
        return super.getHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Header names are compared case-insensitively by prefix, and each match is saved against
        // the request URL before the body is read.
        for (String key : response.headers.keySet()) {
            if (key.toLowerCase().startsWith(SET_COOKIE_HEADER.toLowerCase())) {
                String value = response.headers.get(key);
                if (cookieStore != null) {
                    cookieStore.handleSetCookie(getUrl(), value);
                }
            }
        }
        try {
            // The body is decoded with the charset named in the response headers; an unsupported
            // charset becomes a ParseError.
            String data = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Encrypted responses carry the payload in the "result" field
            if (encrypted && response.statusCode == 200 && !TextUtils.isEmpty(data)) {
                // Only encrypted requests with status 200 and a non-empty body are unwrapped; if
                // the envelope's result field is empty, the undecrypted JSON text is delivered as
                // is.
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(data, SimpleResult.class);
                if (!TextUtils.isEmpty(simpleResult.getResult())) {
                    data = CryptoUtils.decrypt(HttpManager.AES_KEY, simpleResult.getResult());
                }
            }
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Passes the string to the listener given at construction; with a null listener the response
     * is dropped.
     */
    protected void notifyResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    /**
     * Gson target for the envelope of encrypted replies; only its result field is read.
     */
    private class SimpleResult {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

    }
}
