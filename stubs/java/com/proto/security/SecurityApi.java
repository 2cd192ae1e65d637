// Stand-in for the proprietary com.proto.security SDK (not served by any registry): only the members this app calls.
// No protection is applied; the calls only let the app run.
package com.proto.security;

import android.content.Context;

public class SecurityApi {

	private static SecurityApi instance;

	private SecurityApi() {
	}

	public static synchronized SecurityApi getInstance() {
		if (instance == null) {
			instance = new SecurityApi();
		}
		return instance;
	}

	public void init2(Context context, String appId) {
	}

	public void release() {
	}
}
