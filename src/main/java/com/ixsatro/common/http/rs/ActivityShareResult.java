/*
 * Specializes Result with an ActivityShareContent payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ActivityShareContent;

public class ActivityShareResult extends Result<ActivityShareContent> {
}
