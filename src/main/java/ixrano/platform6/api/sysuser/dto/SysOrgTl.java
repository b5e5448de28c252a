/*
 * Holds one translated org name, keyed by org id and language code; SysOrgAPImpl picks the row
 * that matches both to answer its name lookups.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * The name of an org in one language.
 */
public class SysOrgTl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Id of the org this name belongs to, matched against the id passed to
	 * getSysOrgNameBySysOrgId.
	 */
	private String sysOrgId;
	private String sysLanguageCode;
	private String orgName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysOrgId() {
		return sysOrgId;
	}

	public void setSysOrgId(String sysOrgId) {
		this.sysOrgId = sysOrgId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
}
