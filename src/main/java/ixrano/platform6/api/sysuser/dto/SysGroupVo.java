/*
 * Flattens a group and its name text into one serializable row for display; unlike SysGroup, it
 * carries groupName, groupDesc and an application id, but no owner userId or orgIdentity.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A row of the group grid: the group with its name and description in the current language.
 */
public class SysGroupVo implements Serializable {

	/**
	 * Fixed, so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String groupName;
	private String groupDesc;
	private String type;
	private String validFlag;
	private String sysApplicationId;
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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
