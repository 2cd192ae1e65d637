package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.model.GuardianStar;

/**
 * Result of the werewolf API: one page of a player's gift ranking.
 */
public class GuardianStarResult extends Result<ResultList<GuardianStar>> {
}
