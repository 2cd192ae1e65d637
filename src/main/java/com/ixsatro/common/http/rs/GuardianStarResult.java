/*
 * Specializes Result with an ArrayList of GuardianStar as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GuardianStar;

import java.util.ArrayList;

public class GuardianStarResult extends Result<ArrayList<GuardianStar>> {
}
