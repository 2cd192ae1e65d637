package com.ixsatro.common.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain blocking HTTP helpers (call them off the main thread).
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GETs the url and returns the body, or null when the request fails or answers non-2xx.
     */
    public static String get(String url) {
        try {
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
