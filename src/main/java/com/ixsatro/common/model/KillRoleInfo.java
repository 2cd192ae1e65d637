package com.ixsatro.common.model;

import java.io.Serializable;

/**
 * A role of the werewolf game (com.bramelor RoleListNumInfo.role_list): its card id, its sign (an Actor name:
 * seer, witch, …) and its shown name.
 */
public class KillRoleInfo implements Serializable {

	private String rid;
	private String sign;
	private String name;

	public String getRid() {
		return rid;
	}

	public String getSign() {
		return sign;
	}

	public String getName() {
		return name;
	}
}
