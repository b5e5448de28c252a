/*
 * Carries one org row as a serializable bean; like SysDept, it has no name field, and SysOrgAPI
 * gives names in a chosen language through getSysOrgNameBySysOrgId.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * An org (unit) of the platform; isMulOrg "Y" marks one that users may switch to.
 */
public class SysOrg implements Serializable {

	/**
	 * Fixed, so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String orgCode;
	private String parentOrgId;
	/**
	 * The mark is the text "Y", not a boolean; any other value, null included, does not carry it.
	 */
	private String isMulOrg;
	private String validFlag;
	/**
	 * Boxed, so an unset order stays null instead of becoming 0.
	 */
	private Long orderBy;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public String getParentOrgId() {
		return parentOrgId;
	}

	public void setParentOrgId(String parentOrgId) {
		this.parentOrgId = parentOrgId;
	}

	public String getIsMulOrg() {
		return isMulOrg;
	}

	public void setIsMulOrg(String isMulOrg) {
		this.isMulOrg = isMulOrg;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
