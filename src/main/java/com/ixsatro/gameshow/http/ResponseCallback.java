package com.ixsatro.gameshow.http;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.utils.LogUtils;

import org.apache.http.Header;

import java.io.IOException;

/**
 * Old response callback, on the current HTTP layer: an answer that did not reach the server (no
 * result, or the network error code 99999) goes to both onFailure forms, any other answer to
 * onSucceed and onSuccess; onFinish follows either. A caller overrides the forms it uses.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onCallback(T result) {
        if (result == null || result instanceof Result && ((Result<?>) result).isNetworkErr()) {
            int code = result == null ? 0 : ((Result<?>) result).getResult_code();
            String content = "result_code " + code;
            onFailure(new IOException(content));
            onFailure(code, null, content);
        } else {
            onSucceed(result);
            onSuccess(result);
        }
        onFinish();
    }

    public void onStart() {
    }

    public void onSucceed(T result) {
    }

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable error) {
        LogUtils.d("ResponseCallback", "request failed: " + error);
    }

    public void onFailure(int statusCode, Header[] headers, String errorMsg) {
    }

    public void onFinish() {
    }
}
