/*
 * Models one interaction message: who acted, what they did and the original message it refers to,
 * plus message type and id fields. Two getters, getAct_content and getOriginal_content, decode
 * their fields through SdkUtil.urlDecode while their setters store the text as given, so content
 * is kept encoded and decoded on each read. All other accessors pass values through unchanged.
 */
package com.ixsatro.common.model;

import com.ixsatro.common.utils.SdkUtil;

/*消息基类*/
public class Info {
	// 每条消息的ID
	private int id;
	// 互动消息
	private String act_msg;
	private String act_nick;
	// 内容
	private String act_content;
	// 回复人的ID
	private int act_uid;
	// 动作类型
	private int act_type;
	// 头像
	private String act_image_url;
	// 主播用户ID
	private int act_anchor_id;
	// 原消息人昵称
	private String original_nick;
	private int act_sex;
	// 原消息内容
	private String original_content;
	// 原消息内容 图片url
	private String original_image_url;
	// 原消息ID
	private int original_id;
	// 原消息时间
	private long original_add_time;
	// 原消息类型
	private int original_type;
	private int act_id;
	// 互动时间
	private long act_add_time;
	private int status;

	/**
	 * msg_type and msg_id are distinct from id and act_id, and toString leaves both out.
	 */
	private int msg_type;
	private int msg_id;

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAct_msg() {
		return act_msg;
	}

	public void setAct_msg(String act_msg) {
		this.act_msg = act_msg;
	}

	public String getAct_nick() {
		return act_nick;
	}

	public void setAct_nick(String act_nick) {
		this.act_nick = act_nick;
	}

	public int getAct_uid() {
		return act_uid;
	}

	public void setAct_uid(int act_uid) {
		this.act_uid = act_uid;
	}

	public String getAct_image_url() {
		return act_image_url;
	}

	public void setAct_image_url(String act_image_url) {
		this.act_image_url = act_image_url;
	}

	/**
	 * act_sex is an int here, while GuardianStar keeps sex as a String.
	 */
	public int getAct_sex() {
		return act_sex;
	}

	public void setAct_sex(int act_sex) {
		this.act_sex = act_sex;
	}

	/**
	 * Decodes on every call rather than storing decoded text, so a value read back here may differ
	 * from what setAct_content was given.
	 */
	public String getAct_content() {
		return SdkUtil.urlDecode(act_content);
	}

	/**
	 * Stores the text unchanged; decoding happens only in getAct_content.
	 */
	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}

	/**
	 * act_add_time and original_add_time are longs with no unit conversion here; the caller
	 * decides how to read them.
	 */
	public long getAct_add_time() {
		return act_add_time;
	}

	public void setAct_add_time(long act_add_time) {
		this.act_add_time = act_add_time;
	}

	public int getAct_type() {
		return act_type;
	}

	public void setAct_type(int act_type) {
		this.act_type = act_type;
	}

	/**
	 * act_id is separate from the message id and from original_id.
	 */
	public int getAct_id() {
		return act_id;
	}

	public void setAct_id(int act_id) {
		this.act_id = act_id;
	}

	public int getOriginal_type() {
		return original_type;
	}

	public void setOriginal_type(int original_type) {
		this.original_type = original_type;
	}

	public int getOriginal_id() {
		return original_id;
	}

	public void setOriginal_id(int original_id) {
		this.original_id = original_id;
	}

	public int getAct_anchor_id() {
		return act_anchor_id;
	}

	public void setAct_anchor_id(int act_anchor_id) {
		this.act_anchor_id = act_anchor_id;
	}

	public String getOriginal_nick() {
		return original_nick;
	}

	public void setOriginal_nick(String original_nick) {
		this.original_nick = original_nick;
	}

	/**
	 * Same decode-on-read rule as getAct_content, applied to the original message text.
	 */
	public String getOriginal_content() {
		return SdkUtil.urlDecode(original_content);
	}

	public void setOriginal_content(String original_content) {
		this.original_content = original_content;
	}

	public long getOriginal_add_time() {
		return original_add_time;
	}

	public void setOriginal_add_time(long original_add_time) {
		this.original_add_time = original_add_time;
	}

	public String getOriginal_image_url() {
		return original_image_url;
	}

	public void setOriginal_image_url(String original_image_url) {
		this.original_image_url = original_image_url;
	}

	/**
	 * status is stored as given; no values are checked here.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Prints act_content and original_content raw, not decoded, and omits act_anchor_id,
	 * original_nick, msg_type and msg_id.
	 */
	@Override
	public String toString() {
		return "Info [id=" + id + ", act_msg=" + act_msg + ", act_nick="
				+ act_nick + ", act_uid=" + act_uid + ", act_image_url="
				+ act_image_url + ", act_sex=" + act_sex + ", act_content="
				+ act_content + ", act_add_time=" + act_add_time
				+ ", act_type=" + act_type + ", act_id=" + act_id
				+ ", original_type=" + original_type + ", original_id="
				+ original_id + ", original_content=" + original_content
				+ ", original_add_time=" + original_add_time
				+ ", original_image_url=" + original_image_url + ", status="
				+ status + "]";
	}
}
