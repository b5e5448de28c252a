/*
 * Carries a password policy as plain text to the page where users change their own password. Every
 * rule, the lengths included, is a String, so readers parse it themselves, and a null means its
 * setter was never called. It implements Serializable, so instances can be written with Java
 * serialization.
 */
package ixrano.platform6.api.syspassword.dto;

import java.io.Serializable;

/**
 * The password policy a user sees when changing the own password; sysPsw is when the password expires.
 */
public class ChangeSelfPasswordVo implements Serializable {

	/**
	 * Fixed at 1L; changing it makes instances serialized before the change fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field has a plain getter and setter with no checks, and setting one never changes
	 * another.
	 */
	private String intensity;
	private String distinctBefore;
	private String difference;
	private String maxlength;
	private String minlength;
	private String modifyDefault;
	private String howLongModify;
	private String sysPsw;
	private String secretLevelName;

	public String getIntensity() {
		return intensity;
	}

	public void setIntensity(String intensity) {
		this.intensity = intensity;
	}

	public String getDistinctBefore() {
		return distinctBefore;
	}

	public void setDistinctBefore(String distinctBefore) {
		this.distinctBefore = distinctBefore;
	}

	public String getDifference() {
		return difference;
	}

	public void setDifference(String difference) {
		this.difference = difference;
	}

	public String getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public String getMinlength() {
		return minlength;
	}

	public void setMinlength(String minlength) {
		this.minlength = minlength;
	}

	public String getModifyDefault() {
		return modifyDefault;
	}

	public void setModifyDefault(String modifyDefault) {
		this.modifyDefault = modifyDefault;
	}

	public String getHowLongModify() {
		return howLongModify;
	}

	public void setHowLongModify(String howLongModify) {
		this.howLongModify = howLongModify;
	}

	public String getSysPsw() {
		return sysPsw;
	}

	public void setSysPsw(String sysPsw) {
		this.sysPsw = sysPsw;
	}

	public String getSecretLevelName() {
		return secretLevelName;
	}

	public void setSecretLevelName(String secretLevelName) {
		this.secretLevelName = secretLevelName;
	}
}
