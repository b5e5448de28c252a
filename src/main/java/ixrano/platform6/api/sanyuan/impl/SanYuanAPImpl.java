package ixrano.platform6.api.sanyuan.impl;

import ixrano.platform6.api.sanyuan.SanYuanAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.core.properties.PlatformConstant.FixedRole;
import ixrano.platform6.core.rest.client.RestClientConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The three-officer mode, read from the roles: it is on while the fixed administrator role is
 * switched off (validFlag "0"), as the backend's login rules have it.
 */
@Service
public class SanYuanAPImpl implements SanYuanAPI {

	@Autowired
	private SysRoleAPI sysRoleAPI;

	@Override
	public boolean sanYuanEnable() {
		SysRole admin = sysRoleAPI.getSysRoleByRoleCodeAndAppId(FixedRole.admin.name(), RestClientConfig.systemid);
		return admin != null && "0".equals(admin.getValidFlag());
	}
}
