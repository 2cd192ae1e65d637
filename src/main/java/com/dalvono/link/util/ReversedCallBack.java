/*
 * Listener with one method that receives an untyped Object.
 */
package com.dalvono.link.util;

public interface ReversedCallBack {
	public void onReversedCallBack(Object object);
}
