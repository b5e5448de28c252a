/*
 * Checks through the web layer that CAS single sign-on settings saved by one request are read back
 * into the configuration form by the next. One admin session carries the form requests and the
 * save.
 */
package ixrano.platform6.modules.system.ssoaction;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class UpdateCasActionTest extends WebTestBase {

	@Test
	public void savedSsoSettingsShowInTheForm() throws Exception {
		MockHttpSession session = admin();
		// The form first shows sso as off, as the string "false", so the later "true" can only
		// come from the save below.
		assertPage(mvc.perform(get("/ssoUpdate/casConfig").session(session)).andExpect(model().attribute("ssoEnabled", "false")).andReturn(),
				"ixrano/platform6/modules/system/ssologin/ssoconfigure");
		// The settings travel as one JSON string in datas, while the on/off switch is its own
		// enable parameter.
		mvc.perform(post("/ssoUpdate/saveorupdate").session(session).param("enable", "true")
				.param("datas", "{\"ssoLoginUrl\":\"http://localhost:8443/cas/login\",\"serverName\":\"http://localhost:8080\"}"))
				.andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/ssoUpdate/casConfig").session(session))
				.andExpect(model().attribute("ssoEnabled", "true"))
				.andExpect(model().attribute("ssoLoginUrl", "http://localhost:8443/cas/login"))
				.andExpect(model().attribute("serverName", "http://localhost:8080"));
	}
}
