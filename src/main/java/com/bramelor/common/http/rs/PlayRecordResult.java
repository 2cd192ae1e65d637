package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.PlayRecord;

/**
 * Result of the werewolf API: the game record just stored.
 */
public class PlayRecordResult extends Result<PlayRecord> {
}
