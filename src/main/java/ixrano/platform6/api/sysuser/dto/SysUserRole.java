/*
 * Links one user to one role within an org and an application; SysRoleAPImpl and SysUserRoleAPImpl
 * both load these rows, each into its own cache.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A user's membership of a role.
 */
public class SysUserRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String sysUserId;
	/**
	 * Resolved to a SysRole by matching SysRole.id in SysRoleAPImpl.getRolesByUserId.
	 */
	private String sysRoleId;
	private String orgIdentity;
	/**
	 * Compared with the appId passed to getRolesByUserId whenever that appId is not null.
	 */
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysUserId() {
		return sysUserId;
	}

	public void setSysUserId(String sysUserId) {
		this.sysUserId = sysUserId;
	}

	public String getSysRoleId() {
		return sysRoleId;
	}

	public void setSysRoleId(String sysRoleId) {
		this.sysRoleId = sysRoleId;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
