package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A role of the werewolf game (com.bramelor RoleListNumInfo.role_list).
 */
public class KillRoleInfo implements Serializable {
}
