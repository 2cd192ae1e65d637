package com.bramelor.common.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The Apache HttpClient the multipart uploads go through, shared by all requests.
 */
public class HttpUtils {

    /** Default connect and read timeout, in ms. */
    public static final int DEFAULT_TIMEOUT = 20000;

    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
            setupHttpParams(DEFAULT_TIMEOUT, client.getParams());
            httpClient = client;
        }
        return httpClient;
    }

    /** Sets the connect and read timeouts of params to timeout ms. */
    public static void setupHttpParams(int timeout, HttpParams params) {
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }
}
