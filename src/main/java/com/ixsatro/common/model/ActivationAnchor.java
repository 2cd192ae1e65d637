/*
 * Serializable holder for a single anchor_id string, with no explicit serialVersionUID declared.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class ActivationAnchor implements Serializable {
	private String anchor_id;

	public String getAnchor_id() {
		return anchor_id;
	}

	public void setAnchor_id(String anchor_id) {
		this.anchor_id = anchor_id;
	}

}
