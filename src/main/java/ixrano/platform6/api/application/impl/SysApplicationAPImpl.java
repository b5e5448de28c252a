/*
 * Keeps the backend's applications in a list that load() replaces whole, and answers lookups from
 * it. Each read calls fresh() before it touches the list. The current application is the one whose
 * id equals the configured system id.
 */
package ixrano.platform6.api.application.impl;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.application.dto.SysApplication;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.client.RestClientConfig;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's applications.
 */
@Service
public class SysApplicationAPImpl extends BackendCache implements SysApplicationAPI {

	/**
	 * volatile so a reader sees the latest list that load() assigned; no other method here writes
	 * it.
	 */
	private volatile List<SysApplication> applications;

	public SysApplicationAPImpl() {
		super("SysApplication");
	}

	@Override
	protected void load() {
		applications = loadAll("SysApplication", SysApplication.class);
	}

	@Override
	public List<SysApplication> getAllSysApplicationList() {
		fresh();
		return applications;
	}

	@Override
	public SysApplication getSysApplication(String id) {
		// A linear scan in list order: the first matching id wins, and no match gives null, as it
		// does for a null id, since equals(null) is false.
		for (SysApplication application : getAllSysApplicationList()) {
			if (application.getId().equals(id)) {
				return application;
			}
		}
		return null;
	}

	@Override
	public String getCurrentAppId() {
		return RestClientConfig.systemid;
	}

	@Override
	public SysApplication getCurrentApplication() {
		return getSysApplication(getCurrentAppId());
	}
}
