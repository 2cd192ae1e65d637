/*
 * Extends UserInfo without adding any fields or behaviour, so an instance carries only the data
 * UserInfo defines.
 */
package com.ds.xmpp.extend.message;

import com.ds.xmpp.extend.data.UserInfo;

public class DsExtendInfo extends UserInfo {

  public DsExtendInfo() {
    super();
  }
}
