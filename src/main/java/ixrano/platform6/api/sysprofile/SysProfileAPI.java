package ixrano.platform6.api.sysprofile;

/**
 * The backend's profile options and their values.
 */
public interface SysProfileAPI {

	/** The value of the option of the code for the application, else its site value, else null. */
	String getProfileValueByCodeByAppId(String code, String appId);

	void reLoad();
}
