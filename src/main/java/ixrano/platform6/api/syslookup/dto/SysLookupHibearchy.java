/*
 * A serializable bean for one node of a code tree. The tree exists only through parentId links to
 * other nodes' ids; the bean has plain accessors and checks nothing, so it does not catch cycles
 * or missing parents.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * A node of a hierarchical lookup (codes within codes); parentId "-1" is a top node.
 */
public class SysLookupHibearchy implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Held as a String, so the top-node marker is the text "-1", not a number.
	 */
	private String parentId;
	private String lookupCode;
	private String lookupName;
	/**
	 * A nullable Long; nothing in this bean sorts by it.
	 */
	private Long displayOrder;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
