package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.KillUserGameInfo;

/**
 * Result of the werewolf API carrying one KillUserGameInfo.
 */
public class UserGameInfoResult extends Result<KillUserGameInfo> {

	/** The KillUserGameInfo, or null when the call failed. */
	public KillUserGameInfo getUserGameInfo() {
		return isSuccess() ? getResult_data() : null;
	}
}
