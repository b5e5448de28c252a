/*
 * A serializable bean for one personal setting of a user, kept per user, key, org and application.
 * It has plain accessors, no checks, and setSysAppId as a second setter of the application field.
 */
package ixrano.platform6.api.syscustomed.dto;

import java.io.Serializable;

/**
 * A personal setting of a user: a key and its value.
 */
public class SysCustomed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String customedKey;
	private String customedValue;
	/**
	 * A String flag rather than a boolean; saveCustomedKeyValueForDefault leaves both this flag
	 * and id unset on the bean it posts.
	 */
	private String isDefault;
	private String orgIdentity;
	private String sysApplicationId;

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

	public String getCustomedKey() {
		return customedKey;
	}

	public void setCustomedKey(String customedKey) {
		this.customedKey = customedKey;
	}

	public String getCustomedValue() {
		return customedValue;
	}

	public void setCustomedValue(String customedValue) {
		this.customedValue = customedValue;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getOrgIdentity() {
		return orgIdentity;
	}

	public void setOrgIdentity(String orgIdentity) {
		this.orgIdentity = orgIdentity;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	/** The application of the setting (sysApplicationId). */
	public void setSysAppId(String sysAppId) {
		// Writes the same field as setSysApplicationId, so whichever setter runs last wins.
		this.sysApplicationId = sysAppId;
	}
}
