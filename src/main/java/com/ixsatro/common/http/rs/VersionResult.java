/*
 * Response wrapper whose payload is a single VersionInfo object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.VersionInfo;

public class VersionResult extends Result<VersionInfo> {
}
