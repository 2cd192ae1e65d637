/*
 * Specializes Result with an AnchorInitialInfo payload, exposed through a getter gated on
 * isSuccess().
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorInitialInfo;

public class AnchorInitialInfoResult extends Result<AnchorInitialInfo> {

	/**
	 * Gives null on failure, and on success gives getResult_data() as it is, which may itself be
	 * null.
	 */
	public AnchorInitialInfo getAnchorInitialInfo() {
		if (!isSuccess()) {
			return null;
		}
		AnchorInitialInfo result = getResult_data();
		return result == null ? null : result;
	}
}
