/*
 * Records a user's follow of a game as a Sugar ORM record. Extending SugarRecord lets instances be
 * saved and loaded, and Serializable lets them be passed whole. Fields are plain values set
 * through setters, and toString prints all seven of them.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class FollowGame extends SugarRecord implements Serializable {
	private static final long serialVersionUID = -398489747199737233L;
	private long follow_time;
	private int user_id;
	private int is_follow;
	private String icon_url;
	private String game_name;
	private int wanba_gameid;
	private Long yxs_gameid;

	public long getFollow_time() {
		return follow_time;
	}

	public void setFollow_time(long follow_time) {
		this.follow_time = follow_time;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * Named is_follow() rather than getIs_follow(), unlike the other getters, so code looking for
	 * a get-prefixed accessor will not find it.
	 */
	public int is_follow() {
		return is_follow;
	}

	public void setIs_follow(int is_follow) {
		this.is_follow = is_follow;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public int getWanba_gameid() {
		return wanba_gameid;
	}

	public void setWanba_gameid(int wanba_gameid) {
		this.wanba_gameid = wanba_gameid;
	}

	/**
	 * Returns null until setYxs_gameid is called, because the field is a boxed Long; unboxing that
	 * null into a long throws NullPointerException.
	 */
	public Long getYxs_gameid() {
		return yxs_gameid;
	}

	/**
	 * Takes a primitive long, so after any call the field holds a non-null boxed value.
	 */
	public void setYxs_gameid(long yxs_gameid) {
		this.yxs_gameid = yxs_gameid;
	}

	@Override
	public String toString() {
		return "FollowGame{" + "follow_time=" + follow_time + ", user_id="
				+ user_id + ", is_follow=" + is_follow + ", icon_url='"
				+ icon_url + '\'' + ", game_name='" + game_name + '\''
				+ ", wanba_gameid=" + wanba_gameid + ", yxs_gameid="
				+ yxs_gameid + '}';
	}
}
