// Stand-in for the old Umeng share SDK 4.x/5.x API (not served by any registry): only the members this app calls.
package com.umeng.socialize.bean;

/** The share descriptor a post was made under. */
public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
