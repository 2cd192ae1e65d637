package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.xmpp.XMPPConfigureInfo;

/**
 * Result of the werewolf API carrying one XMPPConfigureInfo.
 */
public class XmppConfigResult extends Result<XMPPConfigureInfo> {
}
