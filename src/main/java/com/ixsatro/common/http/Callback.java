/*
 * Generic one-method listener through which a result of type T is delivered.
 */
package com.ixsatro.common.http;

public interface Callback<T>{

    void onCallback(T t);
}
