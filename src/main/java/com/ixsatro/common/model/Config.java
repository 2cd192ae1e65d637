/*
 * Holds three contact strings from the server, each with a getter and setter. All start null until
 * set and are never checked.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * The app configuration from the server: anchor hot line, QQ groups.
 */
public class Config implements Serializable {

	private String anchor_tel;
	private String qq;
	/**
	 * A group number separate from qq; the two are stored and read independently.
	 */
	private String peiwan_qq;

	public String getAnchor_tel() {
		return anchor_tel;
	}

	public void setAnchor_tel(String anchor_tel) {
		this.anchor_tel = anchor_tel;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getPeiwan_qq() {
		return peiwan_qq;
	}

	public void setPeiwan_qq(String peiwan_qq) {
		this.peiwan_qq = peiwan_qq;
	}
}
