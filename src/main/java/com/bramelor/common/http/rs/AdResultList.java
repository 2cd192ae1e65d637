package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import java.util.ArrayList;
import com.ixsatro.common.model.KillUser;

/**
 * Result of the werewolf API: the users of a banner or recommendation slot.
 */
public class AdResultList extends Result<ArrayList<KillUser>> {
}
