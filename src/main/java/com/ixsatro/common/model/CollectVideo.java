/*
 * Describes one video in a user's collection, with one getter and setter per field and no logic.
 * Values are kept exactly as set.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A collected video; top_id is the collection entry.
 */
public class CollectVideo implements Serializable {

	/**
	 * id is a long while top_id is an int, so the two ids have different ranges and must not be
	 * swapped.
	 */
	private long id;
	private int top_id;
	private String title;
	private String nick;
	private int sex;
	private String image_url;
	/**
	 * duration is text, not a count of seconds, so sorting or summing durations needs parsing
	 * first.
	 */
	private String duration;
	/**
	 * A long timestamp; its unit is not fixed by this class.
	 */
	private long add_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTop_id() {
		return top_id;
	}

	public void setTop_id(int top_id) {
		this.top_id = top_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
}
