package com.bramelor.common.http;

/**
 * Receives the parsed result of one API request of the werewolf app.
 */
public interface ResultCallback<T> {

    void onCallback(T result);
}
