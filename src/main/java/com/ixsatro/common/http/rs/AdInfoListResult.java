/*
 * Specializes Result with an ArrayList of AdInfo as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.AdInfo;

import java.util.ArrayList;

public class AdInfoListResult extends Result<ArrayList<AdInfo>> {
}
