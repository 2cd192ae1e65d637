/*
 * Specializes Result with a LiveInfo payload, and getLiveInfo returns it only when isSuccess()
 * holds.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

public class LiveInfoResult extends Result<LiveInfo> {

	public LiveInfo getLiveInfo() {
		if (!isSuccess()) {
			return null;
		}

		LiveInfo result = getResult_data();
		return result == null ? null : result;
	}
}
