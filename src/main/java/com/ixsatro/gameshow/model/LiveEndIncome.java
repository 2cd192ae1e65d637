/*
 * Serializable end-of-live summary. It holds the added amounts and live time as strings, a tip,
 * and the top user as a nested LiveEndTopUser.
 */
package com.ixsatro.gameshow.model;

import java.io.Serializable;

public class LiveEndIncome implements Serializable{

	private static final long serialVersionUID = 6938355745122090699L;
	
	private String add_yb;
	
	private String add_follower;
	
	private String live_time;
	
	private String live_tips;
	
	/**
	 * This class serializes only because the nested object can too; LiveEndTopUser implements
	 * Serializable.
	 */
	private LiveEndTopUser top_user;

	public String getAdd_yb() {
		return add_yb;
	}

	public void setAdd_yb(String add_yb) {
		this.add_yb = add_yb;
	}

	public String getAdd_follower() {
		return add_follower;
	}

	public void setAdd_follower(String add_follower) {
		this.add_follower = add_follower;
	}

	public String getLive_time() {
		return live_time;
	}

	public void setLive_time(String live_time) {
		this.live_time = live_time;
	}

	public String getLive_tips() {
		return live_tips;
	}

	public void setLive_tips(String live_tips) {
		this.live_tips = live_tips;
	}

	public LiveEndTopUser getTop_user() {
		return top_user;
	}

	public void setTop_user(LiveEndTopUser top_user) {
		this.top_user = top_user;
	}

	@Override
	public String toString() {
		// top_user is rendered through its own toString, or as "null" when unset.
		return "LiveEndIncome{" +
				"add_yb='" + add_yb + '\'' +
				", add_follower='" + add_follower + '\'' +
				", live_time='" + live_time + '\'' +
				", live_tips='" + live_tips + '\'' +
				", top_user=" + top_user +
				'}';
	}
}
