package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;

import java.util.List;

/**
 * The backend's roles and the users' memberships of them.
 */
public interface SysRoleAPI {

	/** True when the user holds the fixed administrator role. */
	boolean isAdministratorByUserId(String userId);

	List<SysRole> getAllSysRoles();

	List<SysRole> getAllSysRolesByAppId(String appId);

	/** The roles the user holds in the application (in any application when appId is null). */
	List<SysRole> getRolesByUserId(String userId, String appId);

	/** The role of the code in the application, null when there is none. */
	SysRole getSysRoleByRoleCodeAndAppId(String roleCode, String appId);

	String getSysRoleNameById(String roleId);

	void reLoad();
}
