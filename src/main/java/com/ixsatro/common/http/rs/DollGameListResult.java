/*
 * Specializes Result with an ArrayList of DollGame as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.DollGame;

import java.util.ArrayList;

public class DollGameListResult extends Result<ArrayList<DollGame>> {
}
