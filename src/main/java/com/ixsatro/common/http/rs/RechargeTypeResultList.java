/*
 * Response type whose payload is an ArrayList of RechargeType values.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.RechargeType;

import java.util.ArrayList;

public class RechargeTypeResultList extends Result<ArrayList<RechargeType>> {
}
