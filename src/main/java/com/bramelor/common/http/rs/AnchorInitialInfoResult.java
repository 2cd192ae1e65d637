package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.AnchorInitialInfo;

/**
 * Result of the werewolf API: a user's editable profile with the tags to choose from.
 */
public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {

	/** The profile, or null when the call failed. */
	public AnchorInitialInfo getAnchorInitialInfo() {
		return isSuccess() ? getResult_data() : null;
	}
}
