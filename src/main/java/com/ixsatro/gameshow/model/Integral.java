package com.ixsatro.gameshow.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Holds the outcome of an award. Following the field comments, get_* fields hold the amounts
 * gained and new_* fields hold the totals afterwards.
 */
public class Integral extends SugarRecord implements Serializable {
	/**
	 * serialVersionUID is fixed. Changing it breaks reading Integral objects serialized before.
	 */
	private static final long serialVersionUID = -1082948500956788396L;

	/**
	 * @return the get_experience
	 */
	public int getGet_experience() {
		return get_experience;
	}

	/**
	 * @param get_experience
	 *            the get_experience to set
	 */
	public void setGet_experience(int get_experience) {
		this.get_experience = get_experience;
	}

	/**
	 * @return the get_yb
	 */
	public String getGet_yb() {
		return get_yb;
	}

	/**
	 * @param get_yb
	 *            the get_yb to set
	 */
	public void setGet_yb(String get_yb) {
		this.get_yb = get_yb;
	}

	/**
	 * @return the get_xd
	 */
	public String getGet_xd() {
		return get_xd;
	}

	/**
	 * @param get_xd
	 *            the get_xd to set
	 */
	public void setGet_xd(String get_xd) {
		this.get_xd = get_xd;
	}

	/**
	 * Gained experience is an int, but the coin and get_xd amounts are strings as received. Parse
	 * them before doing any arithmetic.
	 */
	private int get_experience;// 获得经验
	private String get_yb;// 金币
	private String get_xd;

	/**
	 * Among the totals only new_experience is numeric. new_yb and new_xd stay strings, like their
	 * get_* counterparts.
	 */
	private int new_experience;// 总经验
	private String new_yb;// 总金币
	private String new_xd;// 总心动
	private int is_promote;
	private String promote_tip;
	private String reward_info;
	private String new_user_group_name;
	private String style;
	private String name_color;
	private String new_user_level_name;

	/**
	 * @return the new_experience
	 */
	public int getNew_experience() {
		return new_experience;
	}

	/**
	 * @param new_experience
	 *            the new_experience to set
	 */
	public void setNew_experience(int new_experience) {
		this.new_experience = new_experience;
	}

	/**
	 * @return the new_yb
	 */
	public String getNew_yb() {
		return new_yb;
	}

	/**
	 * @param new_yb
	 *            the new_yb to set
	 */
	public void setNew_yb(String new_yb) {
		this.new_yb = new_yb;
	}

	/**
	 * @return the new_xd
	 */
	public String getNew_xd() {
		return new_xd;
	}

	/**
	 * @param new_xd
	 *            the new_xd to set
	 */
	public void setNew_xd(String new_xd) {
		this.new_xd = new_xd;
	}

	/**
	 * @return the is_promote
	 */
	public int getIs_promote() {
		return is_promote;
	}

	/**
	 * @param is_promote
	 *            the is_promote to set
	 */
	public void setIs_promote(int is_promote) {
		this.is_promote = is_promote;
	}

	/**
	 * @return the promote_tip
	 */
	public String getPromote_tip() {
		return promote_tip;
	}

	/**
	 * @param promote_tip
	 *            the promote_tip to set
	 */
	public void setPromote_tip(String promote_tip) {
		this.promote_tip = promote_tip;
	}

	/**
	 * @return the reward_info
	 */
	public String getReward_info() {
		return reward_info;
	}

	/**
	 * @param reward_info
	 *            the reward_info to set
	 */
	public void setReward_info(String reward_info) {
		this.reward_info = reward_info;
	}

	/**
	 * @return the new_user_group_name
	 */
	public String getNew_user_group_name() {
		return new_user_group_name;
	}

	/**
	 * @param new_user_group_name
	 *            the new_user_group_name to set
	 */
	public void setNew_user_group_name(String new_user_group_name) {
		this.new_user_group_name = new_user_group_name;
	}

	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the name_color
	 */
	public String getName_color() {
		return name_color;
	}

	/**
	 * @param name_color
	 *            the name_color to set
	 */
	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	@Override
	public String toString() {
		// The fields promote_experience, tip and max_experience are not printed.
		return "Integral [get_experience=" + get_experience + ", get_yb="
				+ get_yb + ", get_xd=" + get_xd + ", new_experience="
				+ new_experience + ", new_yb=" + new_yb + ", new_xd=" + new_xd
				+ ", is_promote=" + is_promote + ", promote_tip="
				+ promote_tip + ", reward_info=" + reward_info
				+ ", new_user_group_name=" + new_user_group_name + ", style="
				+ style + ", name_color=" + name_color
				+ ", new_user_level_name=" + new_user_level_name + "]";
	}

	/**
	 * @return the new_user_level_name
	 */
	public String getNew_user_level_name() {
		return new_user_level_name;
	}

	/**
	 * @param new_user_level_name
	 *            the new_user_level_name to set
	 */
	public void setNew_user_level_name(String new_user_level_name) {
		this.new_user_level_name = new_user_level_name;
	}


	/**
	 * 下一等级需要的经验
	 * @return
	 */
	public int getPromote_experience() {
		return promote_experience;
	}

	public void setPromote_experience(int promote_experience) {
		this.promote_experience = promote_experience;
	}

	private int promote_experience;


	private String tip;

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	//当前最大等级的经验
	public int getMax_experience() {
		return max_experience;
	}

	public void setMax_experience(int max_experience) {
		this.max_experience = max_experience;
	}

	private int max_experience;
}
