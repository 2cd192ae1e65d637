package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.AssignRoom;

/**
 * Result of the werewolf API: the room a quick match or a room search assigns.
 */
public class AssignRoomResult extends Result<AssignRoom> {
}
