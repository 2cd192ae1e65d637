package com.ixsatro.common.model;

import com.orm.SugarRecord;
import java.io.Serializable;

/**
 * Whether the user (uid) has relit the rank light; re_light 1 once done.
 */
public class Light extends SugarRecord implements Serializable {

	private String uid;
	private int re_light;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getRe_light() {
		return re_light;
	}

	public void setRe_light(int re_light) {
		this.re_light = re_light;
	}
}
