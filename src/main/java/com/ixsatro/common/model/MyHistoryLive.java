/*
 * Stores one watched live room as a local database row. Extending SugarRecord lets the Sugar ORM
 * save and query it, with the fields as its columns. Each field has a plain getter and setter, and
 * exittime is also reachable under a second accessor name.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * A live room the user (userid) watched, newest exittime first.
 */
public class MyHistoryLive extends SugarRecord implements Serializable {

	private int userid;
	private int anchor_id;
	private String nick;
	private int sex;
	private String head_image_url;
	private String image_url;
	private String gamename;
	private String describe;
	/**
	 * The only stored exit time. Both accessor pairs below read and write this one field.
	 */
	private long exittime;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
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

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public long getExittime() {
		return exittime;
	}

	public void setExittime(long exittime) {
		this.exittime = exittime;
	}

	/**
	 * getExit_time and setExit_time are a second name for exittime. Setting it through either name
	 * changes what both getters return.
	 */
	public long getExit_time() {
		return exittime;
	}

	public void setExit_time(long exit_time) {
		this.exittime = exit_time;
	}
}
