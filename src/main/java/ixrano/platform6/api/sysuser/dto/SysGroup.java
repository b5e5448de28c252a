/*
 * Carries one group row as a serializable bean; its names are held apart in SysGroupTl rows, keyed
 * by sysGroupId.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A group of users; type "1" marks a system group, any other a personal one (owned by userId);
 * validFlag "0" an invalid one.
 */
public class SysGroup implements Serializable {

	/**
	 * Fixed, so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String type;
	private String userId;
	private String orgIdentity;
	private String validFlag;
	/**
	 * Boxed, so an unset order stays null instead of becoming 0.
	 */
	private Long orderBy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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
}
