/*
 * Specializes Result with a paged Info payload, and getTotalCount and getList unwrap the page's
 * count and items.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Info;

import java.util.ArrayList;

public class InfoResultList extends Result<ResultList<Info>> {


	/**
	 * Failure and a null page both collapse to 0, the same as an empty page's count.
	 */
	public int getTotalCount() {
		if (!isSuccess())
			return 0;
		ResultList<Info> result = getResult_data();
		return result == null ? 0 : result.getCount();
	}

	public ArrayList<Info> getList() {
		if (!isSuccess())
			return null;
		ResultList<Info> result = getResult_data();
		return result == null ? null : result.getResult();
	}
}
