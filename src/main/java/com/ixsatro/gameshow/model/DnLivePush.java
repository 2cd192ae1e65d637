/*
 * Holds a String array, and getSug returns that same array rather than a copy.
 */
package com.ixsatro.gameshow.model;

public class DnLivePush {
	private String[] sug;

	public String[] getSug() {
		return sug;
	}

	public void setSug(String[] sug) {
		this.sug = sug;
	}
	
}
