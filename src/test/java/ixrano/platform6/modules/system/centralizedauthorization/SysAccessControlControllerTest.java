/*
 * Covers the grantee side of access control for one resource. Roles are granted to m-sso in one
 * insert, then listed by target type, updated and deleted by grant id. Ids the backend lacks
 * answer a failure. Insert and delete take a JSON array body through json, while update and
 * listing use the form-parameter call helper.
 */
package ixrano.platform6.modules.system.centralizedauthorization;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysAccessControlControllerTest extends WebTestBase {

	private static final String AC = "/sysAccessControlController/";

	private static ResultActions json(MockHttpSession session, String url, String json) throws Exception {
		// Posts the given text as an application/json body, used where an endpoint reads a list of
		// ids from the body.
		return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	@Test
	public void managesTheGranteesOfAResource() throws Exception {
		MockHttpSession admin = admin();
		assertPage(mvc.perform(get(AC + "menuAuthManager").session(admin)).andReturn(), ComponentManagerControllerTest.PAGES + "menuAuthManager");
		// Each picker page name is built from the lower-cased picker, so "Role" expects
		// ".../resource/roleAdd".
		for (String picker : new String[] {"User", "Role", "Group", "Position"}) {
			assertPage(mvc.perform(get(AC + "toAdd" + picker + "Jsp").param("type", "resource").session(admin)).andReturn(),
					"ixrano/platform6/modules/system/sysaccesscontrol/resource/" + picker.toLowerCase() + "Add");
		}
		String role1 = row("SysRole", "roleName", "甲"), role2 = row("SysRole", "roleName", "乙");
		// One insert with two role ids makes two grants on m-sso, which the listing below counts
		// as total 2.
		json(admin, AC + "insertComponentResourceAuth/ROLE/m-sso", "[\"" + role1 + "\",\"" + role2 + "\"]").andExpect(jsonPath("$.flag").value("success"));
		String list = call(admin, AC + "getSysAccesscontrolData/ROLE", "currentComId", "m-sso", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.rows[*].targetName", hasItems("甲", "乙"))).andExpect(jsonPath("$.rows[0].resourceName").value("单点登录配置"))
				.andReturn().getResponse().getContentAsString();
		// Takes the first listed grant, whichever role it belongs to; the steps below only need
		// one grant id.
		String grant = JsonPath.read(list, "$.rows[0].id");
		// Listing is per target type, so USER sees none of the two ROLE grants.
		call(admin, AC + "getSysAccesscontrolData/USER", "currentComId", "m-sso").andExpect(jsonPath("$.total").value(0));
		// ids names the grant to change, and readStatus "0" stores readGranted "0" on it.
		call(admin, AC + "updateComponentResourceAuth", "ids", grant, "readStatus", "0", "writeStatus", "0").andExpect(jsonPath("$.flag").value("success"));
		call(admin, AC + "getSysAccesscontrolData/ROLE", "currentComId", "m-sso").andExpect(jsonPath("$.rows[?(@.id == '" + grant + "')].readGranted").value("0"));
		json(admin, AC + "deleteSysAccesscontrol", "[\"" + grant + "\"]").andExpect(jsonPath("$.flag").value("success"));
		// Deleting one of the two grants leaves a total of 1.
		call(admin, AC + "getSysAccesscontrolData/ROLE", "currentComId", "m-sso").andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void aGrantOrResourceTheBackendDoesNotHaveIsAFailure() throws Exception {
		MockHttpSession admin = admin();
		json(admin, AC + "deleteSysAccesscontrol", "[\"nosuchgrant\"]").andExpect(jsonPath("$.flag").value("failure"));
		call(admin, AC + "updateComponentResourceAuth", "ids", "nosuchgrant", "readStatus", "1", "writeStatus", "1").andExpect(jsonPath("$.flag").value("failure"));
		// All three calls fail: a grant id the backend lacks for delete and update, and a resource
		// id it lacks for insert.
		json(admin, AC + "insertComponentResourceAuth/ROLE/nosuchresource", "[\"role-sysadmin\"]").andExpect(jsonPath("$.flag").value("failure"));
	}
}
