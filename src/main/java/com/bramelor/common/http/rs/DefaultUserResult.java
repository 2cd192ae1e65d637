package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.DefaultUser;

/**
 * Result of the werewolf API carrying one DefaultUser.
 */
public class DefaultUserResult extends Result<DefaultUser> {

	/** The DefaultUser, or null when the call failed. */
	public DefaultUser getDefaultUser() {
		return isSuccess() ? getResult_data() : null;
	}
}
