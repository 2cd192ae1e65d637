/*
 * Specializes Result with an ArrayList of DollHouseInfo as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.dollgame.model.DollHouseInfo;

import java.util.ArrayList;

public class DollHouseListResult extends Result<ArrayList<DollHouseInfo>> {
}
