/*
 * Caches the backend's data-permission resources in one volatile list. load replaces the whole
 * list under the same name that is given to BackendCache's constructor.
 */
package ixrano.platform6.api.syspermissionresource.impl;

import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's data-permission resources.
 */
@Service
public class SysPermissionResourceAPImpl extends BackendCache implements SysPermissionResourceAPI {

	private volatile List<SysPermissionResource> resources;

	public SysPermissionResourceAPImpl() {
		super("SysPermissionResource");
	}

	@Override
	protected void load() {
		// The list is swapped in a single assignment, so a reader sees either the old list or the
		// new one.
		resources = loadAll("SysPermissionResource", SysPermissionResource.class);
	}
}
