/*
 * Builds a Volley request that hides its real parameters: the caller's map is merged with fixed
 * client fields and, for a logged-in user, a token and an MD5 signature. The result is serialized
 * to JSON, AES-encrypted and sent as one form field. Responses pass back through the same class:
 * Set-Cookie headers go into a static cookie store shared by every instance, a JSON body's
 * "result" field is AES-decrypted, and the plain string goes to the listener. On later requests,
 * getHeaders reads the same store and attaches any unexpired cookies.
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

import org.apache.http.HttpStatus;
import org.apache.http.cookie.Cookie;

public class KillRequest<T, V extends Result<T>> extends Request<String> {

    /**
     * Shared AES key that encrypts the outgoing JSON and decrypts the response's "result" field,
     * so both directions depend on it.
     */
    public static final String A_KEY = com.bramelor.zaldato.common.Constants.AES_KEY;

    /**
     * Salt appended in the second MD5 round of the request signature built in the constructor.
     */
    public static final String SECRET_KEY = com.bramelor.zaldato.common.Constants.SECRET_KEY;


    /**
     * Set-Cookie
     */
    private static final String SET_COOKIE = "Set-Cookie";

    /**
     * Cookie
     */
    private static final String COOKIE = "Cookie";

    /**
     * Static, so one store serves all instances; it is created from the first non-null context,
     * and requests built before that neither save nor send cookies.
     */
    private static PreferencesCookieStore cookieStore;
    private Context mContext;
    private Map<String, String> mRequestBody;
    private Response.Listener<String> mListener;
    /**
     * The constructor always sets this to true; parseNetworkResponse only decrypts when it is set.
     */
    private boolean isEncrypted = false;

    public KillRequest(Context context, int method, String url, Map<String, ?> requestBody, ResponseListener<T, V> listener) {
        super(method, url, listener);
        mContext = context;
        mListener = listener;
        String versionCode = Constants.DASHEN_KILL_VERSION_CODE;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ysx_ua", AndroidUtils.getPhoneInfo());
        map.put("ysx_os", "1");
        map.put("ysx_appid", "YOUR_APP_ID");
        map.put("ysx_appkey", "YOUR_APP_KEY");
        map.put("channel_key", "YOUR_CHANNEL_KEY");
        map.put("channel_id", "20141208");
        map.put("ysx_app", "DSHD");
        map.put("ysx_version", "2.5.10");
        map.put("ysx_version_code", versionCode);
        map.put("ysx_build", versionCode);
        map.put("umeng_channel_key", AnalyticsConfig.getChannel(mContext));
        // Caller entries are written after the fixed fields, so a caller key such as "ysx_os"
        // replaces the default value.
        if (requestBody != null && !requestBody.isEmpty()) {
            for (Map.Entry<String, ?> entry : requestBody.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }

        KillUser user = GameShowApp.getInstance().getKillUser();
        // Only a user with a positive uid and a non-empty token is signed; these puts come after
        // the caller's entries, so they win on equal keys.
        if (user != null && user.getUid() > 0 && !TextUtils.isEmpty(user.getToken())) {
            map.put("token", user.getToken());
            String request_time = String.valueOf(System.currentTimeMillis());
            map.put("request_time", request_time);
            // The signature is MD5(MD5(uid + request_time) + SECRET_KEY); for example, uid 42 and
            // request_time "1234" hash the string "421234" first, and that hex digest plus the key
            // is hashed again.
            String encrypt_uid = MD5Utils.getMD5String(String.valueOf(user.getUid()) + request_time);
            encrypt_uid = MD5Utils.getMD5String(encrypt_uid + SECRET_KEY);
            map.put("secret", encrypt_uid);
            map.put("oid", String.valueOf(user.getUid()));
        }

        // HTML escaping is disabled, so characters like '<' or '=' stay literal in the JSON that
        // gets encrypted.
        String str = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(map);
        String au = AesUtils.encrypt(A_KEY, str);
        mRequestBody = new HashMap<String, String>();
        // The server receives only this single "encrypt" field; getParams returns this map.
        mRequestBody.put("encrypt", au);
        isEncrypted = true;
        // 20000 ms timeout and one retry; with backoff 1.0 the retry's timeout grows to 20000 +
        // 20000 × 1.0 = 40000 ms.
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        if (cookieStore == null && context != null) {
            cookieStore = new PreferencesCookieStore(context);
        }
    }

    public KillRequest(Context context, String url,
                       Map<String, ?> requestBody, ResponseListener<T, V> listener) {
        this(context, Request.Method.POST, url, requestBody, listener);

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Matching is a case-insensitive prefix test, so "set-cookie" also matches; each matching
        // value is stored against this request's URL.
        for (String key : response.headers.keySet()) {
            if (key.toLowerCase().startsWith(SET_COOKIE.toLowerCase())) {
                String cookie = response.headers.get(key);
                if (cookieStore != null) {
                    cookieStore.handleSetCookie(getUrl(), cookie);
                }
            }
        }
        Response<String> result;
        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when none is given.
            String jsonObj = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Only a 200 response with a non-empty body is decrypted; other statuses reach the
            // listener as raw text.
            if (isEncrypted && response.statusCode == HttpStatus.SC_OK && !TextUtils.isEmpty(jsonObj)) {
                Gson gson = new Gson();
                SimpleResult simpleResult = gson.fromJson(jsonObj, SimpleResult.class);
                // If "result" is missing or empty, jsonObj keeps the raw body unchanged.
                if (!TextUtils.isEmpty(simpleResult.getResult())) {
                    jsonObj = AesUtils.decrypt(A_KEY, simpleResult.getResult());
                }
                Log.d("response " + getUrl() + "  jsonObj:\r\n" + jsonObj);
            }
            result = Response.success(jsonObj, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener receives the decrypted JSON string; turning it into T or V is left to
        // ResponseListener.
        if (mListener != null) {
            mListener.onResponse(response);
        }

    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Expired cookies are purged against the current time before reading, so they are never
        // sent.
        if (cookieStore != null) {
            cookieStore.clearExpired(new Date());
            List<Cookie> cookies = cookieStore.getCookies();
            // When cookies remain, the map returned holds only the Cookie header; otherwise the
            // base class's headers are used.
            if (!ArrayUtils.isEmpty(cookies)) {
                Map<String, String> params = new HashMap<String, String>();
                String cookiestr = cookieStore.getCookieHeader(getUrl(), cookies);
                params.put(COOKIE, cookiestr);
                return params;
            }
        }
        return super.getHeaders();
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this single-entry map into the POST body.
        return mRequestBody;
    }

    /**
     * Gson target for the encrypted response envelope, which carries its ciphertext in "result".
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
