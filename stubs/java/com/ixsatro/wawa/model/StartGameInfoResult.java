// Stand-in for the app's own missing claw-machine module com.ixsatro.wawa (not in the tree): only the members this app calls.
package com.ixsatro.wawa.model;

import com.ixsatro.common.http.rs.Result;

/** The API's answer to catchDoll. */
public class StartGameInfoResult extends Result<StartGameInfo> {
}
