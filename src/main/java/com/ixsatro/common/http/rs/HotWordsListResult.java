/*
 * Specializes Result with an ArrayList of HotWords as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.HotWords;

import java.util.ArrayList;

public class HotWordsListResult extends Result<ArrayList<HotWords>> {
}
