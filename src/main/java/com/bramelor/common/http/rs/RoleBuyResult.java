package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.RoleBuy;

/**
 * Result of the werewolf API: the outcome of buying a role card.
 */
public class RoleBuyResult extends Result<RoleBuy> {
}
