/*
 * A serializable bean for one translation of a lookup type's name, with plain accessors.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * The name of a lookup type in one language.
 */
public class SysLookupTypeTl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Holds the id of a SysLookupType; together with sysLanguageCode it selects one name, which is
	 * separate from the type's own lookupTypeName.
	 */
	private String sysLookupTypeId;
	private String sysLanguageCode;
	/**
	 * Null when unset; the bean does not fall back to another language.
	 */
	private String lookupTypeName;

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

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getLookupTypeName() {
		return lookupTypeName;
	}

	public void setLookupTypeName(String lookupTypeName) {
		this.lookupTypeName = lookupTypeName;
	}
}
