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
		fresh();
		for (SysUserRole userRole : userRoles) {
			if (userRole.getSysUserId().equals(userId)) {
				for (SysRole role : roles) {
					if (role.getId().equals(userRole.getSysRoleId()) && FixedRole.admin.name().equals(role.getRoleCode())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
