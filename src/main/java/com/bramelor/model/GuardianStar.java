/*
 * Mutable record of one guardian-star entry: id, nick, sex, head image URL, yb and two totals.
 * Each is held as a String with a plain getter and setter.
 */
package com.bramelor.model;

public class GuardianStar {
	private String total_gift;
	private String total_use_yb;
	/**
	 * sex is a String here but an int in AnchorDefaultInfo, so one side must be converted before
	 * the two can be compared.
	 */
	private String sex;
	private String id;
	private String yb;
	private String nick;
	private String head_image_url;

	public String getTotal_gift() {
		return this.total_gift;
	}

	public void setTotal_gift(String total_gift) {
		this.total_gift = total_gift;
	}

	public String getTotal_use_yb() {
		return this.total_use_yb;
	}

	public void setTotal_use_yb(String total_use_yb) {
		this.total_use_yb = total_use_yb;
	}

	public String getSex() {
		return this.sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
	}

	public String getNick() {
		return this.nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_image_url() {
		return this.head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}
}
