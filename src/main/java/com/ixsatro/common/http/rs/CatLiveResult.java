/*
 * Specializes Result with a single CatGame payload and declares no members.
 */
package com.ixsatro.common.http.rs;

import com.ixsatro.common.model.CatGame;

public class CatLiveResult extends Result<CatGame> {
}
