/*
 * Holds one supporter entry: id, amount, nickname, avatar URL, dan level and display, and sex, all
 * kept as strings. Callers that need numbers must parse them, and toString quotes every field.
 */
package com.ixsatro.common.model;

public class GuardianStar {
	private String id;
	private String yb;// 打赏 娱币金额
	private String nick;
	private String head_image_url;
	private String dan_level;
	private String dan_show;
	private String sex;

	/**
	 * dan_level and dan_show are stored independently; nothing here keeps them in step.
	 */
	public String getDan_level() {
		return dan_level;
	}

	public void setDan_level(String dan_level) {
		this.dan_level = dan_level;
	}

	public String getDan_show() {
		return dan_show;
	}

	public void setDan_show(String dan_show) {
		this.dan_show = dan_show;
	}

	/**
	 * sex is a free string; no values are checked or mapped here.
	 */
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

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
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

	@Override
	public String toString() {
		return "GuardianStar{" + "id='" + id + '\'' + ", yb='" + yb + '\''
				+ ", nick='" + nick + '\'' + ", head_image_url='"
				+ head_image_url + '\'' + ", dan_level='" + dan_level + '\''
				+ ", dan_show='" + dan_show + '\'' + ", sex='" + sex + '\''
				+ '}';
	}
}
