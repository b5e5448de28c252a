/*
 * Checks the cache refresh endpoint, type by type. A backend row is changed in place; the matching
 * API bean must keep the old answer until the refresh of that type and show the new one after it.
 * It also checks that the "process" type reloads the engine once here. It reloads it once more for
 * each node listed in the PLATFORM_V6_NETTYS profile option.
 */
package ixrano.platform6.modules.system.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;

public class RefreshCacheControllerTest extends WebTestBase {

	/**
	 * The pairs alternate field name and value; an odd count makes pairs[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> stored(String table, String... pairs) {
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		return backend.store.save(table, row);
	}

	private static void refresh(String type) throws Exception {
		// Runs as the admin session and fails the test unless the answer's success is "true".
		mvc.perform(get("/cache/RefreshCacheController/refresh").session(admin()).param("type", type)).andExpect(jsonPath("$.success").value("true"));
	}

	/** The row changed in place, which tells no cache, shows in the answer only after the refresh of the type. */
	private static void refreshShows(String type, Map<String, Object> row, String field, String value, Supplier<Object> answer) throws Exception {
		// Reading first loads the cache. The assertEquals that follows then proves the answer came
		// from the cache and not from the changed row.
		Object before = answer.get();
		row.put(field, value);
		assertEquals(before, answer.get());
		refresh(type);
		assertNotEquals(before, answer.get());
	}

	private static int engineLoads() {
		// Reads under the store's lock, because the node reloads of a refresh can still be
		// arriving while the test polls.
		synchronized (backend.store) {
			return backend.store.rows("BpmEngineLoad").size();
		}
	}

	@Test
	public void refreshesTheCachesOfEachType() throws Exception {
		String user = (String) backendUser("rc_user", "pw").get("id");
		SysUserAPI users = context.getBean(SysUserAPI.class);
		// Both "user" and "all" refresh the user cache. Each round sets a different name, so
		// before and after always differ.
		refreshShows("user", backend.store.row("SysUser", user), "name", "改名", () -> users.getSysUserById(user).getName());
		refreshShows("all", backend.store.row("SysUser", user), "name", "又改", () -> users.getSysUserById(user).getName());

		stored("SysProfileOption", "id", "rc-option", "profileOptionCode", "RC_OTHER", "siteEnabledFlag", "Y");
		Map<String, Object> value = stored("SysProfileOptionValue", "sysProfileOptionId", "rc-option", "levelCode", "site", "levelValue", "site", "profileOptionValue", "1");
		refreshShows("other", value, "profileOptionValue", "2", () -> context.getBean(SysProfileAPI.class).getProfileValueByCodeByAppId("RC_OTHER", "platform6"));

		// readGranted "1" grants the user read on the menu; setting it to "0" must drop the menu
		// from the granted ids only after the "auth" refresh.
		Map<String, Object> grant = stored("SysAccesscontrol", "resourceId", "rc-menu", "resourceType", "MENU", "targetType", "USER", "targetId", user, "readGranted", "1");
		refreshShows("auth", grant, "readGranted", "0", () -> context.getBean(SysResourceAPI.class).getGrantedResourceIds("USER", user));

		Map<String, Object> name = stored("SysMenuTl", "sysMenuId", "rc-menu", "sysLanguageCode", "zh_CN", "name", "旧");
		refreshShows("menu", name, "name", "新", () -> context.getBean(SysMenuAPI.class).getSysMenusTlById("rc-menu", "zh_CN").getName());
	}

	@Test
	public void reloadsTheProcessEngineAndEachNodeOfIt() throws Exception {
		int loads = engineLoads();
		refresh("process");
		// With no node option stored, one refresh reloads the engine once here.
		assertEquals(loads + 1, engineLoads());
		String node = System.getProperty("rest.host.default");
		stored("SysProfileOption", "id", "rc-nettys", "profileOptionCode", "PLATFORM_V6_NETTYS", "siteEnabledFlag", "Y");
		// Listing the same node twice makes the next refresh reload once here and once per entry.
		// Starting from L loads that is L+1 before it and L+4 after it.
		stored("SysProfileOptionValue", "sysProfileOptionId", "rc-nettys", "levelCode", "site", "levelValue", "site", "profileOptionValue", node + "," + node);
		refresh("process");
		// The node reloads arrive later; this polls every 100 ms for at most 5 seconds until the
		// count reaches L+4.
		for (int i = 0; i < 50 && engineLoads() < loads + 4; i++) {
			Thread.sleep(100);
		}
		// The option is deleted before the assertion, so later tests never see it, even when the
		// assertion fails.
		backend.store.delete("SysProfileOption", "rc-nettys");
		assertEquals(loads + 4, engineLoads());
	}
}
