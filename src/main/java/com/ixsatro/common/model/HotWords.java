/*
 * Wraps a single name string with a getter and setter and no logic.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class HotWords implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
