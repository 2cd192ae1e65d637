package com.bramelor.common.http.rs;

import com.ixsatro.common.http.rs.Result;
import com.bramelor.model.RoleListNumInfo;

/**
 * Result of the werewolf API: the role cards and how many of each the user holds.
 */
public class RoleInfoResultList extends Result<RoleListNumInfo> {
}
