package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.VersionInfo;

/**
 * Result of the werewolf API carrying one VersionInfo.
 */
public class VersionResult extends Result<VersionInfo> {
}
