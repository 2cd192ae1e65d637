/*
 * Carries the name and address of one live activity, both strings with plain accessors. Either
 * stays null if it is never set.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * The live activity entry (name and page).
 */
public class GetLiveActivity implements Serializable {

	private String activity_name;
	private String activity_url;

	public String getActivity_name() {
		return activity_name;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
}
