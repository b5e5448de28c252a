/*
 * Checks that the application map endpoint, called in an admin session, answers JSON whose json
 * array holds the platform6 application with its Chinese name.
 */
package ixrano.platform6.modules.system.sysapplication;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysApplicationControllerTest extends WebTestBase {

	@Test
	public void listsTheApplicationsOfTheBackend() throws Exception {
		MockHttpSession session = admin();
		// The filter picks the entry by id, so other applications in the list do not affect the
		// check.
		mvc.perform(get("/sysApps/sysApplicationMap").session(session))
				.andExpect(jsonPath("$.json[?(@.id == 'platform6')].applicationName").value("系统管理"));
	}
}
