/*
 * Holds a category id and name, both as text. catid is a String, so compare it with equals, not
 * ==.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A claw machine category.
 */
public class DollGame implements Serializable {

	private String catid;
	private String cname;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}
}
