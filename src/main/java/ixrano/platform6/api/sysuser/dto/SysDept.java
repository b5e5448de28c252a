/*
 * Carries one dept row between the backend and its callers as a serializable bean; it has no name
 * field, because names are kept apart in SysDeptTl rows.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A dept of an org; parentDeptId "-1" marks a top dept of its org.
 */
public class SysDept implements Serializable {

	/**
	 * Fixed, so a serialized copy stays readable while the set of fields does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key that SysDeptTl.sysDeptId and the SysDeptAPI lookups by deptId refer to.
	 */
	private String id;
	private String deptCode;
	private String deptType;
	/**
	 * Compared as a string: a top dept holds the text "-1", not a number.
	 */
	private String parentDeptId;
	private String orgId;
	private String orgIdentity;
	private String validFlag;
	/**
	 * Boxed, so an unset sort position stays null instead of becoming 0.
	 */
	private Long orderBy;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptType() {
		return deptType;
	}

	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}

	public String getParentDeptId() {
		return parentDeptId;
	}

	public void setParentDeptId(String parentDeptId) {
		this.parentDeptId = parentDeptId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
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
