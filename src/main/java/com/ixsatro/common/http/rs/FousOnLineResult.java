/*
 * Specializes Result with a FousOnLine payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.FousOnLine;

public class FousOnLineResult extends Result<FousOnLine> {
}
