/*
 * Runs HTTP GET requests on a three-thread pool and delivers each body or failure through Response
 * callbacks posted to the main looper of the given context. get builds a query string from the
 * params sorted by key, optionally appends an MD5 sign, joins it to the URL, and hands it to
 * request. request opens a connection without a proxy, applies the timeout and any headers, and
 * maps the status: 200 and 201 return the body, while 401 and other codes throw HttpApiException
 * with a reason. IO failures are classified by checking connectivity at the moment they occur, as
 * network disconnected or server error.
 */
package com.lannotra.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Http {
    // Constants
    private static final int STATUS_OK = 200;
    private static final int STATUS_CREATED = 201;
    private static final int STATUS_UNAUTHORIZED = 401;

    /**
     * Applied separately as both the connect timeout and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000; // milliseconds

    // Variables
    private Context mContext;
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * At most three requests run at once; further ones queue in the executor.
     */
    private final Executor mThreadPool = Executors.newFixedThreadPool(3); // 3 threads.
    private final Handler mHandler;

    public Http(Context context) {
        mContext = context;
        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * Returns at once; a failure raised as HttpApiException goes to onFailure and the body to
     * onSuccess, both on the main thread.
     */
    public void get(final String url, final Map<String, String> params, final Response<String, HttpApiException> response) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String queryString = toParamString(params);
                    String newUrl = joinParams(url, queryString);
                    responseSuccess(response, request(newUrl, Method.GET, null));
                } catch (HttpApiException e) {
                    responseFailure(response, e);
                }
            }
        });
    }

    /**
     * An empty query leaves the url unchanged; for example, "/p" with "a=1" gives "/p?a=1".
     */
    final String joinParams(String url, String queryString) {
        if (!TextUtils.isEmpty(queryString)) {
            url += "?" + queryString;
        }

        return url;
    }

    /**
     * Keys are sorted and used as-is, values are percent-encoded by Uri.encode, and the leading
     * "&" is cut; for example, {b:"x y", a:"1"} gives "a=1&b=x%20y".
     */
    final String toParamString(final Map<String, String> params) {
        String queryString;

        if (null == params || 0 == params.size()) {
            queryString = "";
        } else {
            String[] keys = new String[params.size()];
            params.keySet().toArray(keys);
            Arrays.sort(keys);

            queryString = "";
            for (String key : keys) {
                queryString += ("&" + key + "=" + Uri.encode(params.get(key)));
            }
            queryString = queryString.substring(1);
        }

        return queryString;
    }

    /**
     * The sign covers the sorted query plus "&appkey=<key>", while appkey itself is not sent; for
     * query "a=1" and key K the result is "a=1&sign=" + md5("a=1&appkey=K"). Empty params get no
     * sign.
     */
    final String toParamString(final Map<String, String> params, String appKey) {
        String queryString = toParamString(params);

        if (!TextUtils.isEmpty(queryString)) {
            queryString += ("&sign=" + md5(queryString + "&appkey=" + appKey));
        }

        return queryString;
    }

    /**
     * Produces 32 lowercase hex characters, with each byte zero-padded to two digits, so 0x0a
     * becomes "0a"; the bytes come from the platform default charset.
     */
    private String md5(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                if ((b & 0xFF) < 0x10)
                    hexString.append("0");
                hexString.append(Integer.toHexString(0xFF & b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Android SHOULD support md5.");
        }
    }

    /**
     * Posting moves the callback off the pool thread onto the main thread.
     */
    final void responseSuccess(final Response<String, HttpApiException> response, final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onSuccess(data);
            }
        });
    }

    final void responseFailure(final Response<String, HttpApiException> response, final HttpApiException exception) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onFailure(exception);
            }
        });
    }

    /**
     * Same flow as the unsigned get, except the query is built by the signing toParamString with
     * signKey.
     */
    public void get(final String url, final Map<String, String> params, final String signKey, final Response<String, HttpApiException> response) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String queryString = toParamString(params, signKey);
                    String newUrl = joinParams(url, queryString);
                    responseSuccess(response, request(newUrl, Method.GET, null));
                } catch (HttpApiException e) {
                    responseFailure(response, e);
                }
            }
        });
    }

    /**
     * statusCode stays -1 in the message when connecting fails before a code is read. The body is
     * read inside the return expression, before finally disconnects, and an HttpApiException
     * thrown here is not an IOException, so it escapes unchanged.
     */
    final String request(String url, Method method, Map<String, String> headers) throws HttpApiException {
        HttpURLConnection connection = null;
        int statusCode = -1;

        try {

            // The enum name is upper-cased into the HTTP verb, giving "GET".
            connection = newHttpURLConnection(url, method.toString().toUpperCase(), headers);
            statusCode = getStatusCode(connection);

            if (STATUS_OK == statusCode ||
                STATUS_CREATED == statusCode) {
                return getString(connection.getInputStream());
            } else if (STATUS_UNAUTHORIZED == statusCode) {
                throw new HttpApiException("Unauthorized.").setReason(HttpApiException.REASON_UNAUTHORIZED);
            } else {
                // The error body, or "" when there is none, is included in the message.
                throw new HttpApiException("Status code: " + statusCode + " Error: " + getString(connection.getErrorStream())).setReason(HttpApiException.REASON_SERVER_ERROR);
            }

        } catch (IOException e) {
            // The message is used only when the network turns out to be disconnected.
            throw processCommonIOException(e, "Status code: " + statusCode);
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection newHttpURLConnection(String url, String method, Map<String, String> headers) throws HttpApiException {
        HttpURLConnection connection;
        try {
            // Bypasses any system proxy; opening does not connect yet, that happens when the
            // response code is read.
            connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY); // No proxy for connection.
        } catch (MalformedURLException e) {
            throw new HttpApiException("Illegal url: url" + e).setReason(HttpApiException.REASON_ILLEGAL_URL);
        } catch (IOException e) {
            throw processCommonIOException(e, null);
        }

        try {
            connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            // setRequestMethod rejects only unknown verbs, and Method supplies only GET.
            throw new IllegalStateException(); // Error method. Impossible.
        }

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);

        if (null != headers) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }

        return connection;
    }

    private int getStatusCode(HttpURLConnection connection) throws HttpApiException {
        int statusCode;
        try {
            statusCode = connection.getResponseCode();
        } catch (IOException e) {
            // JVM will throw IOException("Received authentication challenge is null") if 401 Unauthorized
            if ("Received authentication challenge is null".equals(e.getMessage()) ||
                    "No authentication challenges found".equals(e.getMessage())) {
                // The request then reports this as Unauthorized instead of a generic IO failure.
                statusCode = STATUS_UNAUTHORIZED;
            } else {
                throw processCommonIOException(e, null);
            }
        }

        return statusCode;
    }

    /**
     * A null stream, such as a missing error body, yields ""; otherwise the text is decoded as
     * UTF-8 in chunks of 64K chars, and request disconnects afterwards.
     */
    private String getString(InputStream inputStream) throws HttpApiException {
        StringBuilder builder = new StringBuilder();
        if (null == inputStream) {
            return "";
        }
        try {
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");

            char[] cache = new char[1024*64];
            int len;
            while ((len = reader.read(cache)) != -1) {
                builder.append(cache, 0, len);
            }
        } catch (UnsupportedEncodingException e) {
            throw new HttpApiException("Unsupported encoding.", e).setReason(HttpApiException.REASON_SERVER_ERROR);
        } catch (IOException e) {
            throw processCommonIOException(e, null);
        }

        return builder.toString();
    }

    /**
     * Checks the active network when the failure happens. msg replaces the default text only in
     * the disconnected case; a connected device always gets "Server error." The IOException is
     * kept as the cause in both cases.
     */
    private HttpApiException processCommonIOException(IOException e, String msg) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        HttpApiException exception;
        if (null == networkInfo || !networkInfo.isConnected()) {
            if (TextUtils.isEmpty(msg)) {
                msg = "Network disconnected.";
            }
            exception = (new HttpApiException(msg, e)).setReason(HttpApiException.REASON_NETWORK_DISCONNECTED);
        } else {
            exception = (new HttpApiException("Server error.", e)).setReason(HttpApiException.REASON_SERVER_ERROR);
        }
        return exception;
    }

    /**
     * Each constant's name is sent as the HTTP verb by request.
     */
    enum Method {
        GET
    }

    // Nested classes
    public class HttpApiException extends Exception {
        /**
         * Holds one of the REASON_ constants, or null if setReason was never called.
         */
        private String mReason;

        public HttpApiException() {
            super();
        }

        public HttpApiException(String detailMessage) {
            super(detailMessage);
        }

        public HttpApiException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public HttpApiException(Throwable throwable) {
            super(throwable);
        }

        /**
         * Returns this so a throw site can create, tag and throw in one expression.
         */
        public HttpApiException setReason(String reason) {
            mReason = reason;
            return this;
        }

        public String getReason() {
            return mReason;
        }

        /**
         * Reason values passed to setReason; each is a plain text label.
         */
        public static final String REASON_NETWORK_DISCONNECTED = "Network disconnected.";
        public static final String REASON_REQUEST_TIMEOUT = "Request timeout.";
        public static final String REASON_SERVER_ERROR = "Server error.";
        public static final String REASON_UNAUTHORIZED = "Unauthorized.";
        public static final String REASON_ILLEGAL_URL = "Illegal url";
    }
}
