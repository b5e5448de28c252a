/*
 * Holds one translated position name; SysPositionAPImpl matches sysPositionId and sysLanguageCode
 * to pick it, using the system default language when no code is given.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * The name of a position in one language.
 */
public class SysPositionTl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Id of the SysPosition this name translates.
	 */
	private String sysPositionId;
	/**
	 * Compared with the requested language code, or with the system default one, during name
	 * lookups.
	 */
	private String sysLanguageCode;
	private String positionName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSysPositionId() {
		return sysPositionId;
	}

	public void setSysPositionId(String sysPositionId) {
		this.sysPositionId = sysPositionId;
	}

	public String getSysLanguageCode() {
		return sysLanguageCode;
	}

	public void setSysLanguageCode(String sysLanguageCode) {
		this.sysLanguageCode = sysLanguageCode;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
}
