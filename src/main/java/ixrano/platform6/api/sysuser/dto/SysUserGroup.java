/*
 * Links one user to one group; SysUserGroupAPImpl filters these rows both ways, by group to list
 * users and by user to list group ids.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A user's membership of a group.
 */
public class SysUserGroup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Both ids are the receivers of equals in SysUserGroupAPImpl, so each row needs them non-null.
	 */
	private String sysUserId;
	private String sysGroupId;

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

	public String getSysGroupId() {
		return sysGroupId;
	}

	public void setSysGroupId(String sysGroupId) {
		this.sysGroupId = sysGroupId;
	}
}
