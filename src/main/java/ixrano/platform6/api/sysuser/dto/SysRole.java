/*
 * Serializable holder for one role, loaded whole by SysRoleAPImpl, which finds roles by id, by
 * code and application, and through user-role links; roleCode is the value that the admin and
 * fixed-role checks compare with FixedRole names.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A role; the fixed roles have the codes of PlatformConstant.FixedRole.
 */
public class SysRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Compared with FixedRole.name() by SysRoleAPImpl.isAdministratorByUserId and
	 * SysUserRoleAPImpl.isHaveFiexedRole, so a fixed role is recognised only when this code spells
	 * the enum constant exactly, case included.
	 */
	private String roleCode;
	/**
	 * Returned by SysRoleAPImpl.getSysRoleNameById.
	 */
	private String roleName;
	private String roleType;
	private String validFlag;
	private String usageModifier;
	private String orgIdentity;
	private String sysDeptName;
	/**
	 * Matched by getAllSysRolesByAppId and, together with roleCode, by
	 * getSysRoleByRoleCodeAndAppId, which returns the role that first() picks among the matches.
	 */
	private String sysApplicationId;
	private String sysApplicationName;
	private String desc;
	/**
	 * Sort key; a boxed Long, so it is null when unset.
	 */
	private Long orderBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getUsageModifier() {
		return usageModifier;
	}

	public void setUsageModifier(String usageModifier) {
		this.usageModifier = usageModifier;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getSysDeptName() {
		return sysDeptName;
	}

	public void setSysDeptName(String sysDeptName) {
		this.sysDeptName = sysDeptName;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	public String getSysApplicationName() {
		return sysApplicationName;
	}

	public void setSysApplicationName(String sysApplicationName) {
		this.sysApplicationName = sysApplicationName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
