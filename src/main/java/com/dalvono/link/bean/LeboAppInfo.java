/*
 * Holds one listed app's package name, version code, user server, flag and icon, with a plain
 * getter and setter per field. There are no checks, and unset fields keep Java defaults: null
 * strings and a 0 version code.
 */
package com.dalvono.link.bean;

/**
 * One app installed on the TV, as its SearchInst answer lists it.
 */
public class LeboAppInfo {
	private String packageName;
	/**
	 * Stays 0 until setVersionCode is called.
	 */
	private int versionCode;
	private String userServer;
	private String flag;
	private String icon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUserServer() {
		return userServer;
	}

	public void setUserServer(String userServer) {
		this.userServer = userServer;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
