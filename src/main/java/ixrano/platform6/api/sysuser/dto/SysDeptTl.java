/*
 * Holds a dept's name and description in the language of sysLanguageCode; it is tied to its dept
 * by sysDeptId, not by its own id.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * The name of a dept in one language.
 */
public class SysDeptTl implements Serializable {

	/**
	 * Fixed, so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key of this row, not of the dept; the dept is found through sysDeptId.
	 */
	private String id;
	private String sysDeptId;
	private String sysLanguageCode;
	private String deptName;
	private String deptDesc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysDeptId() {
		return sysDeptId;
	}

	public void setSysDeptId(String sysDeptId) {
		this.sysDeptId = sysDeptId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptDesc() {
		return deptDesc;
	}

	public void setDeptDesc(String deptDesc) {
		this.deptDesc = deptDesc;
	}
}
