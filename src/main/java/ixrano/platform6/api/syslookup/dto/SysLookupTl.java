/*
 * A serializable bean for one translation of a lookup code's name, with plain accessors.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * The name of a lookup code in one language.
 */
public class SysLookupTl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Holds the id of a SysLookup; together with sysLanguageCode it selects one name, which is
	 * separate from SysLookup's own lookupName field.
	 */
	private String sysLookupId;
	private String sysLanguageCode;
	private String lookupName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysLookupId() {
		return sysLookupId;
	}

	public void setSysLookupId(String sysLookupId) {
		this.sysLookupId = sysLookupId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}
}
