/*
 * Specializes Result with an ActivationAnchor payload and declares no members of its own.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ActivationAnchor;

public class ActivationAnchorResult extends Result<ActivationAnchor>{
}
