/*
 * Full anchor profile as read back for display. It holds ids, profile text, two counts (f_count,
 * v_count), tag objects, popularity and achievement data, live state and video URLs, xd and yb,
 * user level and group, a DanInfo block and a certification value. It only stores values: each
 * getter and setter returns or assigns the reference as is, with no checks and nothing derived.
 * Nested objects (AnchorTag, PopularityRanking, AchieveList, DanInfo) are shared with whoever set
 * them, so changing one through a getter changes this record too.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class AnchorInfo implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still load after compatible edits; changing a
	 * field's declared type is an incompatible change under Java serialization.
	 */
	private static final long serialVersionUID = -35514285198454381L;
	/**
	 * uid and anchor_id are Strings here, although AnchorDefaultInfo and Album hold same-named ids
	 * as ints, so moving values between these classes needs conversion.
	 */
	private String uid;
	private String nick;
	private String head_image_url;
	private int sex;
	private String signature;
	private int f_count;
	private int focus_user_state;
	/**
	 * Full AnchorTag objects rather than numbers; either one stays null until set.
	 */
	private AnchorTag tag_one;
	private AnchorTag tag_two;
	private String hobby;
	private String style;
	private int total_popularity;
	/**
	 * Both default to null, so readers must check before dereferencing them.
	 */
	private PopularityRanking popularity_ranking;
	private AchieveList achieve_list;
	private int type;
	private String anchor_id;
	private int live;
	/**
	 * Three separate URL strings; nothing here derives one from another.
	 */
	private String share_url;
	private String rtmp_video_url;
	private String video_url;
	private String manifesto;
	private String xd;
	private String yb;
	/**
	 * An int field named anchor, separate from the String anchor_id above.
	 */
	private int anchor;
	private String name_color;
	private String user_group;
	private String user_level;
	/**
	 * A long, while most other numeric fields are ints.
	 */
	private long birthday;
	/**
	 * Kept apart from anchor_id; the two ids are set independently.
	 */
	private String anchor_house_id;
	private int v_count;
	private int wb_user_id;
	/**
	 * DanInfo is itself Serializable and a SugarRecord, so the same object can also be saved on
	 * its own.
	 */
	private DanInfo dan_info;
	private int certification;

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
	}

	public DanInfo getDan_info() {
		return dan_info;
	}

	public void setDan_info(DanInfo dan_info) {
		this.dan_info = dan_info;
	}

	public int getWb_user_id() {
		return wb_user_id;
	}

	public void setWb_user_id(int wb_user_id) {
		this.wb_user_id = wb_user_id;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getV_count() {
		return v_count;
	}

	public String getNick() {
		return nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public int getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public int getF_count() {
		return f_count;
	}

	public AnchorTag getTag_one() {
		return tag_one;
	}

	public AnchorTag getTag_two() {
		return tag_two;
	}

	public String getHobby() {
		return hobby;
	}

	public int getTotal_popularity() {
		return total_popularity;
	}

	public void setV_count(int v_count) {
		this.v_count = v_count;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setF_count(int f_count) {
		this.f_count = f_count;
	}

	public void setTag_one(AnchorTag tag_one) {
		this.tag_one = tag_one;
	}

	public void setTag_two(AnchorTag tag_two) {
		this.tag_two = tag_two;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setTotal_popularity(int total_popularity) {
		this.total_popularity = total_popularity;
	}

	public PopularityRanking getPopularity_ranking() {
		return popularity_ranking;
	}

	public AchieveList getAchieve_list() {
		return achieve_list;
	}

	public void setPopularity_ranking(PopularityRanking popularity_ranking) {
		this.popularity_ranking = popularity_ranking;
	}

	public void setAchieve_list(AchieveList achieve_list) {
		this.achieve_list = achieve_list;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLive() {
		return live;
	}

	public void setLive(int live) {
		this.live = live;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public String getXd() {
		return xd;
	}

	public void setXd(String xd) {
		this.xd = xd;
	}

	public String getYb() {
		return yb;
	}

	public void setYb(String yb) {
		this.yb = yb;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_group() {
		return user_group;
	}

	public void setUser_group(String user_group) {
		this.user_group = user_group;
	}

	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	public String getAnchor_house_id() {
		return anchor_house_id;
	}

	public void setAnchor_house_id(String anchor_house_id) {
		this.anchor_house_id = anchor_house_id;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getRtmp_video_url() {
		return rtmp_video_url;
	}

	public void setRtmp_video_url(String rtmp_video_url) {
		this.rtmp_video_url = rtmp_video_url;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}
}
