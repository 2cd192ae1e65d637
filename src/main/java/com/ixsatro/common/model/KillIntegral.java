/*
 * Holds the figures from a reward notice as a Sugar ORM record that is also Serializable:
 * experience, the yb and xd amounts, promotion details and name styling. Each instance field is
 * private and reached only through its getter and setter; besides those, the class has only
 * toString.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Declares no constructor, so the implicit no-argument one is what Sugar ORM uses to create
 * instances when loading rows.
 */
public class KillIntegral extends SugarRecord implements Serializable {
	/**
	 * Keep this value unchanged so that objects serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = -1082948500956788396L;
	/**
	 * Experience counts are int while the yb and xd amounts are String, so arithmetic on the
	 * amounts needs parsing first.
	 */
	private int get_experience;// 通知获得的经验
	private String get_yb;// 通知所得川贝
	private String get_xd;// 获得川豆数

	/**
	 * The new_ fields follow the get_ fields in type: experience as int, yb and xd as String.
	 */
	private int new_experience;
	private String new_yb;
	private String new_xd;
	/**
	 * An int rather than a boolean; it is 0 until set.
	 */
	private int is_promote;
	private String promote_tip;
	private String reward_info;
	private int promote_experience;

	private String name_color;
	private String style;
	private String tip;// 升级时的提示

	

	private String new_user_level_name;// 升级后的等级名称

	private int max_experience;//升级所需经验
	private String new_user_group_name;

	public int getNew_experience() {
		return new_experience;
	}

	public void setNew_experience(int new_experience) {
		this.new_experience = new_experience;
	}

	public String getNew_yb() {
		return new_yb;
	}

	public void setNew_yb(String new_yb) {
		this.new_yb = new_yb;
	}

	public String getNew_xd() {
		return new_xd;
	}

	public void setNew_xd(String new_xd) {
		this.new_xd = new_xd;
	}

	public int getIs_promote() {
		return is_promote;
	}

	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}

	public String getPromote_tip() {
		return promote_tip;
	}

	public void setPromote_tip(String promote_tip) {
		this.promote_tip = promote_tip;
	}

	public String getReward_info() {
		return reward_info;
	}

	public void setReward_info(String reward_info) {
		this.reward_info = reward_info;
	}

	public String getNew_user_group_name() {
		return new_user_group_name;
	}

	public void setNew_user_group_name(String new_user_group_name) {
		this.new_user_group_name = new_user_group_name;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public int getGet_experience() {
		return get_experience;
	}

	public void setGet_experience(int get_experience) {
		this.get_experience = get_experience;
	}

	public String getGet_yb() {
		return get_yb;
	}

	public void setGet_yb(String get_yb) {
		this.get_yb = get_yb;
	}

	public String getGet_xd() {
		return get_xd;
	}

	public void setGet_xd(String get_xd) {
		this.get_xd = get_xd;
	}

	public String getNew_user_level_name() {
		return new_user_level_name;
	}

	public void setNew_user_level_name(String new_user_level_name) {
		this.new_user_level_name = new_user_level_name;
	}

	/**
	 * Covers the reward, promotion and styling fields but not promote_experience, tip or
	 * max_experience. Those must be read through their getters when checking an instance.
	 */
	@Override
	public String toString() {
		return "KillIntegral [get_experience=" + get_experience + ", get_yb="
				+ get_yb + ", get_xd=" + get_xd + ", new_experience="
				+ new_experience + ", new_yb=" + new_yb + ", new_xd=" + new_xd
				+ ", is_promote=" + is_promote + ", promote_tip="
				+ promote_tip + ", reward_info=" + reward_info
				+ ", new_user_group_name=" + new_user_group_name + ", style="
				+ style + ", name_color=" + name_color
				+", new_user_level_name="
				+ new_user_level_name + "]";
	}

	public int getPromote_experience() {
		return promote_experience;
	}

	public void setPromote_experience(int promote_experience) {
		this.promote_experience = promote_experience;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getMax_experience() {
		return max_experience;
	}

	public void setMax_experience(int max_experience) {
		this.max_experience = max_experience;
	}

}
