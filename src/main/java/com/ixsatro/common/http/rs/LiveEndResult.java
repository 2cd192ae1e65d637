/*
 * Specializes Result with a LiveEndIncome payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.LiveEndIncome;

public class LiveEndResult extends Result<LiveEndIncome> {
}
