/*
 * Answers permission questions from the cached grant list. getGrantedResourceIds filters the list
 * for one grantee. getPermission joins the results for the user and for the user's roles, groups
 * and positions into one set, which the returned predicate tests against. Single resources are not
 * cached; each call fetches them by id from the sysresource REST host.
 */
package ixrano.platform6.api.sysresource.impl;

import ixrano.platform6.api.sysaccesscontrol.dto.SysAccesscontrol;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the backend's grants; the resources themselves are asked of the backend, and the
 * users' roles, groups and positions come from their own caches.
 */
@Service
public class SysResourceAPImpl extends BackendCache implements SysResourceAPI {

	@Autowired
	private SysRoleAPI sysRoleAPI;

	@Autowired
	private SysUserGroupAPI sysUserGroupAPI;

	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;

	/**
	 * volatile so that a list assigned by load is seen by the threads that read it.
	 */
	private volatile List<SysAccesscontrol> grants;

	public SysResourceAPImpl() {
		super("SysAccesscontrol");
	}

	@Override
	protected void load() {
		grants = loadAll("SysAccesscontrol", SysAccesscontrol.class);
	}

	@Override
	public SysResource getSysResourceById(String id) {
		String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getSysResourceById/v1";
		return RestClient.doPost(url, id, new GenericType<ResponseMsg<SysResource>>() {
		}).getResponseBody();
	}

	@Override
	public Set<String> getGrantedResourceIds(String targetType, String targetId) {
		fresh();
		// Grants whose readGranted is not "1" are skipped. targetType and targetId must be
		// non-null, as equals is called on them.
		return grants.stream().filter(grant -> "1".equals(grant.getReadGranted()) && targetType.equals(grant.getTargetType()) && targetId.equals(grant.getTargetId()))
				.map(SysAccesscontrol::getResourceId).collect(Collectors.toSet());
	}

	@Override
	public Predicate<String> getPermission(String userId, boolean defaultGranted) {
		// The administrator short-circuits everything, defaultGranted included.
		if (sysRoleAPI.isAdministratorByUserId(userId)) {
			return id -> true;
		}
		Set<String> granted = getGrantedResourceIds("USER", userId);
		sysRoleAPI.getRolesByUserId(userId, null).forEach(role -> granted.addAll(getGrantedResourceIds("ROLE", role.getId())));
		sysUserGroupAPI.getSysGroupIdsBySysUserId(userId).forEach(group -> granted.addAll(getGrantedResourceIds("GROUP", group)));
		sysUserDeptPositionAPI.getPositionIdsBySysUserId(userId).forEach(position -> granted.addAll(getGrantedResourceIds("POSITION", position)));
		Set<String> named = new HashSet<>();
		// Every resource id in any grant counts as named, whatever its readGranted, so a grant
		// with readGranted "0" keeps that resource out of the default.
		grants.forEach(grant -> named.add(grant.getResourceId()));
		// The predicate is a snapshot of these sets. For example, take grants (R1, USER u, "1")
		// and (R2, ROLE r, "0") and user u in role r: R1 is true, R2 is false, and an unnamed R3
		// is true only when defaultGranted.
		return id -> granted.contains(id) || defaultGranted && !named.contains(id);
	}
}
