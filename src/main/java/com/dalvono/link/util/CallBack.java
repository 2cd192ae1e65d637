/*
 * Progress listener; getDownLoad passes bytes written so far, then the expected total.
 */
package com.dalvono.link.util;

public interface CallBack {
	public void onCallBack(long count, long size);
}
