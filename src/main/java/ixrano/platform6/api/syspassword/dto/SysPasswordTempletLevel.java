/*
 * Holds one password policy level. SysPasswordAPImpl finds a level by secretLevel, then takes the
 * rules whose templetType equals this level's id.
 */
package ixrano.platform6.api.syspassword.dto;

import java.io.Serializable;

/**
 * A password policy level: the rules (SysPasswordTemplet rows whose templetType is its id) of the users of one secret level.
 */
public class SysPasswordTempletLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key that SysPasswordTemplet.templetType refers to; when no level matches, the rules of
	 * type "-1" are used instead.
	 */
	private String id;
	private String templetCode;
	private String templetName;
	/**
	 * Compared as String.valueOf(secretLevel), so a null here only matches a caller asking for the
	 * text "null".
	 */
	private String secretLevel;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTempletCode() {
		return templetCode;
	}

	public void setTempletCode(String templetCode) {
		this.templetCode = templetCode;
	}

	public String getTempletName() {
		return templetName;
	}

	public void setTempletName(String templetName) {
		this.templetName = templetName;
	}

	public String getSecretLevel() {
		return secretLevel;
	}

	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
