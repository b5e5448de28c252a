/*
 * A serializable bean for one lookup type with plain accessors. Codes point to it through
 * SysLookup.sysLookupTypeId, and its translated names through SysLookupTypeTl.sysLookupTypeId.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * A type of lookup codes (a dropdown's list); usageModifier "0" makes it public to all applications.
 */
public class SysLookupType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * This is distinct from id: SysLookup and SysLookupTypeTl refer to a type by its id, not by
	 * this text.
	 */
	private String lookupType;
	private String lookupTypeName;
	private String validFlag;
	/**
	 * A String, so the public marker is the text "0"; any other value, null included, leaves the
	 * type bound to its own sysApplicationId.
	 */
	private String usageModifier;
	/**
	 * validFlag, usageModifier and systemFlag are all Strings that the bean stores without
	 * interpreting them.
	 */
	private String systemFlag;
	private String description;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLookupType() {
		return lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
	}

	public String getLookupTypeName() {
		return lookupTypeName;
	}

	public void setLookupTypeName(String lookupTypeName) {
		this.lookupTypeName = lookupTypeName;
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

	public String getSystemFlag() {
		return systemFlag;
	}

	public void setSystemFlag(String systemFlag) {
		this.systemFlag = systemFlag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
