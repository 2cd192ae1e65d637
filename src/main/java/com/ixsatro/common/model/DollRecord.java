/*
 * Holds an id and a name as strings with plain accessors. id is text, so numeric ordering needs
 * parsing.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A record category of the claw machine.
 */
public class DollRecord implements Serializable {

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
