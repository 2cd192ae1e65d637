package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A hot search keyword; type tells what it searches.
 */
public class HotSreachKey implements Serializable {

	private String keyword;
	private int type;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
