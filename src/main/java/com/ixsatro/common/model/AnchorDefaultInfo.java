/*
 * Flat, editable profile record for an anchor. It holds identity (uid, anchor_id), display fields
 * (nick, head image, signature, hobby), sex, birthday, two tag numbers, a certification value, a
 * nick edit counter and income_yb. Every field is read and written through a plain getter and
 * setter with no validation, so any range rules belong to the callers.
 */
package com.ixsatro.common.model;

public class AnchorDefaultInfo {
	private int uid;
	private String head_image_url;
	private String nick;
	private int sex;
	/**
	 * Held as a long, unlike the int fields around it; the shown code sets no unit.
	 */
	private long birthday;
	private String signature;
	private String hobby;
	private int nick_edit_count;
	private int anchor_id;
	private int certification;
	
	/**
	 * Tags are plain ints here, while AnchorInfo holds them as AnchorTag objects.
	 */
	private int tag_one;

	private int tag_two;
	/**
	 * A String, not a number, so callers must parse it before doing arithmetic.
	 */
	private String income_yb;

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public int getUid() {
		return uid;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getHobby() {
		return hobby;
	}

	public String getNick() {
		return nick;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getTag_one() {
		return tag_one;
	}

	public int getTag_two() {
		return tag_two;
	}

	public void setTag_one(int tag_one) {
		this.tag_one = tag_one;
	}

	public void setTag_two(int tag_two) {
		this.tag_two = tag_two;
	}

	public int getNick_edit_count() {
		return nick_edit_count;
	}

	public void setIncome_yb(String income_yb) {
		this.income_yb = income_yb;
	}

	public String getIncome_yb() {
		return income_yb;
	}

	public void setNick_edit_count(int nick_edit_count) {
		this.nick_edit_count = nick_edit_count;
	}
}
