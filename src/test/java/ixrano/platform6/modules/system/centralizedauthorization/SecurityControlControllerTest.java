/*
 * Grants a new group both a menu and a component under that menu, then checks that getauthinfo
 * reports them in separate menus and components lists. The grants are made through the
 * sysAccessControlController insert endpoint, and the stores use the shared row and call helpers.
 */
package ixrano.platform6.modules.system.centralizedauthorization;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

public class SecurityControlControllerTest extends WebTestBase {

	@Test
	public void showsTheMenusAndComponentsGrantedToAGrantee() throws Exception {
		MockHttpSession admin = admin();
		assertPage(mvc.perform(get("/securityControlController/toauthManager").session(admin)).andReturn(), ComponentManagerControllerTest.PAGES + "authManager");
		// A bare group holds no grants of its own, so every grant that getauthinfo reports comes
		// from this test.
		String group = row("SysGroup", "orgIdentity", "org-root");
		String component = row("SysResource", "type", "COMPONENT", "parentId", "m-lang", "key", "save", "name", "保存");
		// One endpoint grants both a menu id and a component id. The body is a JSON array of
		// target ids, here just the group.
		for (String resource : new String[] {"m-lang", component}) {
			mvc.perform(post("/sysAccessControlController/insertComponentResourceAuth/GROUP/" + resource).session(admin).contentType(MediaType.APPLICATION_JSON)
					.content("[\"" + group + "\"]"));
		}
		// m-lang shows under menus as 系统语言 and is the only menu. The component shows under
		// components with readGranted "1", which the insert set.
		call(admin, "/securityControlController/getauthinfo", "targetType", "GROUP", "targetId", group).andExpect(jsonPath("$.menus[0].resourceName").value("系统语言"))
				.andExpect(jsonPath("$.menus.length()").value(1)).andExpect(jsonPath("$.components[0].resourceName").value("保存"))
				.andExpect(jsonPath("$.components[0].readGranted").value("1"));
	}
}
