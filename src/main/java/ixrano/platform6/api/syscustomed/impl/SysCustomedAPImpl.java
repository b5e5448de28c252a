/*
 * Keeps all users' settings in one list that load() fills from the backend. The lookups call
 * fresh() and then scan that list in a straight pass. The saves build a SysCustomed and post it
 * without touching the local list. getLastOrgAndDeptId and saveCustomesSkin are built on the other
 * methods with fixed keys.
 */
package ixrano.platform6.api.syscustomed.impl;

import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syscustomed.dto.SysCustomed;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.client.RestClientConfig;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the users' personal settings.
 */
@Service
public class SysCustomedAPImpl extends BackendCache implements SysCustomedAPI {

	/** The key of the user's skin. */
	private static final String SKIN = "PLATFORM_USER_SKIN";

	/**
	 * Only load() assigns this list; volatile makes the new list visible to reading threads.
	 */
	private volatile List<SysCustomed> settings;

	public SysCustomedAPImpl() {
		super("SysCustomed");
	}

	@Override
	protected void load() {
		settings = loadAll("SysCustomed", SysCustomed.class);
	}

	@Override
	public String[] getLastOrgAndDeptId(String userId) {
		// Both lookups use RestClientConfig.systemid as the application, not a caller's appId. The
		// dept setting decides the outcome: without one the result is null even when an org
		// setting exists.
		SysCustomed dept = getSysCustomedByUserIdAndKey(userId, LAST_DEPT, RestClientConfig.systemid);
		if (dept == null) {
			return null;
		}
		SysCustomed org = getSysCustomedByUserIdAndKey(userId, LAST_ORG, RestClientConfig.systemid);
		// A missing org only blanks its own slot; for example, dept D1 with no org gives [null,
		// "D1"].
		return new String[] {org == null ? null : org.getCustomedValue(), dept.getCustomedValue()};
	}

	@Override
	public SysCustomed getSysCustomedByUserIdAndKey(String userId, String key, String appId) {
		fresh();
		// A straight scan that returns the first match; if one user has several settings for a
		// key, the list order decides which is returned.
		for (SysCustomed setting : settings) {
			if (setting.getUserId().equals(userId) && setting.getCustomedKey().equals(key)
					&& appId.equals(setting.getSysApplicationId())) {
				return setting;
			}
		}
		return null;
	}

	@Override
	public List<SysCustomed> getCustomedByKeyVal(String userId, String key, String value, String appId) {
		fresh();
		List<SysCustomed> found = new ArrayList<>();
		for (SysCustomed setting : settings) {
			if (setting.getUserId().equals(userId) && setting.getCustomedKey().equals(key)
					&& value.equals(setting.getCustomedValue()) && appId.equals(setting.getSysApplicationId())) {
				found.add(setting);
			}
		}
		return found;
	}

	@Override
	public void saveCustomesSkin(String skin, String orgIdentity, String userId, String appId) {
		saveCustomedKeyValueForDefault(SKIN, skin, orgIdentity, userId, appId);
	}

	@Override
	public void saveCustomedKeyValueForDefault(String key, String value, String orgIdentity, String userId, String appId) {
		SysCustomed setting = new SysCustomed();
		setting.setCustomedKey(key);
		setting.setCustomedValue(value);
		setting.setOrgIdentity(orgIdentity);
		setting.setUserId(userId);
		setting.setSysApplicationId(appId);
		post("syscustomed", "/api/platform6/syscustomed/SysCustomed/saveCustomedKeyValueForDefault/v1", setting);
	}
}
