/*
 * Describes one reward by kind, name, picture and count through plain getters and setters. No
 * value is validated.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A reward of a live task; type_id 1 and 2 are the reward kinds.
 */
public class LiveReward implements Serializable {

	private int type_id;
	private String name;
	private String image;
	/**
	 * Defaults to 0 when it is never set.
	 */
	private int count;

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
