/*
 * Holds one bag entry as six text fields filled through setters and read back unchanged, with no
 * parsing or validation in between.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A prop in the user's bag; times are server timestamps in seconds as text.
 */
public class UserBagProp implements Serializable {

	private String prop_id;
	private String name;
	/**
	 * The count is text, so callers must parse it before doing arithmetic, and a missing or
	 * non-numeric value has to be handled there.
	 */
	private String count;
	private String source;
	private String add_time;
	/**
	 * This field is stored as given; comparing it with the clock needs a conversion from seconds
	 * to milliseconds first.
	 */
	private String prop_timeout;

	public String getProp_id() {
		return prop_id;
	}

	public void setProp_id(String prop_id) {
		this.prop_id = prop_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getProp_timeout() {
		return prop_timeout;
	}

	public void setProp_timeout(String prop_timeout) {
		this.prop_timeout = prop_timeout;
	}
}
