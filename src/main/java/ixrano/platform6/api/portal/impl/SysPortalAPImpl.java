/*
 * Caches the portal configs in a list that load() replaces whole; both reads call fresh() before
 * they use it.
 */
package ixrano.platform6.api.portal.impl;

import ixrano.platform6.api.portal.SysPortalAPI;
import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * A cache of the portal configs of the roles.
 */
@Service
public class SysPortalAPImpl extends BackendCache implements SysPortalAPI {

	private volatile List<SysPortletConfig> configs;

	public SysPortalAPImpl() {
		super("SysPortletConfig");
	}

	@Override
	protected void load() {
		configs = loadAll("SysPortletConfig", SysPortletConfig.class);
	}

	@Override
	public SysPortletConfig getSysPortletConfigById(String id) {
		fresh();
		return first(configs, config -> config.getId().equals(id));
	}

	@Override
	public List<SysPortletConfig> getList(String appId) {
		fresh();
		// appId must be non-null, since equals is called on it. Configs without an application
		// never match, and each call returns a new list.
		return configs.stream().filter(config -> appId.equals(config.getSysApplicationId())).collect(Collectors.toList());
	}
}
