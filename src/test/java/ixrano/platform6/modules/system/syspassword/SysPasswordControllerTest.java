/*
 * Exercises the self-service password controller through MockMvc with a user created in the test
 * backend and logged in to a session. One test walks the page, the policy read, a refused change
 * and an accepted change. The other checks how the expiry date in the policy answer is derived.
 */
package ixrano.platform6.modules.system.syspassword;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import ixrano.platform6.test.WebTestBase;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Map;

import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysPasswordControllerTest extends WebTestBase {

	private static final String URL = "/syspassword/sysPasswordController/";

	@Test
	public void changesTheOwnPassword() throws Exception {
		backendUser("pw_own", "old-pw");
		MockHttpSession session = login("pw_own", "old-pw");
		assertPage(mvc.perform(get(URL + "toPassword").session(session)).andReturn(), "ixrano/platform6/modules/system/syspassword/syspassword");
		// Without the session the page is not served, and the request is redirected to the login
		// page.
		mvc.perform(get(URL + "toPassword")).andExpect(redirectedUrl("/login/toplogin.jsp"));
		mvc.perform(get(URL + "getChangeSelfPasswordVo").session(session)).andExpect(jsonPath("$.minlength").value("6"));
		mvc.perform(post(URL + "changePassword").session(session).param("oldPassword", "wrong").param("newPassword", "x"))
				.andExpect(jsonPath("$.f").value("原密码错误"));
		// The new password is sent with spaces around it, and the login with "new-pw" below
		// succeeds, so the stored password is trimmed.
		mvc.perform(post(URL + "changePassword").session(session).param("oldPassword", "old-pw").param("newPassword", " new-pw ")).andExpect(jsonPath("$.s").exists());
		login("pw_own", "new-pw");
	}

	@Test
	public void theExpiryCountsFromTheLastChangeElseFromNow() throws Exception {
		Map<String, Object> user = backendUser("pw_dates", "pw");
		MockHttpSession session = login("pw_dates", "pw");
		// With no last change recorded, the expiry is today plus 90 days, and only the date prefix
		// of the answer is compared.
		String expiry = LocalDate.now().plusDays(90).toString();
		mvc.perform(get(URL + "getChangeSelfPasswordVo").session(session)).andExpect(jsonPath("$.sysPsw", CoreMatchers.startsWith(expiry)));
		// Saving the map back through the store makes the controller see a last change date.
		// 2020-01-31 10:00:00 plus 90 days is 2020-04-30 10:00:00, since February 2020 has 29
		// days.
		user.put("lastPasswordDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-01-31 10:00:00").getTime());
		backend.store.save("SysUser", user);
		mvc.perform(get(URL + "getChangeSelfPasswordVo").session(session)).andExpect(jsonPath("$.sysPsw").value("2020-04-30 10:00:00"));
		// Once the session attribute "_&_U" holds the user's id, the answer is again today plus 90
		// days despite the stored date.
		session.setAttribute("_&_U", user.get("id"));
		mvc.perform(get(URL + "getChangeSelfPasswordVo").session(session)).andExpect(jsonPath("$.sysPsw", CoreMatchers.startsWith(expiry)));
	}
}
