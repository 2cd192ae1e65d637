package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A banner of the play-together hall; type "0" opens an order (value), "1" a page (value, title).
 */
public class PeiwanBanner implements Serializable {

	private String type;
	private String title;
	private String picture;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
