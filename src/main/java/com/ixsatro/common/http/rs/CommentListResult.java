/*
 * Specializes Result with a paged Comment payload, and getList and getTotalCount unwrap the page's
 * items and count, falling back to null and 0.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Comment;

import java.util.ArrayList;

public class CommentListResult extends Result<ResultList<Comment>> {

	public ArrayList<Comment> getList() {

		if (!isSuccess()) {
			return null;
		}

		ResultList<Comment> result = getResult_data();
		return result == null ? null : result.getResult();
	}

	public int getTotalCount() {

		if (!isSuccess()) {
			return 0;
		}

		ResultList<Comment> result = getResult_data();
		return result == null ? 0 : result.getCount();
	}
}
