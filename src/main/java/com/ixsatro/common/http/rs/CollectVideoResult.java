/*
 * Specializes Result with a paged CollectVideo payload and unwraps the page's count and item list.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CollectVideo;

import java.util.ArrayList;

public class CollectVideoResult extends Result<ResultList<CollectVideo>> {

	/**
	 * A failed result or a null page both yield 0, so 0 here can mean failure, no page or a real
	 * count of zero.
	 */
	public int getTotalCount() {
		if (!isSuccess()) {
			return 0;
		}
		ResultList<CollectVideo> result = getResult_data();
		return result == null ? 0 : result.getCount();
	}

	/**
	 * Follows the same gating, returning null instead of 0.
	 */
	public ArrayList<CollectVideo> getList() {

		if (!isSuccess()) {
			return null;
		}

		ResultList<CollectVideo> result = getResult_data();
		return result == null ? null : result.getResult();
	}
}
