/*
 * Carries one comment on a video, with the ids that tie it to the video (vid), the author (uid)
 * and the anchor (anchor_id). Every field has a plain getter and setter, and nothing is validated.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A video comment; pid > 0 marks a reply to to_nick. praised > 0 once the user has liked it.
 */
public class Comment implements Serializable {

	private int id;
	/**
	 * pid defaults to 0 in a new object, so a Comment built without calling setPid reads as a
	 * top-level comment rather than a reply.
	 */
	private int pid;
	private int vid;
	private int uid;
	private int anchor_id;
	private String nick;
	/**
	 * Only meaningful together with a positive pid. It stays null unless set.
	 */
	private String to_nick;
	private int sex;
	private String head_image_url;
	private String content;
	private long add_time;
	/**
	 * up_count and praised are set separately, and setPraised does not touch up_count. A caller
	 * that records a like must update the count itself.
	 */
	private int up_count;
	private int praised;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTo_nick() {
		return to_nick;
	}

	public void setTo_nick(String to_nick) {
		this.to_nick = to_nick;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}
}
