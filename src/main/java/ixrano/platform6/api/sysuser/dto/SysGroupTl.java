/*
 * Holds a group's name in the language of sysLanguageCode and is tied to its group by sysGroupId;
 * unlike SysDeptTl, it has no description.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * The name of a group in one language.
 */
public class SysGroupTl implements Serializable {

	/**
	 * Fixed, so serialized rows stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The key of this row, not of the group.
	 */
	private String id;
	private String sysGroupId;
	private String sysLanguageCode;
	private String groupName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysGroupId() {
		return sysGroupId;
	}

	public void setSysGroupId(String sysGroupId) {
		this.sysGroupId = sysGroupId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
