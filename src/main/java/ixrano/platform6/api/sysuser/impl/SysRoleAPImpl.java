/*
 * Keeps all roles and all user-role links in memory, filled by load() and read by lookups that
 * call fresh() first. A user's roles are found by scanning the links for that user and resolving
 * each link's role id against the role list; the admin check and SysUserRoleAPImpl build on that
 * lookup.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUserRole;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.properties.PlatformConstant.FixedRole;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's roles and of the users' memberships of them.
 */
@Service
public class SysRoleAPImpl extends BackendCache implements SysRoleAPI {

	private volatile List<SysRole> roles;
	private volatile List<SysUserRole> userRoles;

	public SysRoleAPImpl() {
		super("SysRole", "SysUserRole");
	}

	@Override
	protected void load() {
		roles = loadAll("SysRole", SysRole.class);
		userRoles = loadAll("SysUserRole", SysUserRole.class);
	}

	@Override
	public boolean isAdministratorByUserId(String userId) {
		// No fresh() here, as getRolesByUserId calls it; true when any of the user's roles, in any
		// application, has the code FixedRole.admin.name().
		return getRolesByUserId(userId, null).stream().anyMatch(role -> FixedRole.admin.name().equals(role.getRoleCode()));
	}

	@Override
	public List<SysRole> getAllSysRoles() {
		fresh();
		return roles;
	}

	@Override
	public List<SysRole> getAllSysRolesByAppId(String appId) {
		fresh();
		return linked(roles, role -> appId.equals(role.getSysApplicationId()), role -> role);
	}

	@Override
	public List<SysRole> getRolesByUserId(String userId, String appId) {
		fresh();
		// A null appId keeps the links of every application; with appId "a1" only links whose
		// application id is "a1" are kept.
		return linked(userRoles, link -> link.getSysUserId().equals(userId) && (appId == null || appId.equals(link.getSysApplicationId())),
				link -> first(roles, role -> role.getId().equals(link.getSysRoleId())));
	}

	@Override
	public SysRole getSysRoleByRoleCodeAndAppId(String roleCode, String appId) {
		fresh();
		return first(roles, role -> roleCode.equals(role.getRoleCode()) && appId.equals(role.getSysApplicationId()));
	}

	@Override
	public String getSysRoleNameById(String roleId) {
		fresh();
		SysRole role = first(roles, r -> r.getId().equals(roleId));
		return role == null ? null : role.getRoleName();
	}
}
