/*
 * Specializes Result with an Integral value nested one level inside IntegralNodeResult.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Integral;

public class IntegralResult extends  Result<IntegralNodeResult<Integral>> {
}
