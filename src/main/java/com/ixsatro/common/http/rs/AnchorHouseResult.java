/*
 * Specializes Result with an AnchorHouse payload, and getAnchorHouse returns it only when
 * isSuccess() holds, otherwise null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorHouse;

public class AnchorHouseResult extends Result<AnchorHouse> {

	public AnchorHouse getAnchorHouse() {
		if (!isSuccess()) {
			return null;
		}

		AnchorHouse result = getResult_data();
		return result == null ? null : result;
	}
}
