/*
 * Holds one stored value of a profile option at one level, tied to its option by
 * sysProfileOptionId.
 */
package ixrano.platform6.api.sysprofile.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * The value of a profile option at one level: levelCode site, app, role, dept or user, levelValue the id at that level.
 */
public class SysProfileOptionValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Must not be null for any cached value the lookup reaches, as equals is called on it.
	 */
	private String sysProfileOptionId;
	private String levelCode;
	/**
	 * For the app level it is compared with the caller's application id; for the site level it is
	 * not read.
	 */
	private String levelValue;
	/**
	 * Returned as it is, so a null here makes the lookup answer null.
	 */
	private String profileOptionValue;
	/**
	 * Neither creationDate nor version is read when a value is chosen, so with several site values
	 * the last one in the list wins, not the newest.
	 */
	private Date creationDate;
	private Long version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysProfileOptionId() {
		return sysProfileOptionId;
	}

	public void setSysProfileOptionId(String sysProfileOptionId) {
		this.sysProfileOptionId = sysProfileOptionId;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getLevelValue() {
		return levelValue;
	}

	public void setLevelValue(String levelValue) {
		this.levelValue = levelValue;
	}

	public String getProfileOptionValue() {
		return profileOptionValue;
	}

	public void setProfileOptionValue(String profileOptionValue) {
		this.profileOptionValue = profileOptionValue;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}
}
