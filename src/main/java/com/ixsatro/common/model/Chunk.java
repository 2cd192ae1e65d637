/*
 * Serializable pair of Strings, qiniu_switch and qiniu_token, with a toString that prints both
 * values in full, token included.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class Chunk implements Serializable{
	
	private String qiniu_switch;
	private String qiniu_token;

	public String getQiniu_switch() {
		return qiniu_switch;
	}

	public void setQiniu_switch(String qiniu_switch) {
		this.qiniu_switch = qiniu_switch;
	}

	public String getQiniu_token() {
		return qiniu_token;
	}

	public void setQiniu_token(String qiniu_token) {
		this.qiniu_token = qiniu_token;
	}

	/**
	 * Null values print as the text null inside the quotes.
	 */
	@Override
	public String toString() {
		return "Chunk{" +
				"qiniu_switch='" + qiniu_switch + '\'' +
				", qiniu_token='" + qiniu_token + '\'' +
				'}';
	}
}
