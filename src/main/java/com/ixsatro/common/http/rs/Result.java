/*
 * Generic holder for a server response: a numeric code, a payload of type T and a message string,
 * each with a getter and setter. Subclasses fix T to a model type and add helpers that check
 * isSuccess before reading the payload. The code also picks user-facing text through string
 * resources named code_<n>.
 */
package com.ixsatro.common.http.rs;

import android.content.Context;

import com.ixsatro.common.http.ErrorMessages;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求结果统一封装类
 */
public class Result<T> {

    /**
     * The value 1 means success. ErrorMessages.SERVER_ERROR_CODE marks a network failure, and any
     * other value is looked up as code_<n> for display.
     */
    private int result_code;
    private T result_data;
    /**
     * Stored and printed as is; getMsg never reads it and builds its text from result_code
     * instead.
     */
    private String result_mag;

    /**
     * Looks only at the payload and ignores the code. Null counts as empty, as do a List of size 0
     * and a ResultList whose inner list is null or has size 0. Any other non-null payload, such as
     * a single model object, counts as non-empty.
     */
    public final boolean isEmpty() {
        boolean empty = false;
        T result = getResult_data();
        if (result == null) {
            empty = true;
        } else {
            if (result instanceof List) {
                empty = ((List<?>) result).size() == 0;
            } else if (result instanceof ResultList) {
                ArrayList<?> resultArray = ((ResultList<?>) result).getResult();
                empty = resultArray == null || resultArray.size() == 0;
            }
        }
        return empty;
    }

    /**
     * 判断请求返回是否成功
     */
    public boolean isSuccess() {
        return result_code == 1;
    }

    public boolean isNetworkErr() {
        return result_code == ErrorMessages.SERVER_ERROR_CODE;
    }

    /**
     * Returns null when there is no context. For code 404 it looks up the resource code_404, and
     * if none exists it returns the code_500 string followed by 404.
     */
    public String getMsg(Context mContext) {
        String msg = null;
        if (mContext != null) {
            int msgId = mContext.getResources().getIdentifier("code_" + result_code, "string", mContext.getPackageName());
            if (msgId > 0) {
                msg = String.format(mContext.getResources().getString(msgId));
            } else {
                msg = mContext.getString(R.string.code_500) + result_code;
            }
        }
        return msg;
    }

    /**
     * Same lookup as above, but an unmatched code gives the caller's subject with the code in
     * brackets, for example subject "Pay" and code 7 give Pay[7].
     */
    public String getMsg(Context mContext, String subject) {
        String msg = null;
        if (mContext != null) {
            int msgId = mContext.getResources().getIdentifier("code_" + result_code, "string", mContext.getPackageName());
            if (msgId > 0) {
                msg = String.format(mContext.getResources().getString(msgId));
            } else {
                msg = subject + "[" + result_code + "]";
            }
        }
        return msg;
    }

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public T getResult_data() {
        return result_data;
    }

    public void setResult_data(T result_data) {
        this.result_data = result_data;
    }

    public String getResult_mag() {
        return result_mag;
    }

    public void setResult_mag(String result_mag) {
        this.result_mag = result_mag;
    }

    @Override
    public String toString() {
        return "Result [result_code=" + result_code + ", result_data=" + result_data + ", result_mag=" + result_mag
                + "]";
    }

}
