/*
 * A serializable bean for one code of a lookup type, tied to its type by sysLookupTypeId, with
 * plain accessors. Its names in other languages are SysLookupTl beans whose sysLookupId holds this
 * id.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * A code of a lookup type.
 */
public class SysLookup implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String sysLookupTypeId;
	private String lookupCode;
	private String lookupName;
	/**
	 * A nullable Long, so any comparison on it must handle null.
	 */
	private Long displayOrder;
	/**
	 * Stored as a String, not a boolean; the bean does not interpret it.
	 */
	private String validFlag;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysLookupTypeId() {
		return sysLookupTypeId;
	}

	public void setSysLookupTypeId(String sysLookupTypeId) {
		this.sysLookupTypeId = sysLookupTypeId;
	}

	public String getLookupCode() {
		return lookupCode;
	}

	public void setLookupCode(String lookupCode) {
		this.lookupCode = lookupCode;
	}

	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}

	public Long getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Long displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getValidFlag() {
		return validFlag;
	}

	public void setValidFlag(String validFlag) {
		this.validFlag = validFlag;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
