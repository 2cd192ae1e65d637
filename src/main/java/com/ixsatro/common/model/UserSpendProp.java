/*
 * Records one spent prop as four text fields (id, name, quantity, time) set and read back
 * unchanged.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A prop the user spent; add_time is a server timestamp in seconds as text.
 */
public class UserSpendProp implements Serializable {

	private String prop_id;
	private String name;
	/**
	 * The quantity is kept as text, so it must be parsed before any sum or comparison.
	 */
	private String quantity;
	private String add_time;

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

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
