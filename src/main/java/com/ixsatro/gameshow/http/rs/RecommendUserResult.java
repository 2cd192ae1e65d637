package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;

/**
 * The answer of the old user recommendation (ResultInterface.onLoadRecommentUser); nothing reads
 * its data.
 */
public class RecommendUserResult extends Result<Object> {
}
