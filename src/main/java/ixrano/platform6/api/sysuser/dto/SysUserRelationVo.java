/*
 * Carries a relation between two users together with both users' names, so a caller can show it
 * without looking the users up.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * A relation between two users in an org, with the users' names.
 */
public class SysUserRelationVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Each user is held twice, as id and as name; this class does not check that the two agree.
	 */
	private String user1Id;
	private String user1Name;
	private String user2Id;
	private String user2Name;
	/**
	 * Kind of relation as a string; this class does not restrict its values.
	 */
	private String relation;
	/**
	 * String flag, as on SysRole; this class does not interpret it.
	 */
	private String validFlag;
	/**
	 * Scopes the relation to one org.
	 */
	private String orgIdentity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser1Id() {
		return user1Id;
	}

	public void setUser1Id(String user1Id) {
		this.user1Id = user1Id;
	}

	public String getUser1Name() {
		return user1Name;
	}

	public void setUser1Name(String user1Name) {
		this.user1Name = user1Name;
	}

	public String getUser2Id() {
		return user2Id;
	}

	public void setUser2Id(String user2Id) {
		this.user2Id = user2Id;
	}

	public String getUser2Name() {
		return user2Name;
	}

	public void setUser2Name(String user2Name) {
		this.user2Name = user2Name;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}
}
