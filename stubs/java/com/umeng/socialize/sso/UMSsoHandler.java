// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.sso;

/** A sign-in/share platform the app registers. */
public abstract class UMSsoHandler {

	private boolean added;

	public void addToSocialSDK() {
		added = true;
	}
}
