/*
 * Specializes Result with a paged LiveInfo payload, and getList and getTotalCount unwrap the
 * page's items and count.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveInfo;

import java.util.ArrayList;

public class LiveSearchResultList extends Result<ResultList<LiveInfo>>{
	
    public ArrayList<LiveInfo> getList() {

		if (!isSuccess()) {
			return null;
		}

		ResultList<LiveInfo> result = getResult_data();
		return result == null ? null : result.getResult();
	}

	/**
	 * Returns 0 on failure or a missing page, the same value as a real count of zero.
	 */
	public int getTotalCount() {

		if (!isSuccess()) {
			return 0;
		}

		ResultList<LiveInfo> result = getResult_data();
		return result == null ? 0 : result.getCount();
	}
}
