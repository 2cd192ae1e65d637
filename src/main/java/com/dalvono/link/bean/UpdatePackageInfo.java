/*
 * Holds one update entry's package name, download url, activity, version code, icon and type, with
 * a plain getter and setter per field. There are no checks, and unset fields keep Java defaults:
 * null strings and 0 ints.
 */
package com.dalvono.link.bean;

/**
 * One downloadable TV app from the vendor's update list (type tells which app it is).
 */
public class UpdatePackageInfo {
	/**
	 * Field names are all lower case, and the accessors follow them, as in getPackagename and
	 * getUpdateurl.
	 */
	private String packagename;
	private String updateurl;
	private String activity;
	private int versioncode;
	private String icon;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type;

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
