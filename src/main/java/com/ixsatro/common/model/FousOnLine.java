package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * How many followed anchors are live.
 */
public class FousOnLine implements Serializable {

	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
