package ixrano.platform6.api.syspassword.dto;

import java.io.Serializable;

/**
 * A rule of a password policy (templetKey, templetValue); templetType is the id of its policy level, "-1" for the default policy.
 */
public class SysPasswordTemplet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String templetKey;
	private String templetValue;
	private String templetType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTempletKey() {
		return templetKey;
	}

	public void setTempletKey(String templetKey) {
		this.templetKey = templetKey;
	}

	public String getTempletValue() {
		return templetValue;
	}

	public void setTempletValue(String templetValue) {
		this.templetValue = templetValue;
	}

	public String getTempletType() {
		return templetType;
	}

	public void setTempletType(String templetType) {
		this.templetType = templetType;
	}
}
