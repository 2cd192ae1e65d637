package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.AnchorToJsonInfo;

/**
 * Result of the werewolf API: one page of the user search.
 */
public class AnchorResultList extends Result<AnchorToJsonInfo> {
}
