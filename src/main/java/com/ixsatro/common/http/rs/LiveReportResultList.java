/*
 * Specializes Result with a paged LiveReport payload, and getList and getTotalCount unwrap the
 * page's items and count.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveReport;

import java.util.ArrayList;

public class LiveReportResultList extends Result<ResultList<LiveReport>> {
	

	public ArrayList<LiveReport> getList() {
		if (!isSuccess()) {
			return null;
		}
		ResultList<LiveReport> result = getResult_data();
		return result == null ? null : result.getResult();

	}

	/**
	 * Failure, a null page and a real count of zero all return 0 here.
	 */
	public int getTotalCount() {
		if (!isSuccess()) {
			return 0;
		}
		ResultList<LiveReport> result = getResult_data();
		return result == null ? 0 : result.getCount();

	}
}
