/*
 * Keeps the policy levels and rules in two volatile lists that load fills, and answers rule
 * lookups from them after calling fresh(). Password changes are not cached but posted to the
 * sysuser REST host: the self-service change carries the old password, and the operator change
 * carries the operator's id and a key. Both build the same base map and share one sender, which
 * turns a failed reply into a one-entry error map.
 */
package ixrano.platform6.api.syspassword.impl;

import ixrano.platform6.api.syspassword.SysPasswordAPI;
import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.syspassword.dto.SysPasswordTempletLevel;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * A cache of the password policies: the levels (rows of SysPasswordTempletLevel, one per user
 * secret level) and their rules. Changes of passwords go to the backend.
 */
@Service
public class SysPasswordAPImpl extends BackendCache implements SysPasswordAPI {

	/**
	 * volatile so that lists assigned by load are seen by the threads that read them afterwards.
	 */
	private volatile List<SysPasswordTempletLevel> levels;
	private volatile List<SysPasswordTemplet> templets;

	public SysPasswordAPImpl() {
		super("SysPasswordTempletLevel", "SysPasswordTemplet");
	}

	@Override
	protected void load() {
		levels = loadAll("SysPasswordTempletLevel", SysPasswordTempletLevel.class);
		templets = loadAll("SysPasswordTemplet", SysPasswordTemplet.class);
	}

	@Override
	public List<SysPasswordTemplet> getSysPasswordTemplet(String secretLevel) {
		fresh();
		// A level with secretLevel "2" and id "L7" makes a request for "2" return the rules of
		// type "L7"; a null or unknown level falls back to the "-1" rules.
		SysPasswordTempletLevel level = first(levels, row -> String.valueOf(row.getSecretLevel()).equals(secretLevel));
		String type = level == null ? "-1" : level.getId();
		return linked(templets, templet -> type.equals(templet.getTempletType()), templet -> templet);
	}

	@Override
	public Map<String, String> changePassword(String oldPassword, String newPassword, SysUser user, String appId) {
		Map<String, Object> change = change(newPassword, user, appId);
		change.put("oldPassword", oldPassword);
		return send("changePassword", change);
	}

	@Override
	public Map<String, String> modifyPassword(String operatorUserId, String key, String newPassword, SysUser user, String appId) {
		Map<String, Object> change = change(newPassword, user, appId);
		change.put("operatorUserId", operatorUserId);
		change.put("key", key);
		return send("modifyPassword", change);
	}

	/**
	 * user must not be null, as its id is read here.
	 */
	private static Map<String, Object> change(String newPassword, SysUser user, String appId) {
		Map<String, Object> change = new HashMap<>();
		change.put("userId", user.getId());
		change.put("newPassword", newPassword);
		change.put("appId", appId);
		return change;
	}

	private static Map<String, String> send(String operation, Map<String, Object> change) {
		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/syspassword/SysPassword/" + operation + "/v1";
		ResponseMsg<Map<String, String>> responseMsg = RestClient.doPost(url, change, new GenericType<ResponseMsg<Map<String, String>>>() {});
		// A retCode other than "200" becomes an unmodifiable map that holds only the error
		// description, under "f"; on success the body is returned as sent, possibly null.
		return "200".equals(responseMsg.getRetCode()) ? responseMsg.getResponseBody() : Collections.singletonMap("f", responseMsg.getErrorDesc());
	}
}
