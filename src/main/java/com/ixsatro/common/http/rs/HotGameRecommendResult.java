/*
 * Specializes Result with an unpaged ArrayList of Game, adding nothing else.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.Game;

import java.util.ArrayList;

public class HotGameRecommendResult extends Result<ArrayList<Game>> {
}
