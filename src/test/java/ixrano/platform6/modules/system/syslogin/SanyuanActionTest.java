/*
 * Checks the three-officer login at /sanyuan/login, which takes the accounts of a system
 * administrator, a security administrator and an auditor together, with a stated cause. On success
 * it renders the view named by path, sets result 0 in the model and marks the session's
 * IS_SUPER_MANAGE attribute as "sanyuan". If one password is wrong, it answers JSON with result 1
 * and a message naming the account that failed.
 */
package ixrano.platform6.modules.system.syslogin;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SanyuanActionTest extends WebTestBase {

	@Test
	public void threeOfficerLoginNeedsAllThreeAccounts() throws Exception {
		// One backend account is created for each slot, each with the role that belongs to that
		// slot.
		backendUser("sys1", "pw-sys", "role-sysadmin");
		backendUser("safe1", "pw-safe", "role-safeadmin");
		backendUser("audit1", "pw-audit", "role-safeaudi");
		MockHttpSession session = admin();
		// path names the view that is returned on success; the session already belongs to the
		// logged-in admin.
		mvc.perform(post("/sanyuan/login").session(session).param("path", "index")
				.param("systemlogin", "sys1").param("systempassword", "pw-sys")
				.param("safemanager", "safe1").param("safemanagerpassword", "pw-safe")
				.param("safesheji", "audit1").param("safeshejipassword", "pw-audit").param("ofcause", "年度检查"))
				.andExpect(view().name("index")).andExpect(model().attribute("result", 0))
				.andExpect(request().sessionAttribute("IS_SUPER_MANAGE", "sanyuan"));
		// The same session is used again with only the security administrator's password wrong,
		// and the answer is now JSON rather than a view.
		mvc.perform(post("/sanyuan/login").session(session).param("path", "index")
				.param("systemlogin", "sys1").param("systempassword", "pw-sys")
				.param("safemanager", "safe1").param("safemanagerpassword", "wrong")
				.param("safesheji", "audit1").param("safeshejipassword", "pw-audit").param("ofcause", "年度检查"))
				.andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.data").value("安全保密管理员账号或密码错误"));
	}
}
