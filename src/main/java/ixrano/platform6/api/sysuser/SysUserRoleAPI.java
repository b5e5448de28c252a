package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.properties.PlatformConstant.FixedRole;

import java.util.List;

/**
 * The users' memberships of roles.
 */
public interface SysUserRoleAPI {

	/** The roles the user holds in the application. */
	List<SysRole> getSysRoleListBySysUserId(String userId, String appId);

	List<SysUser> getSysUserListBySysRoleId(String roleId);

	/** True when the user holds the fixed role. */
	boolean isHaveFiexedRole(String userId, FixedRole role);

	void reLoad();
}
