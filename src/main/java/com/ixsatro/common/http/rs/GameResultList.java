/*
 * Specializes Result with a paged Game payload, and getList and getTotalCount unwrap the page's
 * items and count.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

import java.util.ArrayList;

public class GameResultList extends Result<ResultList<Game>> {

	public ArrayList<Game> getList() {

		if (!isSuccess()) {
			return null;
		}

		ResultList<Game> result = getResult_data();
		return result == null ? null : result.getResult();
	}

	/**
	 * Both failure and a null page give 0, the same value a real empty page reports.
	 */
	public int getTotalCount() {

		if (!isSuccess()) {
			return 0;
		}

		ResultList<Game> result = getResult_data();
		return result == null ? 0 : result.getCount();
	}
}
