/*
 * Persisted viewing-history row for one video, stored by Sugar ORM through SugarRecord and also
 * Serializable. It records two ids (user_id and uid), the video id, play_num and a float
 * exit_time, a long look_time, and display text for the uploader and the video. Fields can be set
 * one at a time after the no-arg constructor or all at once through the thirteen-argument
 * constructor.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class MyHistoryVideo extends SugarRecord implements Serializable {
	private static final long serialVersionUID = 4836316542066317225L;
	private int user_id;
	private int uid;
	private int video_id;
	private float exit_time;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	private int play_num;

	public int getPlay_num() {
		return play_num;
	}

	public void setPlay_num(int play_num) {
		this.play_num = play_num;
	}

	private int type;
	private long look_time;
	private String head_image_url;
	private String nick;
	private int sex;
	private String image_url;
	private String title;
	private String duration;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * Reads the video_id field; no top_id field exists, so getTop_id, setTop_id and the
	 * constructor's video_id argument all address the same stored value.
	 */
	public int getTop_id() {
		return video_id;
	}

	public void setTop_id(int top_id) {
		this.video_id = top_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLook_time() {
		return look_time;
	}

	public void setLook_time(long look_time) {
		this.look_time = look_time;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public String toString() {
		// Omits user_id, play_num and exit_time, so records that differ only in those print
		// identically.
		return "HistoryVideo [ uid=" + uid + ", video_id="
				+ video_id + ", type=" + type + ", look_time=" + look_time
				+ ", head_image_url=" + head_image_url + ", nick=" + nick
				+ ", sex=" + sex + ", image_url=" + image_url + ", title="
				+ title + ", duration=" + duration + "]";
	}

	/**
	 * Sugar ORM builds rows read from the database through this no-arg constructor.
	 */
	public MyHistoryVideo() {
		super();
	}

	public float getExit_time() {
		return exit_time;
	}

	public void setExit_time(float exit_time) {
		this.exit_time = exit_time;
	}

	/**
	 * Argument order differs from field declaration order, with play_num and exit_time last; the
	 * compiler does not catch two int arguments swapped by position, such as user_id and uid.
	 */
	public MyHistoryVideo(int user_id, int uid, int video_id, int type,
			long look_time, String head_image_url, String nick, int sex,
			String image_url, String title, String duration, int play_num,
			float exit_time) {
		super();
		this.user_id = user_id;
		this.uid = uid;
		this.video_id = video_id;
		this.type = type;
		this.look_time = look_time;
		this.head_image_url = head_image_url;
		this.nick = nick;
		this.sex = sex;
		this.image_url = image_url;
		this.title = title;
		this.duration = duration;
		this.play_num = play_num;
		this.exit_time = exit_time;
	}
}
