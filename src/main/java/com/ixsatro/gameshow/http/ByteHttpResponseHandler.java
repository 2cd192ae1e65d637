package com.ixsatro.gameshow.http;

import com.google.gson.Gson;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.Result;

/**
 * Old handler of an answer read as text: onSuccess gets the answer's result_data as JSON text
 * (for a list, its object with the list and the total), onFailure the result code and message
 * of an answer that failed; onFinish follows either.
 */
public abstract class ByteHttpResponseHandler implements Callback<Result<Object>> {

    @Override
    public void onCallback(Result<Object> result) {
        if (result != null && result.isSuccess()) {
            onSuccess(new Gson().toJson(result.getResult_data()));
        } else {
            onFailure(result == null ? 0 : result.getResult_code(), result == null ? null : result.getResult_mag());
        }
        onFinish();
    }

    protected abstract void onSuccess(String content);

    protected abstract void onFailure(int statusCode, String error);

    protected void onFinish() {
    }
}
