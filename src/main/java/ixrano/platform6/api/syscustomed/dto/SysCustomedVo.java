package ixrano.platform6.api.syscustomed.dto;

import java.io.Serializable;

/**
 * A personal group of a user as its grid shows it: the group, its name and description.
 */
public class SysCustomedVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String groupName;
	private String groupDesc;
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

	public Long getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(Long orderBy) {
		this.orderBy = orderBy;
	}
}
