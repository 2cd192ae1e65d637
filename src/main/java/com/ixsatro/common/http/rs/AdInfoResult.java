/*
 * Specializes Result with a single AdInfo payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AdInfo;

public class AdInfoResult extends Result<AdInfo> {
}
