package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.GlobalRoomConfig;

/**
 * Result of the werewolf API: the room settings of the game.
 */
public class GlobalRoomConfigResult extends Result<GlobalRoomConfig> {
}
