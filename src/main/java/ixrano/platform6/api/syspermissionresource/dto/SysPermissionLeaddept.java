package ixrano.platform6.api.syspermissionresource.dto;

import java.io.Serializable;

/**
 * A dept leader of an org: the user and the depts it leads (deptId: their ids joined by commas).
 */
public class SysPermissionLeaddept implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String deptId;
	private String orgIdentity;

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

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}
}
