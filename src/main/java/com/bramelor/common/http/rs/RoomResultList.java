package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import java.util.List;
import com.bramelor.model.RoomInfo;

/**
 * Result of the werewolf API: one page of the game rooms.
 */
public class RoomResultList extends Result<List<RoomInfo>> {
}
