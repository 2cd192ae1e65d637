package com.ixsatro.gameshow.http;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.Result;

import java.io.IOException;

/**
 * Old callback of a request, on the current HTTP layer (com.ixsatro.common.http.ApiClient and
 * Request hand every answer to onCallback). A caller overrides onCallback or handCallback to see
 * every answer, or onSuccess/onFailure: an answer that did not reach the server (no result, or
 * the network error code 99999) goes to both onFailure forms, any other to onSuccess.
 */
public abstract class ResultCallback<T> implements Callback<T> {

    protected Class<T> resultClass;

    public ResultCallback() {
    }

    public ResultCallback(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public void onCallback(T result) {
        handCallback(result);
    }

    public void handCallback(T result) {
        if (result == null || result instanceof Result && ((Result<?>) result).isNetworkErr()) {
            String content = result == null ? "no result" : "result_code " + ((Result<?>) result).getResult_code();
            onFailure(new IOException(content), content);
            onFailure(content);
        } else {
            onSuccess(result);
        }
    }

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onFailure(String errMsg) {
    }
}
