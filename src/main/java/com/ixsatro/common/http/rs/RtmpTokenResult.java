/*
 * Response wrapper whose payload is a single RtmpToken object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RtmpToken;

public class RtmpTokenResult extends Result<RtmpToken> {
}
