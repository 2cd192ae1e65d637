/*
 * Response type whose payload is an ArrayList of Ranking entries.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Ranking;

import java.util.ArrayList;

public class RankingResultList extends Result<ArrayList<Ranking>> {
}
