package com.ixsatro.gameshow.http.rs;

import com.ixsatro.common.http.rs.Result;

/**
 * The answer of the old main page info (ResultInterface.onLoadMainPageInfo); nothing reads its
 * data.
 */
public class MainPageResultList extends Result<Object> {
}
