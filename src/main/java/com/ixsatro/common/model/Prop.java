/*
 * Describes one prop the user owns, with plain getters and setters. Only prop_id is numeric.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A prop of the user; counts and times are text as the server sends them.
 */
public class Prop implements Serializable {

	private int prop_id;
	private String name;
	private String image_url;
	/**
	 * Text, so it must be parsed before comparing or adding, and a non-numeric value makes that
	 * parse fail.
	 */
	private String count;
	/**
	 * Also text; the class fixes neither its format nor its unit.
	 */
	private String timeout;

	public int getProp_id() {
		return prop_id;
	}

	public void setProp_id(int prop_id) {
		this.prop_id = prop_id;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
}
