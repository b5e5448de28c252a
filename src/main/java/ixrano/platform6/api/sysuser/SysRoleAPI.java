package ixrano.platform6.api.sysuser;

/**
 * The backend's roles and the users' memberships of them.
 */
public interface SysRoleAPI {

	/** True when the user holds the fixed administrator role. */
	boolean isAdministratorByUserId(String userId);

	void reLoad();
}
