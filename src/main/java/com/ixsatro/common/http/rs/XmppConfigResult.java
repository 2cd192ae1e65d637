/*
 * Response wrapper whose payload is one XMPPConfigureInfo object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.XMPPConfigureInfo;

public class XmppConfigResult extends Result<XMPPConfigureInfo>{
}
