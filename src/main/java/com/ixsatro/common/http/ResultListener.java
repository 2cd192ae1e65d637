/*
 * Every Volley outcome ends as one typed result passed to the callback: onResponse parses the body
 * with Gson, onErrorResponse builds a failure result, and both paths go through deliver.
 */
package com.ixsatro.common.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixsatro.common.http.rs.Result;

/**
 * Listener of a GameShowRequest: parses the (already decrypted) answer into the result class and
 * hands it to the callback; a failed request becomes a result with code 99999.
 */
public class ResultListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {

    private final Class<V> resultClass;
    private final Callback<V> callback;

    public ResultListener(Class<V> resultClass, Callback<V> callback) {
        this.resultClass = resultClass;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        V result;
        try {
            result = new Gson().fromJson(response, resultClass);
        } catch (RuntimeException e) {
            result = null;
        }
        // An empty body makes Gson return null and malformed JSON throws into the catch above, so
        // both cases become an UNKNOWN_CODE failure.
        if (result == null) {
            result = failure(ErrorMessages.UNKNOWN_CODE);
        }
        deliver(result);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        deliver(failure(ErrorMessages.SERVER_ERROR_CODE));
    }

    private V failure(int code) {
        try {
            // Reflection needs an accessible no-argument constructor on the result class; when
            // that fails this returns null, and the callback receives null.
            V result = resultClass.newInstance();
            result.setResult_code(code);
            return result;
        } catch (InstantiationException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    private void deliver(V result) {
        // With no callback the result is simply dropped.
        if (callback != null) {
            callback.onCallback(result);
        }
    }
}
