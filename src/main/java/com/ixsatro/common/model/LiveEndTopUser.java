/*
 * Holds one ranked gifting user as six text values, with getters, setters and a toString, and has
 * no logic of its own.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * 直播结束时候顶部打赏用户
 * 
 * */
public class LiveEndTopUser implements Serializable {

	private static final long serialVersionUID = 4656206613965086414L;
	/**
	 * 小秀豆
	 */
	private String total_gift;
	/**
	 * 用户的yb
	 */
	private String total_use_yb;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 头像
	 */
	private String head_image_url;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 用户id
	 */
	private String id;

	/**
	 * Totals come back as text exactly as they were set, so a caller that ranks or adds them must
	 * parse them first; the getter returns null if the value was never set.
	 */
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
		// Each value is wrapped in single quotes, so a field that was never set prints as 'null'
		// and can be told apart from a missing key.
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
