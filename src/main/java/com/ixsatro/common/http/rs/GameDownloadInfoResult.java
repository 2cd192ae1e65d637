/*
 * Specializes Result with a GameDownloadInfo payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GameDownloadInfo;

public class GameDownloadInfoResult extends Result<GameDownloadInfo> {
}
