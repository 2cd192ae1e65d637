/*
 * Specializes Result with an ArrayList of CatGame as payload, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CatGame;

import java.util.ArrayList;

public class CatLiveResultList extends Result<ArrayList<CatGame>> {
}
