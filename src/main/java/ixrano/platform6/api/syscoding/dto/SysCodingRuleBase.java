/*
 * A serializable bean for one coding rule as SysCodingAPImpl caches it; that cache filters rules
 * by sysApplicationId and offers id with codingName as dropdown options.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;

/**
 * A coding rule: how the codes of one kind are built from segments.
 */
public class SysCodingRuleBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is what the dropdown option carries as its code; codingCode is a separate field.
	 */
	private String id;
	private String codingCode;
	private String codingName;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodingCode() {
		return codingCode;
	}

	public void setCodingCode(String codingCode) {
		this.codingCode = codingCode;
	}

	public String getCodingName() {
		return codingName;
	}

	public void setCodingName(String codingName) {
		this.codingName = codingName;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
