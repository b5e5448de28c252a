/*
 * Records two failed logins of a fresh user through the login endpoint, then, as admin, opens that
 * user's lock log page and pages, filters and queries the log. The wrong password is sent twice so
 * the log holds exactly two rows.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysUserLockControllerTest extends WebTestBase {

	@Test
	public void pagesTheFailedLoginsOfAUser() throws Exception {
		String id = (String) backendUser("u4lock1", "right").get("id");
		mvc.perform(post("/user/login").param("username_", "u4lock1").param("password_", "wrong"));
		mvc.perform(post("/user/login").param("username_", "u4lock1").param("password_", "wrong"));
		MockHttpSession session = admin();
		assertPage(mvc.perform(get("/sysuser/toUserLockJsp").session(session).param("id", id)).andExpect(model().attribute("username", "u4lock1")).andReturn(),
				"avicit/platform6/modules/system/sysuser/queryUserLockLog");
		String log = "/sysuser/" + id + "/getUserLockLog";
		// With one row per page, page 2 still reports the total of 2.
		mvc.perform(post(log).session(session).param("page", "2").param("rows", "1"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].loginName").value("u4lock1"));
		// param is a JSON filter, and no row has this lockIp, so nothing matches.
		mvc.perform(post(log).session(session).param("param", "{\"lockIp\":\"10.9.9.9\"}")).andExpect(jsonPath("$.total").value(0));
		// user-admin made no failed logins here, so its log is empty.
		mvc.perform(post("/sysuser/user-admin/getUserLockLog").session(session)).andExpect(jsonPath("$.total").value(0));
	}
}
