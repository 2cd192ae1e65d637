/*
 * Specializes Result with an AnchorInfo payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AnchorInfo;

public class AnchorInfoResult extends Result<AnchorInfo> {
}
