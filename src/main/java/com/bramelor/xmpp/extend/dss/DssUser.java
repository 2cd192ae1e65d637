/*
 * A subclass of XmppUser that adds no fields or methods.
 */
package com.bramelor.xmpp.extend.dss;

import com.bramelor.xmpp.extend.node.XmppUser;

public class DssUser extends XmppUser {
}
