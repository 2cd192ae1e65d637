package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.model.Album;

/**
 * Result of the werewolf API: one page of a user's album.
 */
public class AlbumListResult extends Result<ResultList<Album>> {

	/** The album page, or null when the call failed. */
	public ResultList<Album> getAlbumInfo() {
		return isSuccess() ? getResult_data() : null;
	}
}
