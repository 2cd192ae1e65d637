/*
 * Response wrapper whose payload is a single WXPayInfo object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.WXPayInfo;

public class WxPayInfoResult extends Result<WXPayInfo> {

}
