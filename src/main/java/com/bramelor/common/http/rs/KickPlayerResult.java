package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.KickPlayer;

/**
 * Result of the werewolf API: the outcome of a kick vote.
 */
public class KickPlayerResult extends Result<KickPlayer> {
}
