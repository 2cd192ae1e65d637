package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.Album;

/**
 * Result of the werewolf API: the album photo just stored.
 */
public class AlbumUploadResult extends Result<Album> {
}
