/*
 * Answers user-role questions partly from its own in-memory copy of the user-role rows and partly
 * by delegating to SysRoleAPI. The users of a role are found by scanning these rows and resolving
 * ids through SysUserAPI; a user's roles and the fixed-role check come from
 * SysRoleAPI.getRolesByUserId, which keeps a separate copy of the same rows.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserRole;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.properties.PlatformConstant.FixedRole;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the users' memberships of roles; the roles and users come from their own caches.
 */
@Service
public class SysUserRoleAPImpl extends BackendCache implements SysUserRoleAPI {

	@Autowired
	private SysRoleAPI sysRoleAPI;

	@Autowired
	private SysUserAPI sysUserAPI;

	private volatile List<SysUserRole> userRoles;

	public SysUserRoleAPImpl() {
		super("SysUserRole");
	}

	@Override
	protected void load() {
		userRoles = loadAll("SysUserRole", SysUserRole.class);
	}

	@Override
	public List<SysRole> getSysRoleListBySysUserId(String userId, String appId) {
		return sysRoleAPI.getRolesByUserId(userId, appId);
	}

	@Override
	public List<SysUser> getSysUserListBySysRoleId(String roleId) {
		fresh();
		return linked(userRoles, link -> link.getSysRoleId().equals(roleId), link -> sysUserAPI.getSysUserById(link.getSysUserId()));
	}

	@Override
	public boolean isHaveFiexedRole(String userId, FixedRole role) {
		// Roles of all applications count, since appId is null; the role's code must equal the
		// enum constant's name exactly.
		return sysRoleAPI.getRolesByUserId(userId, null).stream().anyMatch(r -> role.name().equals(r.getRoleCode()));
	}
}
