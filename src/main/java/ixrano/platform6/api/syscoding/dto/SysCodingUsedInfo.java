/*
 * A serializable bean that records one taken code with plain accessors: the rule (codingId, with
 * codingName), the value taken, and the module and form that took it.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A code that was taken by a rule, and by which module and form.
 */
public class SysCodingUsedInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String codingId;
	private String codingName;
	/**
	 * The full code text; createSelectCoding sends this kind of value as codingValue, together
	 * with moduleName and formId.
	 */
	private String codingValue;
	private String moduleName;
	private String formId;
	/**
	 * A java.util.Date, which is mutable; the getter returns and the setter stores the same
	 * object, so a change made outside also changes this record.
	 */
	private Date creationDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodingId() {
		return codingId;
	}

	public void setCodingId(String codingId) {
		this.codingId = codingId;
	}

	public String getCodingName() {
		return codingName;
	}

	public void setCodingName(String codingName) {
		this.codingName = codingName;
	}

	public String getCodingValue() {
		return codingValue;
	}

	public void setCodingValue(String codingValue) {
		this.codingValue = codingValue;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
}
