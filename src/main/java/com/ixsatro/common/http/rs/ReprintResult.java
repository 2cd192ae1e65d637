/*
 * Response wrapper whose payload is a single ReprintDetail object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.ReprintDetail;

public class ReprintResult extends Result<ReprintDetail> {
}
