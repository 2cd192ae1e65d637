package com.ixsatro.common.http;

/**
 * Callback of a request that loads one section of a paged screen.
 */
public interface PageCallback<T> extends Callback<T> {
}
