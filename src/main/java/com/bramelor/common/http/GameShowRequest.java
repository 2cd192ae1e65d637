/*
 * Volley request that sends form parameters and hands the response body to the listener as a
 * string. For URLs carrying the version marker or the kuaiqiang substring, it merges fixed client
 * fields, the caller's parameters and, when a user is logged in, auth fields into JSON,
 * AES-encrypts it into a single encrypt field, and later decrypts the result field of a 200
 * response. Other URLs send the caller's parameters as plain strings. A static cookie store,
 * shared by all instances, saves Set-Cookie headers while parsing and supplies the Cookie header
 * on later requests.
 */
package com.bramelor.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.config.Constants;
import com.ixsatro.common.http.PreferencesCookieStore;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.utils.AesUtils;
import com.bramelor.common.utils.ArrayUtils;
import com.bramelor.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.socialize.utils.Log;
import com.ixsatro.common.model.KillUser;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * T and V only type the listener; the delivered response is always the raw or decrypted String.
 */
public class GameShowRequest<T, V extends Result<T>> extends Request<String> {

    public static final String A_KEY = com.bramelor.zaldato.common.Constants.AES_KEY;
    public static final String SECRET_KEY = com.bramelor.zaldato.common.Constants.SECRET_KEY;
    private Response.Listener<String> mListener;
    private Map<String, String> mRequestBody;
    /**
     * Set only in the encrypted branch; parseNetworkResponse decrypts only when it is true.
     */
    private boolean isEncrypted = false;
    private Context mContext;

    public GameShowRequest(Context context, int method, String url, Map<String, ? extends Object> params,
                           ResponseListener<T, V> listener) {
        // The same listener serves as the error listener given to super and as the success
        // listener stored below.
        super(method, url, listener);
        mContext = context;
        mListener = listener;
        String version = null;
        version = Constants.DASHEN_KILL_VERSION_CODE;

        if (url.contains("?ysx_api_version=2.0") || url.contains("kuaiqiang")) {
            Map<String, Object> para = new HashMap<>();
            para.put("ysx_ua", AndroidUtils.getPhoneInfo());
            para.put("ysx_os", "1");
            para.put("ysx_appid", "YSX_APP_ID_PLACEHOLDER");
            para.put("ysx_appkey", "YSX_APP_KEY_PLACEHOLDER");
            para.put("channel_key", "CHANNEL_KEY_PLACEHOLDER");
            para.put("channel_id", "20141208");
            para.put("ysx_app", "DSHD");
            para.put("ysx_version", "2.5.10");
            para.put("ysx_version_code", version);
            para.put("ysx_build", version);
            para.put("umeng_channel_key", AnalyticsConfig.getChannel(mContext));

            // Caller parameters go in after the fixed fields, so a caller key such as ysx_os
            // replaces the fixed value "1".
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                    para.put(entry.getKey(), entry.getValue());
                }
            }

            KillUser user = GameShowApp.getInstance().getKillUser();
            // Auth fields are added only for a positive uid with a non-empty token, and after the
            // caller's parameters, so they override any caller-supplied token or oid.
            if (user != null && user.getUid() > 0 && !TextUtils.isEmpty(user.getToken())) {
                String token = user.getToken();
                para.put("token", token);
                String request_time = String.valueOf(System.currentTimeMillis());
                para.put("request_time", request_time);
                // secret is MD5(MD5(uid + request_time) + SECRET_KEY) with string concatenation,
                // e.g. uid 42 and time 1500000000000 hash "421500000000000" first.
                String secret = MD5Utils.getMD5String((MD5Utils.getMD5String(user.getUid() + request_time) + SECRET_KEY));
                para.put("secret", secret);
                para.put("oid", String.valueOf(user.getUid()));
            }

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            // Serialized with HTML escaping off and pretty printing on; this exact text is what
            // gets encrypted.
            String text = gson.toJson(para);

            String encrypt = AesUtils.encrypt(A_KEY, text);

            // The server receives only one form field, encrypt, holding the whole payload.
            mRequestBody = new HashMap<>();
            mRequestBody.put("encrypt", encrypt);
            isEncrypted = true;
        } else {
            mRequestBody = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                    // Values are stringified with String.valueOf, so a null value is sent as the
                    // text "null".
                    mRequestBody.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        // 20-second timeout with Volley's default retry count and backoff multiplier.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        setRetryPolicy(policy);

        // The static store is created by the first request that has a context and is then shared
        // by all later requests.
        if (cookieStore == null && mContext != null) {
            cookieStore = new PreferencesCookieStore(mContext);
        }

    }

    public GameShowRequest(Context context, String url, Map<String, ? extends Object> params,
                           ResponseListener<T, V> listener) {
        // Convenience constructor that always uses POST.
        this(context, Method.POST, url, params, listener);
    }

    /**
     * Gson fills this by field name from a body shaped like {"result": "..."}.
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

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        // Header names are matched case-insensitively by prefix so any form of Set-Cookie is
        // stored against this request's URL.
        for (String key : response.headers.keySet()) {
            if (key.toLowerCase().startsWith(SET_COOKIE.toLowerCase())) {
                String cookieString = response.headers.get(key);
                if (cookieStore != null) {
                    cookieStore.handleSetCookie(getUrl(), cookieString);
                }
            }
        }
        try {
            String jsonObj = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Decryption runs only for encrypted requests with status 200 and a non-empty body; if
            // the result field is empty, the raw body is delivered unchanged.
            if (isEncrypted && response.statusCode == 200 && !TextUtils.isEmpty(jsonObj)) {
                SimpleResult result = new Gson().fromJson(jsonObj, SimpleResult.class);
                if (!TextUtils.isEmpty(result.getResult())) {
                    jsonObj = AesUtils.decrypt(A_KEY, result.getResult());
                }
                Log.d("response " + getUrl() + "  jsonObj:\r\n" + jsonObj);
            }

            // Cache entry is derived from the response headers by Volley's standard parser.
            return Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    private static final String SET_COOKIE = "Set-Cookie";

    private static final String COOKIE = "Cookie";

    private static PreferencesCookieStore cookieStore;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> localHeaders;

        // Expired cookies are purged first; when none remain, the default headers are returned
        // instead.
        if (cookieStore != null) {
            cookieStore.clearExpired(new Date());
            List<Cookie> cookies = cookieStore.getCookies();
            if (!ArrayUtils.isEmpty(cookies)) {
                localHeaders = new HashMap<>();
                // When cookies exist, the returned map holds only the Cookie header.
                localHeaders.put(COOKIE, cookieStore.getCookieHeader(getUrl(), cookies));
                return localHeaders;
            }
        }

        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the POST body.
        return mRequestBody;
    }

}
