/*
 * Specializes Result with a LiveRecord payload, and getLiveInfo returns that record when
 * isSuccess() holds, else null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveRecord;

public class LiveRecordResult extends Result<LiveRecord> {

	public LiveRecord getLiveInfo() {
		if (!isSuccess()) {
			return null;
		}
		LiveRecord result = getResult_data();
		return result == null ? null : result;
	}
}
