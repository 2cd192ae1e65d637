/*
 * Holds one video or live entry as a SugarRecord row that can also be serialized, with raw fields
 * filled from outside and getters that mostly return them as is. Three kinds of getter derive
 * their result. getContent URL-decodes the stored content through SdkUtil on every read, and the
 * two reprint counters fall back to each other when one is 0. getVideo_nick falls back to nick
 * when video_nick is empty. The tag list is marked @Ignore, so Sugar does not store it with the
 * row.
 */
package com.ixsatro.common.model;

import android.text.TextUtils;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.utils.SdkUtil;

import java.io.Serializable;

public class Video extends SugarRecord implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
	 * so adding a field does not by itself break reading older serialized instances.
	 */
	private static final long serialVersionUID = 5379765201992813897L;

	private int cid;// 视频id
	private long add_time;// 创建时间
	private String head_image_url;// 主播头像地址
	private String image_url;// 视频封面
	private String video_uid;// 视频作者id
	private String video_nick;// 视频作者昵称
	private String video_url;// 视频地址
	private int vid;// 频道id
	private String duration;
	private String nick;// 主播昵称
	private int is_live;// 是否直播中
	private int sex;// 性别
	private String title;// 视频标题
	private String activity_url;//视频所属活动地址
	private int uid; // 用户id
	private int rid;// 房间id
	private String content;// 直播地址

	/**
	 * r_count and reprint_count hold the same kind of count under two names; whichever one is set,
	 * getR_count and getReprint_count both report it.
	 */
	private int r_count;// 转载数量
	private int reprint_count;// 转载数量

	private int up_count;// 点赞数量
	private int comment_count;// 评论数量

	private int focus_user_state;// 是否关注视频主播，传递id时返回值，没有是为0，有值为1
	private int praised;// 是否点赞，传递id时返回值， 没赞：0，赞了：1
	private DanInfo dan_info;
	private int click_num;
	private String user_level;
	private String name_color;
	private String anchor_id;
	private String vuser_anchor_id;

	/**
	 * Not mapped to a column, so a Video read back from the table has tag null until setTag is
	 * called.
	 */
	@Ignore
	private ResultList<TagInfo> tag;

	private int order_index;

	private String cat_name;

	public DanInfo getDan_info() {
		return dan_info;
	}

	public void setDan_info(DanInfo dan_info) {
		this.dan_info = dan_info;
	}

	public int getFocus_user_state() {
		return focus_user_state;
	}

	public void setFocus_user_state(int focus_user_state) {
		this.focus_user_state = focus_user_state;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getIs_live() {
		return is_live;
	}

	public void setIs_live(int is_live) {
		this.is_live = is_live;
	}

	public int getPraised() {
		return praised;
	}

	public void setPraised(int praised) {
		this.praised = praised;
	}

	/**
	 * The stored value stays encoded and is decoded on each call, so passing getContent back into
	 * setContent stores decoded text that the next read decodes again.
	 */
	public String getContent() {
		return SdkUtil.urlDecode(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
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

	/**
	 * Falls back to reprint_count only when r_count is 0: r_count 0 and reprint_count 7 gives 7,
	 * r_count 3 gives 3 whatever reprint_count holds, and both 0 gives 0.
	 */
	public int getR_count() {
		return r_count == 0 ? reprint_count : r_count;
	}

	public void setR_count(int r_count) {
		this.r_count = r_count;
	}

	/**
	 * Mirror of getR_count: reprint_count 0 and r_count 5 gives 5.
	 */
	public int getReprint_count() {
		return reprint_count == 0 ? r_count : reprint_count;
	}

	public void setReprint_count(int reprint_count) {
		this.reprint_count = reprint_count;
	}

	public int getUp_count() {
		return up_count;
	}

	public void setUp_count(int up_count) {
		this.up_count = up_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public String getVideo_uid() {
		return video_uid;
	}

	public void setVideo_uid(String video_uid) {
		this.video_uid = video_uid;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either one returns nick instead, which
	 * may itself be null.
	 */
	public String getVideo_nick() {
		return TextUtils.isEmpty(video_nick) ? nick : video_nick;
	}

	public void setVideo_nick(String video_nick) {
		this.video_nick = video_nick;
	}

    /**
     * Although it is declared here among the methods, type is still an instance field and is
     * stored with the row like the others.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	@Override
	public String toString() {
		// Leaves out activity_url, reprint_count, type and every field declared from dan_info
		// onward. It prints content in its stored, undecoded form, and prints the raw r_count and
		// video_nick rather than the getters' fallback values.
		return "Video [cid=" + cid + ", add_time=" + add_time + ", head_image_url=" + head_image_url + ", image_url="
				+ image_url + ", video_uid=" + video_uid + ", video_nick=" + video_nick + ", video_url="
				+ video_url + ", vid=" + vid + ", duration=" + duration + ", nick=" + nick + ", is_live="
				+ is_live + ", sex=" + sex + ", title=" + title + ", uid=" + uid + ", rid=" + rid + ", content="
				+ content + ", r_count=" + r_count + ", up_count=" + up_count + ", comment_count="
				+ comment_count + ", focus_user_state=" + focus_user_state + ", praised=" + praised + "]";
	}

	public int getClick_num() {
		return click_num;
	}

	public void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getName_color() {
		return name_color;
	}

	public void setName_color(String name_color) {
		this.name_color = name_color;
	}

	public ResultList<TagInfo> getTag() {
		return tag;
	}

	public void setTag(ResultList<TagInfo> tag) {
		this.tag = tag;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

	public String getVuser_anchor_id() {
		return vuser_anchor_id;
	}

	public void setVuser_anchor_id(String vuser_anchor_id) {
		this.vuser_anchor_id = vuser_anchor_id;
	}

	public int getOrder_index() {
		return order_index;
	}

	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
}
