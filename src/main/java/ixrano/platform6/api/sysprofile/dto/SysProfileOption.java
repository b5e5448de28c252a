/*
 * Describes one profile option. SysProfileAPImpl finds it by profileOptionCode and gathers its
 * values through id, which SysProfileOptionValue.sysProfileOptionId refers to. All fields, the
 * flags included, are Strings with plain accessors.
 */
package ixrano.platform6.api.sysprofile.dto;

import java.io.Serializable;

/**
 * A profile option: a setting whose value is given per site, application, role, dept or user, as its enabled flags allow.
 */
public class SysProfileOption implements Serializable {

	/**
	 * Fixed at 1L; changing it stops instances serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Matched against each value's sysProfileOptionId; a null id here matches no value, so the
	 * lookup answers this option's code with null.
	 */
	private String id;
	/**
	 * The lookup key. The lookup calls equals on it, so a null code on any option checked before
	 * the wanted one throws NullPointerException. If two options share a code, only the first one
	 * in the cached list is used.
	 */
	private String profileOptionCode;
	private String profileOptionName;
	private String description;
	private String validFlag;
	private String usageModifier;
	private String mulValue;
	private String sqlValue;
	private String sysApplicationId;
	/**
	 * getProfileValueByCodeByAppId does not read the five enabled flags. It chooses a value by its
	 * levelCode alone and reads only the app and site levels.
	 */
	private String siteEnabledFlag;
	private String appEnabledFlag;
	private String roleEnabledFlag;
	private String deptEnabledFlag;
	private String userEnabledFlag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProfileOptionCode() {
		return profileOptionCode;
	}

	public void setProfileOptionCode(String profileOptionCode) {
		this.profileOptionCode = profileOptionCode;
	}

	public String getProfileOptionName() {
		return profileOptionName;
	}

	public void setProfileOptionName(String profileOptionName) {
		this.profileOptionName = profileOptionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getUsageModifier() {
		return usageModifier;
	}

	public void setUsageModifier(String usageModifier) {
		this.usageModifier = usageModifier;
	}

	public String getMulValue() {
		return mulValue;
	}

	public void setMulValue(String mulValue) {
		this.mulValue = mulValue;
	}

	public String getSqlValue() {
		return sqlValue;
	}

	public void setSqlValue(String sqlValue) {
		this.sqlValue = sqlValue;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}

	public String getSiteEnabledFlag() {
		return siteEnabledFlag;
	}

	public void setSiteEnabledFlag(String siteEnabledFlag) {
		this.siteEnabledFlag = siteEnabledFlag;
	}

	public String getAppEnabledFlag() {
		return appEnabledFlag;
	}

	public void setAppEnabledFlag(String appEnabledFlag) {
		this.appEnabledFlag = appEnabledFlag;
	}

	public String getRoleEnabledFlag() {
		return roleEnabledFlag;
	}

	public void setRoleEnabledFlag(String roleEnabledFlag) {
		this.roleEnabledFlag = roleEnabledFlag;
	}

	public String getDeptEnabledFlag() {
		return deptEnabledFlag;
	}

	public void setDeptEnabledFlag(String deptEnabledFlag) {
		this.deptEnabledFlag = deptEnabledFlag;
	}

	public String getUserEnabledFlag() {
		return userEnabledFlag;
	}

	public void setUserEnabledFlag(String userEnabledFlag) {
		this.userEnabledFlag = userEnabledFlag;
	}
}
