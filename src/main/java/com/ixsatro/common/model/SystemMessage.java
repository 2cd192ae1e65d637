/*
 * Describes one system message with plain getters and setters. The class stores target_url for
 * every message and does not tie it to msg_type.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A system message; msg_type 2 opens target_url.
 */
public class SystemMessage implements Serializable {

	/**
	 * A long, unlike the int ids of most models here, so it should not be narrowed to int.
	 */
	private long id;
	private int msg_type;
	private String title;
	private String content;
	private String target_url;
	/**
	 * A long timestamp that defaults to 0 when unset.
	 */
	private long add_time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
}
