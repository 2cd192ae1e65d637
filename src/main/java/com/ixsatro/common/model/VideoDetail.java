/*
 * Holds the fields of a single video detail as a plain Serializable object; unlike Video it is not
 * a SugarRecord and has no save or query methods of its own. Every getter returns its field
 * unchanged: there is no URL decoding, no reprint-count fallback and no nickname fallback here.
 * The field comments describe collected, praised and focus_user_state as 0 or 1, but the setters
 * accept any int.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field changes it, and instances serialized before the change no longer deserialize.
 */
public class VideoDetail implements Serializable {
	private int cid;// 视频id
	private String head_image_url;// 主播头像地址
	private String image_url;// 视频封面
	private String video_url;// 视频地址
	private int vid;// 频道id
	private String nick;// 主播昵称
	private String signature;// 用户签名
	private int sex;// 性别
	private int collected;//是否收藏 0为未收藏，1位已经收藏

	private String title;// 视频标题
	private long add_time;// 创建时间
    private int uid; // 用户id
    /**
     * sub_title is reachable only through its accessors and is not printed by toString.
     */
    private String sub_title;

	private int up_count;// 点赞数量
	/**
	 * video_count and add_time are the only long fields; every other counter is an int.
	 */
	private long video_count;// 收听数量
	private int f_count;// 关注数量
	private int sr_count;// 分享数量 sr_count
	private int click_num;
	/**
	 * Only one reprint counter exists here, and getR_count returns it directly, so 0 stays 0
	 * instead of falling back as it does in Video.
	 */
	private int r_count;// 转载数量

	private int nature;// 直播所属分类id 0为娱乐直播 1为玩直播 2为用户视频 3为春欢
						// 5为游戏 6为私密直播 8为 手游
	private int hot_index;

	private int praised;// 是否点赞， 没赞：0，赞了：1

	private int comment_count;// 评论数量
	private String share_url;
	private int focus_user_state;// 是否关注视频主播，传递id时返回值，没有是为0，有值为1

	private String anchor_id;
	/**
	 * Integral is held by reference, set only through setIntegral, and not printed by toString.
	 */
	private Integral integral;

	private String android_download_url;
	
	private String cat_name;
	private int is_live;

	public int getCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns the stored code as is; a value not listed in the field comment is passed through
     * without any mapping.
     */
    public int getNature() {
		return nature;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public int getHot_index() {
		return hot_index;
	}

	public void setHot_index(int hot_index) {
		this.hot_index = hot_index;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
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

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	/**
	 * Returns a long, so a caller that stores it in an int must narrow it itself.
	 */
	public long getVideo_count() {
		return video_count;
	}

	public void setVideo_count(long video_count) {
		this.video_count = video_count;
	}

	public int getR_count() {
		return r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public int getSr_count() {
		return sr_count;
	}

	public void setSr_count(int sr_count) {
		this.sr_count = sr_count;
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getAndroid_download_url() {
		return android_download_url;
	}

	public void setAndroid_download_url(String android_download_url) {
		this.android_download_url = android_download_url;
	}

	@Override
	public String toString() {
		// Prints add_time as the raw long and omits collected, sub_title, is_live, anchor_id and
		// integral.
		return "VideoDetail [cid=" + cid + ", head_image_url=" + head_image_url + ", image_url=" + image_url + ", video_url="
				+ video_url + ", vid=" + vid + ", nick=" + nick + ", signature=" + signature + ", sex=" + sex + ", title="
				+ title + ", add_time="+ add_time + ", android_download_url=" + android_download_url + ", uid=" + uid + ", up_count=" + up_count + ", f_count="
				+ f_count + ", sr_count=" + sr_count + ", click_num=" + click_num + ", video_count=" + video_count + ", r_count="
				+ r_count + ", nature=" + nature + ", hot_index=" + hot_index + ", praised=" + praised + ", comment_count="
				+ comment_count + ", share_url=" + share_url +  ", focus_user_state=" + focus_user_state + ", cat_name=" + cat_name + "]";
	}

    public int getF_count() {
        return f_count;
    }

    public void setF_count(int f_count) {
        this.f_count = f_count;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public Integral getIntegral() {
		return integral;
	}

	public void setIntegral(Integral integral) {
		this.integral = integral;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
}
