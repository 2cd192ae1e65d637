/*
 * Response wrapper whose payload is a single SpendProp object.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.SpendProp;

public class SpendPropResult extends Result<SpendProp>{
}
