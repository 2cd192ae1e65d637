/*
 * Single-field holder for a push token string with one getter and one setter.
 */
package com.ixsatro.common.model;

public class PushToken {
	private String push_token;

	public String getPush_token() {
		return push_token;
	}

	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
}
