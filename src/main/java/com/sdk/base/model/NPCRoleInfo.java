/*
 * Holds one role's server and role fields as strings, read back through getters and joined into
 * one line by toString for logs.
 */
package com.sdk.base.model;

/**
 * The game's current role, as the platform builds it from the game's role action.
 */
public class NPCRoleInfo {
	/**
	 * All five are final and set only in the constructor, so a role never changes once built.
	 */
	private final String serverId, serverName, roleId, roleName, roleLevel;

	public NPCRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	@Override
	public String toString() {
		// A null field prints as "null"; PayInfoBase.toString embeds this text after "roleInfo=".
		return "serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel;
	}
}
