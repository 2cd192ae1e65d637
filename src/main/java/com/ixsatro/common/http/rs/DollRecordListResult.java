/*
 * Specializes Result with an ArrayList of DollRecord as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.DollRecord;

import java.util.ArrayList;

public class DollRecordListResult extends Result<ArrayList<DollRecord>> {
}
