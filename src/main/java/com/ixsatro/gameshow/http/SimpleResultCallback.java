package com.ixsatro.gameshow.http;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.utils.LogUtils;

/**
 * A ResultCallback that hands only successful answers (result_code 1) to onRealSuccess; the
 * others are logged.
 */
public abstract class SimpleResultCallback<T extends Result<?>> extends ResultCallback<T> {

    @Override
    public void handCallback(T result) {
        if (result != null && result.isSuccess()) {
            onRealSuccess(result);
        } else {
            LogUtils.d("SimpleResultCallback", "request failed: " + result);
        }
    }

    protected abstract void onRealSuccess(T result);
}
