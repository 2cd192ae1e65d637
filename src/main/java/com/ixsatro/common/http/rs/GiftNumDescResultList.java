/*
 * Specializes Result with an ArrayList of GiftNumberDesc as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.GiftNumberDesc;

import java.util.ArrayList;

public class GiftNumDescResultList extends Result<ArrayList<GiftNumberDesc>>{
}
