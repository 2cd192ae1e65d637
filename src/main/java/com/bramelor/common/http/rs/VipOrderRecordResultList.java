package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.model.VipOrderRecord;

/**
 * Result of the werewolf API: one page of the VIP order history.
 */
public class VipOrderRecordResultList extends Result<ResultList<VipOrderRecord>> {
}
