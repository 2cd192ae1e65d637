package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * An id and a name (tags, games, filters).
 */
public class SimpleModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
