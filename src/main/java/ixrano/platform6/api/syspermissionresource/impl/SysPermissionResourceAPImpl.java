package ixrano.platform6.api.syspermissionresource.impl;

import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionLeaddept;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.core.cache.BackendCache;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's data-permission resources, their rules and the dept leaders.
 */
@Service
public class SysPermissionResourceAPImpl extends BackendCache implements SysPermissionResourceAPI {

	private volatile List<SysPermissionResource> resources;
	private volatile List<Map<String, Object>> rules;
	private volatile List<SysPermissionLeaddept> leaders;

	public SysPermissionResourceAPImpl() {
		super("SysPermissionResource", "SysPermissionAccess", "SysPermissionLeaddept");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void load() {
		resources = loadAll("SysPermissionResource", SysPermissionResource.class);
		rules = (List<Map<String, Object>>) (List<?>) loadAll("SysPermissionAccess", Map.class);
		leaders = loadAll("SysPermissionLeaddept", SysPermissionLeaddept.class);
	}

	@Override
	public List<Map<String, Object>> getAccessRules(String menuId, String datagrid) {
		fresh();
		Set<String> grids = resources.stream().filter(grid -> menuId.equals(grid.getParentId()) && datagrid.equals(grid.getDatagrid()))
				.map(SysPermissionResource::getId).collect(Collectors.toSet());
		return rules.stream().filter(rule -> grids.contains(rule.get("resourceId"))).collect(Collectors.toList());
	}

	@Override
	public List<String> getLeadDeptIds(String userId) {
		fresh();
		return leaders.stream().filter(leader -> userId.equals(leader.getUserId()) && leader.getDeptId() != null)
				.flatMap(leader -> Arrays.stream(leader.getDeptId().split(","))).collect(Collectors.toList());
	}
}
