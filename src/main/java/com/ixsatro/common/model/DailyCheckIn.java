/*
 * Holds daily check-in state: an is_checkin int, a complet_days count and a reward String, with a
 * fixed serialVersionUID and a toString that quotes only the reward.
 */
package com.ixsatro.common.model;

import java.io.Serializable;

public class DailyCheckIn implements Serializable {

	private static final long serialVersionUID = 3457630813966915742L;
	private int is_checkin;
	private int complet_days;
	private String reward;

	public int getIs_checkin() {
		return is_checkin;
	}

	public void setIs_checkin(int is_checkin) {
		this.is_checkin = is_checkin;
	}

	public int getComplet_days() {
		return complet_days;
	}

	public void setComplet_days(int complet_days) {
		this.complet_days = complet_days;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	@Override
	public String toString() {
		return "DailyCheckIn{" +
				"is_checkin=" + is_checkin +
				", complet_days=" + complet_days +
				", reward='" + reward + '\'' +
				'}';
	}
}
