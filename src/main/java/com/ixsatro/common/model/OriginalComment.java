/*
 * Persisted commenter profile stored by Sugar ORM, holding uid, nick, avatar url, an anchor flag,
 * anchor_id and v_count. Equality and hashing look only at head_image_url, nick and uid, so
 * hash-based collections treat two comments from the same profile as one.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class OriginalComment extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 2091043103134499997L;

	private String uid;
	private String head_image_url;
	private String nick;
	private int anchor;// 标记用户是否有发过直播 0：没有 1:有
	private String anchor_id;

	private int v_count;

	public int getV_count() {
		return v_count;
	}

	public void setV_count(int v_count) {
		this.v_count = v_count;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		return "OriginalComment{" +
				"uid='" + uid + '\'' +
				", head_image_url='" + head_image_url + '\'' +
				", nick='" + nick + '\'' +
				", anchor=" + anchor +
				", anchor_id='" + anchor_id + '\'' +
				", v_count=" + v_count +
				'}';
	}

	/**
	 * Folds the three identity fields with multiplier 31, counting null as 0; with all three null
	 * the result goes 1, 31, 961, 29791. It must use the same fields as equals, or equal objects
	 * could land in different hash buckets.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((head_image_url == null) ? 0 : head_image_url.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// OriginalComment, even with identical fields.
		if (getClass() != obj.getClass())
			return false;
		OriginalComment other = (OriginalComment) obj;
		if (head_image_url == null) {
			if (other.head_image_url != null)
				return false;
		} else if (!head_image_url.equals(other.head_image_url))
			return false;
		if (nick == null) {
			if (other.nick != null)
				return false;
		} else if (!nick.equals(other.nick))
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		// anchor, anchor_id, v_count and the SugarRecord id are not compared, so two rows with
		// different ids but the same uid, nick and avatar are equal.
		return true;
	}

	public int getAnchor() {
		return anchor;
	}

	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}
}
