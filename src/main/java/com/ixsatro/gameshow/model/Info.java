/*
 * Plain holder for one message entry, pairing an acting side (act_*) with an original side
 * (original_*) plus ids, type and status. Both content getters pass the stored text through
 * StatisticsUtils.formatContent. The setters and toString use the raw field, so returned and
 * printed content can differ.
 */
package com.ixsatro.gameshow.model;

import com.ixsatro.gameshow.tools.StatisticsUtils;

public class Info {
	/**
	 * msg_id and msg_type are separate from id. toString prints id but neither of these two.
	 */
	private int msg_id;
	private int msg_type;
	private int id;

	private String act_msg;

	private String act_nick;

	private int act_uid;

	private String act_image_url;

	private int act_sex;

	private String act_content;

	private long act_add_time;

	private int act_type;

	private int act_id;

	private int original_type;

	private int original_id;

	private String original_content;

	private long original_add_time;

	private String original_image_url;

	private String original_nick;

	private int status;

	/**
	 * act_anchor_id is set and read only through its accessors and is left out of toString.
	 */
	private int act_anchor_id;
	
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

	/**
	 * This id is the class's own int field; Info does not extend SugarRecord.
	 */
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

	public int getAct_sex() {
		return act_sex;
	}

	public void setAct_sex(int act_sex) {
		this.act_sex = act_sex;
	}

	/**
	 * Returns the formatted form of act_content, not the stored text. Passing this result back to
	 * setAct_content stores the formatted text, which is then formatted again on the next read.
	 */
	public String getAct_content() {
		return StatisticsUtils.formatContent(act_content);
	}

	public void setAct_content(String act_content) {
		this.act_content = act_content;
	}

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

	/**
	 * original_nick, like act_anchor_id, does not appear in toString.
	 */
	public String getOriginal_nick() {
		return original_nick;
	}

	public void setOriginal_nick(String original_nick) {
		this.original_nick = original_nick;
	}

	/**
	 * Same treatment as getAct_content: original_content is formatted on every read, while the
	 * field keeps the text exactly as it was set.
	 */
	public String getOriginal_content() {
		return StatisticsUtils.formatContent(original_content);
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Prints the raw act_content and original_content fields without formatContent. It omits
		// msg_id, msg_type, original_nick and act_anchor_id.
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
