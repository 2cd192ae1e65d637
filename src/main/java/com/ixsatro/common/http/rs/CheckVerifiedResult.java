/*
 * Specializes Result with a CheckVerified payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CheckVerified;

public class CheckVerifiedResult extends Result<CheckVerified> {
}
