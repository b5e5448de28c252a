package ixrano.platform6.api.syscustomed;

import ixrano.platform6.api.syscustomed.dto.SysCustomed;

import java.util.List;

/**
 * The users' personal settings that the backend holds.
 */
public interface SysCustomedAPI {

	/** The key of the org a user last worked in. */
	String LAST_ORG = "PLATFORM_LAST_ORG_ID";

	/** The key of the dept a user last worked in. */
	String LAST_DEPT = "PLATFORM_LAST_DEPT_ID";

	/** The org and dept ids the user last worked in, null when the user never switched. */
	String[] getLastOrgAndDeptId(String userId);

	/** The user's setting of the key in the application, null when there is none. */
	SysCustomed getSysCustomedByUserIdAndKey(String userId, String key, String appId);

	/** The user's settings of the key that hold the value in the application. */
	List<SysCustomed> getCustomedByKeyVal(String userId, String key, String value, String appId);

	/** Saves the user's skin as the user's default; throws when the backend refuses. */
	void saveCustomesSkin(String skin, String orgIdentity, String userId, String appId);

	/** Saves the value as the user's only (default) setting of the key; throws when the backend refuses. */
	void saveCustomedKeyValueForDefault(String key, String value, String orgIdentity, String userId, String appId);

	void reLoad();
}
