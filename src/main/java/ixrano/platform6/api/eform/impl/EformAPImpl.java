/*
 * Caches the backend's form component rows and turns those of one table and application into
 * COMPONENT resources. The data-grid resource is built from the arguments alone, without the
 * cache.
 */
package ixrano.platform6.api.eform.impl;

import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * A cache of the components of the dynamic forms: the backend's EformComponent rows (tableName, key,
 * name, sysApplicationId), one per grantable element of a form.
 */
@Service
public class EformAPImpl extends BackendCache implements EformAPI {

	private volatile List<Map<String, String>> components;

	public EformAPImpl() {
		super("EformComponent");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void load() {
		// A list of raw Maps can't be cast straight to a list of Map<String, String>, so the cast
		// goes through List<?>, and the unchecked warning is suppressed.
		components = (List<Map<String, String>>) (List<?>) loadAll("EformComponent", Map.class);
	}

	@Override
	public List<SysResource> getEformResource(String tableName, String appId) {
		fresh();
		// equals is called on the arguments, so they must be non-null; a row lacking tableName or
		// sysApplicationId simply fails the match. For table t1, every matching row gets the value
		// platform/eform/formlayout/index/t1 and differs from the others only by key and name.
		return components.stream().filter(row -> tableName.equals(row.get("tableName")) && appId.equals(row.get("sysApplicationId"))).map(row -> {
			SysResource component = new SysResource();
			component.setType("COMPONENT");
			component.setKey(row.get("key"));
			component.setName(row.get("name"));
			component.setValue("platform/eform/formlayout/index/" + tableName);
			component.setSysApplicationId(appId);
			return component;
		}).collect(Collectors.toList());
	}

	@Override
	public List<SysPermissionResource> getEformDataResource(String tableName, String menuId) {
		SysPermissionResource grid = new SysPermissionResource();
		grid.setParentId(menuId);
		grid.setDatagrid(tableName);
		// List.of gives an unmodifiable list of exactly one grid.
		return List.of(grid);
	}
}
