package com.ixsatro.common.http;

import android.content.Context;

/**
 * The request manager the upload service holds: one per process, sending through ApiClient.
 */
public class HttpRequestManager {

    private static HttpRequestManager instance;

    private final ApiClient apiClient;

    private HttpRequestManager(Context context) {
        apiClient = ApiClient.getInstance(context);
    }

    public static synchronized HttpRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpRequestManager(context);
        }
        return instance;
    }
}
