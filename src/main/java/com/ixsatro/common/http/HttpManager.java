/*
 * Holds the shared OkHttp client and the helpers that shape the app's API requests and read the
 * responses. buildParams merges client info, caller values and, on encrypted URLs, the logged-in
 * user's token and signature, then replaces the whole map with one AES-encrypted encrypt field.
 * ResponseCallback reverses this on the way back: it decrypts bodies from those URLs, parses them
 * with HttpUtils and delivers the outcome to a Callback on the main thread. The keys are read from
 * api.properties on the class path once, when the class loads. getInstance keeps one instance
 * bound to the application context, and cancelRequests cancels calls on the static client by tag.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.AnalyticsConfig;
import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.http.rs.EncryptResult;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AesUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FileHashUtils;
import com.ixsatro.common.utils.HttpUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.GameShowApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class HttpManager {

    public static final String PARAM_KEY_FIRST = "";
    public static final String PARAM_KEY_SECOND = "";

    /**
     * The constructor replaces this client, and getClient and cancelRequests use whichever client
     * is current.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * Settings of the API server (api.properties on the class path, shared with the stand-in
     * server in stubs/api-server): the AES key of the "encrypt" field and the salt of "secret".
     */
    private static final Properties SETTINGS = loadSettings();
    /**
     * Read once at class load; a missing file or property gives the default written here.
     */
    public static final String AES_KEY = SETTINGS.getProperty("aes_key", "");
    public static final String SECRET_KEY = SETTINGS.getProperty("secret_key", "");

    private static HttpManager instance;
    private Context context;

    /**
     * Returns empty Properties when the resource is absent; a read error is logged, and whatever
     * was loaded so far is returned.
     */
    private static Properties loadSettings() {
        Properties properties = new Properties();
        InputStream in = HttpManager.class.getResourceAsStream("/api.properties");
        if (in != null) {
            try {
                properties.load(in);
                in.close();
            } catch (IOException e) {
                LogUtils.e("HttpManager", LogUtils.getStackTraceString(e));
            }
        }
        return properties;
    }

    /**
     * Synchronized so only one instance is created; the first caller's context is stored as its
     * application context, and later contexts are ignored.
     */
    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public void activateAnchor(int uid, Callback<ActivationAnchorResult> callback) {
        // Forwards to ApiClient with the stored application context.
        ApiClient.getInstance(context).activateAnchor(uid, callback);
    }

    /**
     * Adapts an OkHttp callback to the app's Callback. A call that is not cancelled ends in
     * onCallback with either the parsed result or a blank V that holds an error code.
     */
    static class ResponseCallback<T, V extends Result<T>> implements okhttp3.Callback {
        private final String TAG = ResponseCallback.class.getSimpleName();

        /**
         * Used to parse success bodies and instantiated for error results, so it needs an
         * accessible no-argument constructor.
         */
        private Class<V> resultClass;
        private Callback<V> callback;
        /**
         * Posts callbacks to the main thread; when it is null, callbacks run on whichever thread
         * delivered the response.
         */
        private Handler handler;

        public ResponseCallback(Handler handler, Class<V> resultClass, Callback<V> callback) {
            this.resultClass = resultClass;
            this.callback = callback;
            this.handler = handler;
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Cancelled calls end silently, and the caller gets no callback.
            if (call.isCanceled()) {
                LogUtils.debug("Url['" + call.request().url() + "'] is canceled.");
                return;
            }

            // A non-2xx status becomes a failure whose result carries that HTTP code, for example
            // 404.
            if (!response.isSuccessful()) {
                int code = response.code();
                notifyFailure(call, code, new Exception("Response code is not 2xx.[return " + code + "" + response.message() + " ]"));
                return;
            }

            // The body can be read only once, so it is kept as text for both parsing and the error
            // log.
            String body = response.body().string();
            try {
                String url = call.request().url().toString();
                // Only bodies from encrypted URLs are unwrapped; empty bodies skip decryption and
                // go straight to parsing.
                if (isEncryptedUrl(url) && !TextUtils.isEmpty(body)) {
                    body = decryptResponse(body);
                }
                final V result = HttpUtils.fromJson(body, resultClass);

                runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.debug("Url['" + call.request().url() + "'] is failed. \r\n jsonObj -> " + body);
                // Decrypt and parse errors are routed through onFailure, so they report
                // SERVER_ERROR_CODE instead of the HTTP status.
                onFailure(call, new IOException(e));
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) {
                LogUtils.debug("Url['" + call.request().url() + "'] is canceled.");
                return;
            }

            notifyFailure(call, ErrorMessages.SERVER_ERROR_CODE, e);
        }

        /**
         * Logs the error, then builds a blank V with only the result code set; if instantiation
         * fails, the callback receives null.
         */
        private void notifyFailure(Call call, int code, Exception e) {

            String logPrefix = "Url['" + call.request().url() + "]";
            LogUtils.e(TAG, logPrefix + LogUtils.getStackTraceString(e));

            V result = null;
            try {
                result = resultClass.newInstance();
                result.setResult_code(code);
            } catch (InstantiationException e1) {
                LogUtils.e(TAG, logPrefix + LogUtils.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                LogUtils.e(TAG, logPrefix + LogUtils.getStackTraceString(e1));
            }

            final V finalResult = result;

            runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(finalResult);
                    }
                }
            });
        }

        /**
         * Runs the task inline when already on the main thread or when no handler was given;
         * otherwise it posts the task to the handler.
         */
        public void runOnMainThread(Runnable runnable) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                runnable.run();
            } else {
                if (handler != null) {
                    handler.post(runnable);
                } else {
                    runnable.run();
                }
            }
        }

    }

    /**
     * Each construction replaces the static client, so calls made on an earlier client are no
     * longer reached by cancelRequests.
     */
    public HttpManager() {
        client = new OkHttpClient.Builder().build();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * A null tag cancels every queued and running call; otherwise only calls whose request tag
     * equals the given tag are cancelled. The dispatcher lists queued and running calls
     * separately, so both are walked.
     */
    public static void cancelRequests(String tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag == null) {
                call.cancel();
            } else if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag == null) {
                call.cancel();
            } else if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        System.out.println("===cancel====tag[" + tag + "]");
    }


    /**
     * Serialises params as pretty-printed JSON without HTML escaping, so characters such as < and
     * = stay literal, then AES-encrypts the JSON with AES_KEY; null params give null.
     */
    protected static String encryptParams(HashMap<String, String> params) {
        return (params != null) ? AesUtils.encrypt(AES_KEY, new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
                .toJson(params)) : null;
    }

    /**
     * Expects a JSON wrapper with a result field; an empty result returns the body unchanged, and
     * otherwise the decrypted text replaces the body.
     */
    protected static String decryptResponse(String body) {
        EncryptResult result = new Gson().fromJson(body, EncryptResult.class);
        return !TextUtils.isEmpty(result.getResult()) ? AesUtils.decrypt(AES_KEY, result.getResult()) : body;
    }

    /**
     * Substring test on the full URL, query included.
     */
    protected static boolean isEncryptedUrl(String url) {
        return url.contains("?ysx_api_version=2.0") || url.contains("kuaiqiang");
    }

    /**
     * Requires a current user, because the first put calls getUid on it. Builds the same signed
     * fields as buildParams and returns them encrypted.
     */
    public static String buildUserInfoJson(Context context) {
        User user = GameShowApp.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        String requestTime = String.valueOf(System.currentTimeMillis());
        params.put("oid", String.valueOf(user.getUid()));
        params.put("request_time", requestTime);
        // The uid and timestamp are joined as text before hashing: uid 42 and time 1000 give
        // hash(hash("421000") + SECRET_KEY).
        params.put("secret", FileHashUtils.hash(FileHashUtils.hash(user.getUid() + requestTime) + SECRET_KEY));
        params.put("token", user.getToken());
        params.put("ysx_build", String.valueOf(DensityUtils.getVersionCode(context)));

        String encryptedJson = AesUtils.encrypt(AES_KEY, new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()
                .toJson(params));
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(encryptedJson);
        encryptedJson = matcher.replaceAll("");
        return encryptedJson;
    }

    /**
     * Returns the map to send for url. Base client fields go in first, then caller values, which
     * override base keys of the same name.
     */
    protected static Map<String, String> buildParams(Context context, String url, Map<String, ? extends Object> params) {

        String versionCode = String.valueOf(DensityUtils.getVersionCode(context));

        HashMap<String, String> allParams = new HashMap<>();
        allParams.put("ysx_ua", DensityUtils.getClientInfo());
        allParams.put("ysx_os", "1");
        allParams.put("ysx_appid", "");
        allParams.put("ysx_appkey", "");
        allParams.put("channel_key", "");
        allParams.put("channel_id", "");
        allParams.put("ysx_version", DensityUtils.getVersionName(context));
        allParams.put("ysx_version_code", versionCode);
        allParams.put("ysx_build", versionCode);
        allParams.put("umeng_channel_key", AnalyticsConfig.getChannel(context));

        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                // Entries with null values are dropped, so they neither override a base field nor
                // get sent.
                if (entry.getValue() != null) {
                    allParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }

        // On encrypted URLs, auth fields are added only for a logged-in user, meaning a uid above
        // 0 and a non-empty token. They are added before encryption so they travel inside the
        // ciphertext.
        if (isEncryptedUrl(url)) {

            User user = GameShowApp.getInstance().getCurrentUser();
            if (user != null && user.getUid() > 0 && !TextUtils.isEmpty(user.getToken())) {
                allParams.put("token", user.getToken());
                String requestTime = String.valueOf(System.currentTimeMillis());
                allParams.put("request_time", requestTime);
                allParams.put("secret", FileHashUtils.hash(FileHashUtils.hash(user.getUid() + requestTime) + SECRET_KEY));
                allParams.put("oid", String.valueOf(user.getUid()));
            }

            String encryptedJson = encryptParams(allParams);
            // Cleared so that no field is also sent in plain text beside the ciphertext;
            // afterwards the map holds only the key encrypt.
            allParams.clear();
            allParams.put("encrypt", encryptedJson);
        } else if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ? extends Object> entry : params.entrySet()) {
                allParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return allParams;

    }
}
