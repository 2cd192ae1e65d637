/*
 * Specializes Result with a paged Prop payload but adds no unwrapping accessors.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Prop;

public class GetUserPropResult extends Result<ResultList<Prop>> {
}
