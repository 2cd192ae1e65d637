/*
 * Specializes Result with a paged IndexRecommendVideo payload, and getList and getTotalCount
 * unwrap the page's items and count.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.IndexRecommendVideo;

import java.util.ArrayList;

public class IndexRecommendVideoResult extends Result<ResultList<IndexRecommendVideo>> {

	/**
	 * Gives null both on failure and when the page itself is null.
	 */
	public ArrayList<IndexRecommendVideo> getList() {
		if (!isSuccess())
			return null;
		ResultList<IndexRecommendVideo> result = getResult_data();
		return result == null ? null : result.getResult();
	}

	/**
	 * A 0 here can mean failure, a missing page or a genuine count of zero, since all three
	 * produce it.
	 */
	public int getTotalCount() {

		if (!isSuccess())
			return 0;
		ResultList<IndexRecommendVideo> result = getResult_data();
		return result == null ? 0 : result.getCount();

	}

}
