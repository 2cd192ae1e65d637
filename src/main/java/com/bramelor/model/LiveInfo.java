/*
 * Serializable data holder for one live room and its anchor: XMPP connection settings, anchor and
 * room ids, profile and count fields, a gift list, nested user info and a task. Nearly every
 * member is a plain getter or setter. Two getters convert instead: getSex parses the stored string
 * to an int, and getIs_award turns the int into a boolean. equals and hashCode depend only on uid,
 * so two instances with the same uid act as the same set member or map key, whatever else differs.
 */
package com.bramelor.model;

import com.bramelor.utils.StringUtils;

import com.ixsatro.common.model.Gift;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveInfo implements Serializable{

	/**
	 * A fixed serialVersionUID; changing it makes instances serialized earlier fail to
	 * deserialize, while keeping it lets compatible field additions still load.
	 */
	private static final long serialVersionUID = 4359630352869462360L;
	/**
	 * XMPP connection settings; xmpp_port is an int, so an unset port reads as 0.
	 */
	private String xmpp_server;
	private int xmpp_port;
	private String xmpp_domain;
	private String xmpp_room_domain;

	private int anchor_id;// 主播id

	private int anchor_house_id;// 主播直播id

	/**
	 * The only field that equals and hashCode read; changing it while the object sits in a HashSet
	 * or serves as a HashMap key leaves it in the wrong bucket, and lookups then miss it.
	 */
	private String uid;// 用户ID

	private String nick;// 昵称

	/**
	 * Kept as the String passed to setSex but returned as an int by getSex.
	 */
	private String sex;// 性别

	private String head_image_url;// 封面图片地址

	private String name;// 城市

	private int t_count;// 关注数

	private int u_count;// 人气数目

	private int cid;// 直播间类型id
	private String cat_name;// 直播间类型名称
	private String cat_small_image;// 直播间类型图片地址

	private int focus_user_state;// 是否关注

	private String video_url;// 直播地址

	private int focus_game_count;// 关注游戏数目

	private String share_url;// 分享地址

	/**
	 * f_count and v_count are Strings while t_count and u_count are ints, so combining them needs
	 * conversion.
	 */
	private String f_count;// 粉丝数目

	private String v_count;// 视频数目

	private String signature;// 个人标签

	private int anchor;// 主播标记 1:是主播 0:非主播

	private String image_url;//  主播封面图片地址

	private int game_video_count;// 直播间游戏数目

	private int focus_game_state;// 关注游戏状态 1:已关注 0:未关注

	private int is_push;// xmpp离线消息推送标记 1:允许推送 0:禁止推送

	private int is_live;// 主播直播状态 1:直播 0:非直播

	private String manifesto;// 直播宣言

	private String xmpp_live_chat_id;// xmpp直播房间id

	private String xmpp_password;// xmpp密码

	private String xmpp_nick;// xmpp昵称

	private String xmpp_username;// xmpp用户名

	private int popularity;// 人气

	private int rank;// 贡献

	private ArrayList<Gift> gift_give_list;// 赠送的礼物记录，展示用

	private int recommend;// 游戏推荐状态标记 1:标记游戏推荐状态，0:直播时使用

	/**
	 * Stored as an int but exposed as a boolean by getIs_award.
	 */
	private int is_award;// 游戏是否送奖励 1:送 0：不送

	private int client_type;//直播设备

	/**
	 * Serializing a LiveInfo also writes gift_give_list, user_info and live_task, so each non-null
	 * one must hold serializable objects or writing fails with NotSerializableException.
	 */
	private LiveUser user_info;//用户信息

	private String type;//类型标记字段,用该字段标记当前属于推荐还是轮播，若type为rec时，是web端配置的推荐，该字段为空时是轮播,可用于统计

	private int switch_status;//设备选择，多设置，投屏

	/**
	 * xmpp_c_key and xmpp_s_key are plain Strings that this class only stores and returns.
	 */
	private String xmpp_c_key;

	private String xmpp_s_key;

	private LiveTask live_task;// 游戏任务

	public int getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(int anchor_id) {
		this.anchor_id = anchor_id;
	}

	public int getAnchor_house_id() {
		return anchor_house_id;
	}

	public void setAnchor_house_id(int anchor_house_id) {
		this.anchor_house_id = anchor_house_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSex() {
		// Converts on each call through StringUtils.toInt; setSex accepts any string, so a null or
		// non-numeric value yields whatever toInt returns for it.
		return StringUtils.toInt(sex);
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getT_count() {
		return t_count;
	}

	public void setT_count(int t_count) {
		this.t_count = t_count;
	}

	public int getU_count() {
		return u_count;
	}

	public void setU_count(int u_count) {
		this.u_count = u_count;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public String getCat_small_image() {
		return cat_small_image;
	}

	public void setCat_small_image(String cat_small_image) {
		this.cat_small_image = cat_small_image;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getFocus_game_count() {
		return focus_game_count;
	}

	public void setFocus_game_count(int focus_game_count) {
		this.focus_game_count = focus_game_count;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getF_count() {
		return f_count;
	}

	public void setF_count(String f_count) {
		this.f_count = f_count;
	}

	public String getV_count() {
		return v_count;
	}

	public void setV_count(String v_count) {
		this.v_count = v_count;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	@Override
	public boolean equals(Object o) {
		// Two LiveInfo objects are equal when their uids are equal strings or both null; for
		// example uids "7" and "7" with different nicks compare equal, while "7" and null do not.
		if (o instanceof LiveInfo) {
			LiveInfo tmp = (LiveInfo) o;
			return this.uid == null ? tmp.uid == null : this.uid.equals(tmp.uid);
		} else {
			// Object.equals compares identity, and o cannot be this object here, so any argument
			// that is not a LiveInfo, including null, yields false.
			return super.equals(o);
		}
	}

	/**
	 * Hashes uid, matching equals; a null uid hashes to 0.
	 */
	@Override
	public int hashCode() {
		return this.uid == null ? 0 : this.uid.hashCode();
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public int getGame_video_count() {
		return game_video_count;
	}

	public void setGame_video_count(int game_video_count) {
		this.game_video_count = game_video_count;
	}

	public int getFocus_game_state() {
		return focus_game_state;
	}

	public void setFocus_game_state(int focus_game_state) {
		this.focus_game_state = focus_game_state;
	}

	public int getIs_push() {
		return is_push;
	}

	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public String getManifesto() {
		return manifesto;
	}

	public void setManifesto(String manifesto) {
		this.manifesto = manifesto;
	}

	public String getXmpp_live_chat_id() {
		return xmpp_live_chat_id;
	}

	public void setXmpp_live_chat_id(String xmpp_live_chat_id) {
		this.xmpp_live_chat_id = xmpp_live_chat_id;
	}

	public String getXmpp_password() {
		return xmpp_password;
	}

	public void setXmpp_password(String xmpp_password) {
		this.xmpp_password = xmpp_password;
	}

	public String getXmpp_nick() {
		return xmpp_nick;
	}

	public void setXmpp_nick(String xmpp_nick) {
		this.xmpp_nick = xmpp_nick;
	}

	public String getXmpp_username() {
		return xmpp_username;
	}

	public void setXmpp_username(String xmpp_username) {
		this.xmpp_username = xmpp_username;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public ArrayList<Gift> getGift_give_list() {
		return gift_give_list;
	}

	/**
	 * Stores the list passed in, so later changes the caller makes to it show here too.
	 */
	public void setGift_give_list(ArrayList<Gift> gift_give_list) {
		this.gift_give_list = gift_give_list;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	/**
	 * Any non-zero value counts as true, so 1, 2 and -1 all give true and only 0 gives false.
	 */
	public boolean getIs_award() {
		return is_award == 0 ? false : true;
	}

	public void setIs_award(int is_award) {
		this.is_award = is_award;
	}

	public String getXmpp_server() {
		return xmpp_server;
	}

	public void setXmpp_server(String xmpp_server) {
		this.xmpp_server = xmpp_server;
	}

	public int getXmpp_port() {
		return xmpp_port;
	}

	public void setXmpp_port(int xmpp_port) {
		this.xmpp_port = xmpp_port;
	}

	public String getXmpp_domain() {
		return xmpp_domain;
	}

	public void setXmpp_domain(String xmpp_domain) {
		this.xmpp_domain = xmpp_domain;
	}

	public String getXmpp_room_domain() {
		return xmpp_room_domain;
	}

	public void setXmpp_room_domain(String xmpp_room_domain) {
		this.xmpp_room_domain = xmpp_room_domain;
	}

	public int getClient_type() {
		return client_type;
	}

	public void setClient_type(int client_type) {
		this.client_type = client_type;
	}

	public LiveUser getUser_info() {
		return user_info;
	}

	/**
	 * Stores the reference given, so changes to that LiveUser object show through getUser_info.
	 */
	public void setUser_info(LiveUser user_info) {
		this.user_info = user_info;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSwitch_status() {
		return switch_status;
	}

	public void setSwitch_status(int switch_status) {
		this.switch_status = switch_status;
	}

	public String getXmpp_c_key() {
		return xmpp_c_key;
	}

	public void setXmpp_c_key(String xmpp_c_key) {
		this.xmpp_c_key = xmpp_c_key;
	}

	public String getXmpp_s_key() {
		return xmpp_s_key;
	}

	public void setXmpp_s_key(String xmpp_s_key) {
		this.xmpp_s_key = xmpp_s_key;
	}

	public LiveTask getLive_task() {
		return live_task;
	}

	public void setLive_task(LiveTask live_task) {
		this.live_task = live_task;
	}
}
