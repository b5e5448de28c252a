package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * A lookup code with its name in one language, as a dropdown shows it.
 */
public class SysLookupSimpleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lookupType;
	private String lookupCode;
	private String lookupName;

	public String getLookupType() {
		return lookupType;
	}

	public void setLookupType(String lookupType) {
		this.lookupType = lookupType;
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
}
