// Stand-in for the Alibaba Baichuan feedback SDK (not served by any registry): only the members this app calls.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {

	void onSuccess(int count);

	void onError(int code, String msg);
}
