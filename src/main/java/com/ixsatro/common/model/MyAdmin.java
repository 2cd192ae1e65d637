/*
 * Plain in-memory profile record holding string identity and display fields, integer sex, data and
 * live markers, and one boolean UI flag. It neither extends SugarRecord nor is Serializable, so
 * Sugar ORM does not store it and it is not passed in serialized form.
 */
package com.ixsatro.common.model;

public class MyAdmin {
	private String uid;
	private String username;
	private String nick;
	private String head_image_url;
	private int sex;
	private int data_id;
	private String anchor_id;
	private int is_live;

	/**
	 * The only field with an explicit initializer; it stays false until setHideContralBtn is
	 * called.
	 */
	private boolean isHideContralBtn = false;

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getData_id() {
		return data_id;
	}

	public void setData_id(int data_id) {
		this.data_id = data_id;
	}

	public boolean isHideContralBtn() {
		return isHideContralBtn;
	}

	public void setHideContralBtn(boolean isHideContralBtn) {
		this.isHideContralBtn = isHideContralBtn;
	}

	@Override
	public String toString() {
		// Lists only the six profile fields and leaves out anchor_id, is_live and
		// isHideContralBtn, so two objects that print the same can still differ in those.
		return "MyAdmin{" +
				"uid='" + uid + '\'' +
				", username='" + username + '\'' +
				", nick='" + nick + '\'' +
				", head_image_url='" + head_image_url + '\'' +
				", sex=" + sex +
				", data_id=" + data_id +
				'}';
	}
}
