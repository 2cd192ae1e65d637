/*
 * Holds a tag's numeric id, display name and image address as plain bean fields, each read and
 * written through a getter and setter with no checks.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A video tag.
 */
public class Tag implements Serializable {

	private int tid;
	private String name;
	private String image_url;

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
