/*
 * Holds one media session's playback details (volume levels, owning package, category, duration,
 * session id, state, position, reason and two list strings) as a plain mutable bean with no logic
 * of its own.
 */
package com.dalvono.link.bean;

public class VideoInfo {
	/**
	 * volumemax and currentvolume are stored independently, and no setter checks that the current
	 * volume stays within the maximum or above zero.
	 */
	private int volumemax;
	private int currentvolume;
	private String packagename;
	private String category;
	private int duration;
	private int sessionID;
    private String state;
	private String vdlist;
	private String vdnumber;
	private String reason;
	/**
	 * Unset int fields read as 0 and unset String fields as null, so callers cannot tell a zero
	 * position or duration from one that was never set.
	 */
	private int Position;
	public int getCurrentvolume() {
		return currentvolume;
	}

	public void setCurrentvolume(int currentvolume) {
		this.currentvolume = currentvolume;
	}

	public int getVolumemax() {
		return volumemax;
	}

	public void setVolumemax(int volumemax) {
		this.volumemax = volumemax;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getVdlist() {
		return vdlist;
	}

	public void setVdlist(String vdlist) {
		this.vdlist = vdlist;
	}

	public String getVdnumber() {
		return vdnumber;
	}

	public void setVdnumber(String vdnumber) {
		this.vdnumber = vdnumber;
	}

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		Position = position;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
