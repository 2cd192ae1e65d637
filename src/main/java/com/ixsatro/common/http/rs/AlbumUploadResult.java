/*
 * Specializes Result with an Album payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Album;

public class AlbumUploadResult extends Result<Album> {
}
