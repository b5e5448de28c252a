/*
 * One user-in-dept row; SysUserDeptPositionAPImpl scans these to list a user's depts and
 * positions, to find the chief dept and to list the holders of a position, so a user placed in
 * several depts has several rows.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A user's place in a dept, with the position held there; isChiefDept "1" marks the user's chief dept.
 */
public class SysUserDeptPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String deptId;
	private String positionId;
	/**
	 * Only the exact string "1" marks the chief dept; any other value, null included, does not.
	 */
	private String isChiefDept;
	private String isManager;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getIsChiefDept() {
		return isChiefDept;
	}

	public void setIsChiefDept(String isChiefDept) {
		this.isChiefDept = isChiefDept;
	}

	public String getIsManager() {
		return isManager;
	}

	public void setIsManager(String isManager) {
		this.isManager = isManager;
	}
}
