/*
 * Persisted list entry (via SugarRecord) with a user's uid, image, v_count, sort and nick, plus a
 * list position and anchor fields. Equality and hashing use only the five display fields. Two
 * entries that differ only in position, anchor data or stored id still compare equal.
 */
package com.ixsatro.common.model;

import com.orm.SugarRecord;

import java.io.Serializable;

public class Commentray extends SugarRecord implements Serializable {

	private static final long serialVersionUID = 2091043103134499996L;

	private String uid;

	private String head_image_url;

	/**
	 * v_count and sort are Strings; any numeric use needs parsing by callers.
	 */
	private String v_count;

	private String sort;

	private String nick;

	/*用来记录位置*/
	private int order_index;

	private String anchor_id;

	private int anchor;



	public void setOrder_index(int order_index) {
		this.order_index = order_index;
	}

	public int getOrder_index() {
		return order_index;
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

	public String getV_count() {
		return v_count;
	}

	public void setV_count(String v_count) {
		this.v_count = v_count;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public String toString() {
		return "Commentray [uid=" + uid + ", head_image_url="
				+ head_image_url + ", v_count=" + v_count + ", sort=" + sort
				+ ", nick=" + nick + "]";
	}

	@Override
	public int hashCode() {
		// Folds the five fields in a fixed order with the 31 multiplier; a null field adds 0, so
		// with all five null the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((head_image_url == null) ? 0 : head_image_url.hashCode());
		result = prime * result + ((nick == null) ? 0 : nick.hashCode());
		result = prime * result + ((sort == null) ? 0 : sort.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		result = prime * result + ((v_count == null) ? 0 : v_count.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The getClass comparison means a subclass instance never equals a plain Commentray.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Commentray other = (Commentray) obj;
		// Each field is compared null-safely: two nulls match, one null against a value does not.
		if (head_image_url == null) {
			if (other.head_image_url != null) {
				return false;
			}
		} else if (!head_image_url.equals(other.head_image_url)) {
			return false;
		}
		if (nick == null) {
			if (other.nick != null) {
				return false;
			}
		} else if (!nick.equals(other.nick)) {
			return false;
		}
		if (sort == null) {
			if (other.sort != null) {
				return false;
			}
		} else if (!sort.equals(other.sort)) {
			return false;
		}
		if (uid == null) {
			if (other.uid != null) {
				return false;
			}
		} else if (!uid.equals(other.uid)) {
			return false;
		}
		if (v_count == null) {
			if (other.v_count != null) {
				return false;
			}
		} else if (!v_count.equals(other.v_count)) {
			return false;
		}
		// order_index, anchor_id and anchor are not compared, which keeps equals consistent with
		// hashCode.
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
