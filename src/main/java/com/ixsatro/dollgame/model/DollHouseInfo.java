/*
 * Holds one game room's data as a serializable bean of strings and exposes them through plain
 * getters and setters. Two checks turn the string flags is_activity and is_action into booleans by
 * comparing them with the text "0". The int constants name the game-type codes and the free and
 * busy house states.
 */
package com.ixsatro.dollgame.model;

import java.io.Serializable;

public class DollHouseInfo implements Serializable {

	/**
	 * Game-type codes are ints and are not contiguous (2, 3, 9 and 10), so they cannot double as
	 * array indices.
	 */
	public static final int GAME_TYPE_ZHUAWAWA = 2;
	public static final int GAME_TYPE_ZHUAQIU = 3;
	public static final int GAME_TYPE_MAXITUAN = 9;
	public static final int GAME_TYPE_HUANGJINBAO = 10;

	/**
	 * State codes for a house; isHouseFree compares is_action with "0", the text form of
	 * HOUSE_STATE_FREE.
	 */
	public static final int HOUSE_STATE_FREE = 0;
	public static final int HOUSE_STATE_BUSY = 1;

	/**
	 * Every field is a String, even the count-like ones such as num, last_num and pay_num, so any
	 * arithmetic needs the caller to parse first.
	 */
	private String id;
	private String catid;
	private String video_id;
	private String ctime;
	private String game_action_id;
	private String img_url;
	private String im_id;
	private String name;
	private String camera_num;
	private String prize_id;
	private String pay_num;
	private String ratio;
	private String user_level;
	private String is_action;

	private String is_activity;

	private String last_num;
	private String num;
	private String prize_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getPrize_id() {
		return prize_id;
	}

	public void setPrize_id(String prize_id) {
		this.prize_id = prize_id;
	}

	public String getPay_num() {
		return pay_num;
	}

	public void setPay_num(String pay_num) {
		this.pay_num = pay_num;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getGame_action_id() {
		return game_action_id;
	}

	public void setGame_action_id(String game_action_id) {
		this.game_action_id = game_action_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getIm_id() {
		return im_id;
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public String getCamera_num() {
		return camera_num;
	}

	public void setCamera_num(String camera_num) {
		this.camera_num = camera_num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIs_activity() {
		return is_activity;
	}

	public void setIs_activity(String is_activity) {
		this.is_activity = is_activity;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLast_num() {
		return last_num;
	}

	public void setLast_num(String last_num) {
		this.last_num = last_num;
	}

	public String getIs_action() {
		return is_action;
	}

	public void setIs_action(String is_action) {
		this.is_action = is_action;
	}

	public String getPrize_name() {
		return prize_name;
	}

	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}

	/**
	 * 是否是抽奖宝贝房间
	 */
	public boolean isRaffleHouse() {
		// Only the exact text "0" returns true; null, "", " 0" and "1" all return false. Calling
		// equals on the literal means a null is_activity gives false instead of throwing.
		if ("0".equals(is_activity)) {
			return true;
		}

		return false;
	}

	/**
	 * 是否是空闲房间
     */
	public boolean isHouseFree(){
		// A null or missing is_action returns false, so a house whose state was never set counts
		// as not free.
		if("0".equals(is_action)){
			return true;
		}else {
			return false;
		}
	}

}
