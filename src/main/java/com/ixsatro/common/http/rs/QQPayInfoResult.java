/*
 * Response wrapper whose payload is one QQPayInfo object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.QQPayInfo;

public class QQPayInfoResult extends Result<QQPayInfo> {
}
