package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.model.KillIntegral;

/**
 * Result of the werewolf API carrying the integral (points) a step earned.
 */
public class IntegralResult extends Result<KillIntegral> {
}
