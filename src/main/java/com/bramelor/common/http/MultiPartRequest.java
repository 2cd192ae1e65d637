/*
 * Extends GameShowRequest so it can carry files as well as string parameters; MultiPartStack
 * checks getFiles to decide whether to send the request as multipart.
 */
package com.bramelor.common.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.ixsatro.common.http.rs.Result;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MultiPartRequest<T, V extends Result<T>> extends GameShowRequest<T, V> {
    private Map<String, File> mMultiFiles;

    public MultiPartRequest(Context context, int method, String url, Map<String, String> requestBody, ResponseListener<T, V> listener) {
        super(context, method, url, requestBody, listener);
    }

    public MultiPartRequest(Context context, String url, Map<String, String> requestBody, ResponseListener<T, V> listener) {
        this(context, Method.POST, url, requestBody, listener);
    }

    public void addFile(String key, File value) {
        // Null or nonexistent files are silently dropped, and the map is created on the first
        // accepted file.
        if (value == null || !value.exists()) {
            return;
        }
        if (mMultiFiles == null) {
            mMultiFiles = new HashMap<String, File>();
        }
        mMultiFiles.put(key, value);
    }

    public void addFiles(Map<String, File> values) {
        // Replaces any files added earlier and keeps the caller's map itself, without checking the
        // entries.
        mMultiFiles = values;
    }

    public Map<String, File> getFiles() {
        return mMultiFiles;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    public String getBodyContentType() {
        // Returning null stops the stack from adding its own Content-Type header, so the multipart
        // entity's type, which carries the boundary, is what gets sent.
        return null;
    }
}
