/*
 * Serializable record of one user, with gift and spending totals, nick, avatar URL, sex and id all
 * held as strings. Callers must parse any numeric value themselves, because no field here is a
 * number.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class LiveEndTopUser implements Serializable{

	/**
	 * A fixed serialVersionUID keeps data written by this class readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 4656206613965086414L;

	private String total_gift;

	private String total_use_yb;

	private String nick;

	private String head_image_url;

	private String sex;

	private String id;

	public String getTotal_gift() {
		return total_gift;
	}

	public void setTotal_gift(String total_gift) {
		this.total_gift = total_gift;
	}

	public String getTotal_use_yb() {
		return total_use_yb;
	}

	public void setTotal_use_yb(String total_use_yb) {
		this.total_use_yb = total_use_yb;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Every field is quoted, so a null field prints as 'null' inside quotes.
		return "LiveEndTopUser{" +
				"total_gift='" + total_gift + '\'' +
				", total_use_yb='" + total_use_yb + '\'' +
				", nick='" + nick + '\'' +
				", head_image_url='" + head_image_url + '\'' +
				", sex='" + sex + '\'' +
				", id='" + id + '\'' +
				'}';
	}
}
