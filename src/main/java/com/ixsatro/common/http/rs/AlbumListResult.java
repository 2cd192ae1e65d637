/*
 * Specializes Result with an AlbumInfo payload, and getAlbumInfo returns it only when isSuccess()
 * holds, otherwise null.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AlbumInfo;

public class AlbumListResult extends Result<AlbumInfo> {

	public AlbumInfo getAlbumInfo() {
		if (!isSuccess()) {
			return null;
		}

		AlbumInfo result = getResult_data();
		return result == null ? null : result;
	}
}
