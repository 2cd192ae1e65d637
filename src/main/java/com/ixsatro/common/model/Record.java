/*
 * Describes one win record with five string fields and plain accessors. Even ctime is text, so
 * sorting by time needs parsing, and nothing is validated.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A claw machine win record.
 */
public class Record implements Serializable {

	private String name;
	private String img_url;
	private String indiana_name;
	/**
	 * Kept as a string, so leading zeros in a code are preserved.
	 */
	private String prize_code;
	private String ctime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getIndiana_name() {
		return indiana_name;
	}

	public void setIndiana_name(String indiana_name) {
		this.indiana_name = indiana_name;
	}

	public String getPrize_code() {
		return prize_code;
	}

	public void setPrize_code(String prize_code) {
		this.prize_code = prize_code;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
