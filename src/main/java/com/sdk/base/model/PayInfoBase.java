package com.sdk.base.model;

/**
 * What every order carries: the paying role, a description and the two order keys.
 */
public class PayInfoBase {
	private NPCRoleInfo roleInfo;
	private String desc, ext, ext2;

	public void setRoleInfo(NPCRoleInfo roleInfo) {
		this.roleInfo = roleInfo;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	@Override
	public String toString() {
		return "desc='" + desc + "', ext='" + ext + "', ext2='" + ext2 + "', roleInfo=" + roleInfo;
	}
}
