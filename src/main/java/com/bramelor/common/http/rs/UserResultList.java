package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import java.util.List;
import com.ixsatro.common.model.KillUser;

/**
 * Result of the werewolf API: a page of the user's friends, with the friend count.
 */
public class UserResultList extends Result<List<KillUser>> {

	private int friend_count;

	/** Number of friends in all, for paging. */
	public int getFriend_count() {
		return friend_count;
	}

	public void setFriend_count(int friend_count) {
		this.friend_count = friend_count;
	}
}
