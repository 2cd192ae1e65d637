/*
 * Pairs a User with a list of Level entries; the accessors store and return the given references,
 * and toString prints both through their own toString methods.
 */
package com.ixsatro.common.model;

import java.util.List;

public class DefaultUser {
	private User user_info;
	private List<Level> level_group;

	public User getUser_info() {
		return user_info;
	}

	public void setUser_info(User user_info) {
		this.user_info = user_info;
	}

	@Override
	public String toString() {
		return "DefaultUser [user_info=" + user_info + ", level_group="
				+ level_group + "]";
	}

	public List<Level> getLevel_group() {
		return level_group;
	}

	public void setLevel_group(List<Level> level_group) {
		this.level_group = level_group;
	}
}
