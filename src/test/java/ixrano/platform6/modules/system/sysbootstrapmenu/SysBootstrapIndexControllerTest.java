/*
 * Checks that the index info endpoint answers the logged-in admin's id and name, and a logout
 * prompt in the session's language.
 */
package ixrano.platform6.modules.system.sysbootstrapmenu;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysBootstrapIndexControllerTest extends WebTestBase {

	@Test
	public void answersTheUserAndTheLogoutTipInTheUsersLanguage() throws Exception {
		MockHttpSession session = admin();
		mvc.perform(get("/sysBootstrapIndexController/getIndexInfo").session(session)).andExpect(jsonPath("$.userid").value("user-admin"))
				.andExpect(jsonPath("$.username").value("管理员")).andExpect(jsonPath("$.logouttip").value("确定要退出系统吗？"));
		// Setting CURRENT_LANGUAGE on the same session switches the next answer to English, while
		// the first call, made without it, answers in Chinese.
		session.setAttribute("CURRENT_LANGUAGE", "en_US");
		mvc.perform(get("/sysBootstrapIndexController/getIndexInfo").session(session)).andExpect(jsonPath("$.logouttip").value("Do you want to log out?"));
	}
}
