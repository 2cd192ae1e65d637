package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import java.util.List;
import com.bramelor.model.RechargeType;

/**
 * Result of the werewolf API: the coin top-up options.
 */
public class RechargeTypeResultList extends Result<List<RechargeType>> {
}
