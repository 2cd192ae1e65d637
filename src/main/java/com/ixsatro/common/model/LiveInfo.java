/*
 * Models one live room as a serializable bean. It carries the game category, the anchor and room
 * ids, profile and media links, audience counts, follow and push flags, XMPP chat connection
 * values, gift and ranking data, and the current LiveTask. Almost every member is a plain field
 * with a getter and setter. getSex and getIs_award convert the stored value when it is read, and
 * equals and hashCode compare only uid.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 直播实体
 * **/
public class LiveInfo implements Serializable {

	/**
	 * The value is fixed so that instances serialized before a compatible field change still read
	 * back; changing the number makes that older serialized data unreadable.
	 */
	private static final long serialVersionUID = 4359630352869462360L;
	//游戏id
	private int cid;
	//游戏名称
	private String cat_name;
	//游戏图片
	private String cat_small_image;
	//头像id
	private int anchor_id;
	private int anchor_house_id;
	/**
	 * uid is the sole key for equals and hashCode, so two rooms with the same uid count as equal
	 * even when every other field differs.
	 */
	private String uid;
	private String image_url;
	private String type;
	/**
	 * sex is stored as the text it was set to but read back as an int through getSex, so the
	 * getter and setter types do not match.
	 */
	private String sex;
	private String nick;
	private String head_image_url;
	private String name;
	//引流个数
	private int t_count;
	//总人数
	private int u_count;
	/**
	 * f_count and v_count are kept as text while t_count and u_count are ints, so callers must
	 * parse these two before doing arithmetic with them.
	 */
	private String f_count;
	private String v_count;
	private int anchor;
	private String signature;
	private int focus_game_count;
	private int game_video_count;
	private int focus_game_state;
	private String video_url;
	private String share_url;
	//用户关注状态
	private int focus_user_state;
	private int recommend;
	/**
	 * 是否有红包奖励
	 */
	private int is_award;
	/**
	 * 是否推荐
	 * */
	private int is_push;
	/**
	 * 是否开启直播 活动前的直播心跳
	 * */
	private int is_live;
	/**
	 * 直播宣言
	 * */
	private String manifesto;
	/**
	 * The XMPP values, together with the s_key, c_key, server, port and domain fields below, are
	 * only stored here; nothing in this class opens a connection with them.
	 */
	private String xmpp_live_chat_id;
	private String xmpp_password;
	private String xmpp_username;
	private String xmpp_nick;
	//密钥压缩字符串
	private String xmpp_s_key;
	//伪直播间ID
	private String xmpp_c_key;

	private String xmpp_server;
	/**
	 * The port is an int, so an unset port reads as 0 rather than null.
	 */
	private int xmpp_port;
	private String xmpp_domain;
	private String xmpp_room_domain;
    //直播间人气
	private int popularity;
	//用户本次直播间排名
	private int rank;
	//礼品打赏列表
	private ArrayList<Gift> gift_give_list;
	/**
	 * 用户的总xb yb
	 */
	private LiveUser user_info;
	/**
	 * 1 用户直播间黑名单状态（参见错误码）
	 * 2 主播被禁播（参见错误码）
	 */
	private int switch_status;
	/**
	 * (client_type，2则为新版本)
	 */
	private int client_type;
	private UserRanking ranking;
    /**
	 * 用户等级图标
	 */
	private String mark_image_url;
	/**
	 * 认证类型(参见错误码)
	 *
	 *   1 用户状态为认证用户用户
	 *   2 用户状态为正常
	 *   3 用户状态为封号
	 *   4 用户状态为未认证
	 *   5 用户状态为未登录
	 *
	 */
	private int certification;
	/**
	 * 任务
	 */
	private LiveTask live_task;

	public UserRanking getRanking() {
		return ranking;
	}

	public void setRanking(UserRanking ranking) {
		this.ranking = ranking;
	}

	public String getMark_image_url() {
		return mark_image_url;
	}

	public void setMark_image_url(String mark_image_url) {
		this.mark_image_url = mark_image_url;
	}

	public int getCertification() {
		return certification;
	}

	public void setCertification(int certification) {
		this.certification = certification;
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

	/**
	 * Returns FormatUtil.stringToInt applied to the stored text; that helper, not this class,
	 * decides the result for null or non-numeric text.
	 */
	public int getSex() {
		return FormatUtil.stringToInt(sex);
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
		// Any LiveInfo is compared by uid alone and null-safely: uid "7" equals uid "7" whatever
		// the nick, and two null uids are equal.
		if (o instanceof LiveInfo) {
			LiveInfo u = (LiveInfo) o;
			return this.uid == null ? u.uid == null : this.uid.equals(u.uid);
		}
		// For an argument that is not a LiveInfo, Object.equals runs, which tests identity, so the
		// result is false, including for null.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// This agrees with equals: a null uid hashes to 0, otherwise the hash is the String hash
		// of uid, so a HashSet or HashMap keeps one entry per uid.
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

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * object; the result is null if the list was never set.
	 */
	public ArrayList<Gift> getGift_give_list() {
		return gift_give_list;
	}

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
	 * Any non-zero value reads as true, so 1 or -1 give true, while 0 gives false. 0 is also the
	 * default when the flag is unset. The setter still takes an int, so the getter and setter
	 * types differ.
	 */
	public boolean getIs_award() {
		return is_award != 0;
	}

	public void setIs_award(int is_award) {
		this.is_award = is_award;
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
