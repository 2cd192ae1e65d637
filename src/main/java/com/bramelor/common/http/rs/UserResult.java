package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.KillUser;

/**
 * Result of the werewolf API carrying one KillUser.
 */
public class UserResult extends Result<KillUser> {

	/** The KillUser, or null when the call failed. */
	public KillUser getUser() {
		return isSuccess() ? getResult_data() : null;
	}
}
