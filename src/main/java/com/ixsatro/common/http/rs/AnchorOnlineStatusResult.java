/*
 * Specializes Result with an AnchorOnlineStatus payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorOnlineStatus;

public class AnchorOnlineStatusResult extends Result<AnchorOnlineStatus> {
}
