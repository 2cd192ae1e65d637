package com.bramelor.common.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixsatro.common.http.ErrorMessages;
import com.ixsatro.common.http.rs.Result;

/**
 * Volley listener of one API request: parses the JSON answer into the result class and hands it
 * to the callback. An unreadable answer gives a result with the unknown-error code, a network
 * error one with the server-error code.
 */
public class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>, Response.ErrorListener {

    private final Class<V> resultClass;
    private final ResultCallback<V> callback;

    public ResponseListener(Class<V> resultClass, ResultCallback<V> callback) {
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
        if (callback != null) {
            callback.onCallback(result);
        }
    }
}
