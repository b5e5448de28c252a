/*
 * Tests the dept-leader endpoints: saving a user as leader of several departments, listing and
 * searching leaders by dept or user name, and deleting them. The helper dept writes a department
 * and its Chinese name row straight to the store. The helper save sends one leader record as JSON,
 * with its dept ids joined by commas. SysPermissionTreeControllerTest also reuses dept.
 */
package ixrano.platform6.modules.system.sysdatapermission;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class SysPermissionLeaddeptControllerTest extends WebTestBase {

	static final String LD = "/sysPermissionLeaddeptController/";

	/** Adds a dept of the org with its name. */
	static String dept(String name) {
		String id = row("SysDept", "parentDeptId", "-1", "orgId", "org-root", "orgIdentity", "org-root");
		// The name lives in a separate SysDeptTl row for zh_CN, keyed by the new dept id.
		row("SysDeptTl", "sysDeptId", id, "sysLanguageCode", "zh_CN", "deptName", name);
		return id;
	}

	static ResultActions save(MockHttpSession session, String userId, String id, String deptIds) throws Exception {
		// An empty id creates a record, and an existing id updates that record, as the two saves
		// in the first test show.
		return mvc.perform(post(LD + "leaddept/save").session(session).param("datas", "[{\"id\":\"" + id + "\",\"userId\":\"" + userId + "\",\"deptId\":\"" + deptIds + "\"}]"));
	}

	private static ResultActions list(MockHttpSession session, String keyWord) throws Exception {
		return mvc.perform(get(LD + "getData").session(session).param("KeyWord", keyWord));
	}

	@Test
	public void savesListsSearchesAndDeletesDeptLeaders() throws Exception {
		MockHttpSession admin = admin();
		assertPage(mvc.perform(get(LD + "leaddept").session(admin)).andReturn(), "ixrano/platform6/modules/system/sysdatapermission/deptleadermanager");
		String sales = dept("领导销售部"), finance = dept("领导财务部"), user = (String) backendUser("ldlead1", "pw").get("id");
		save(admin, user, "", sales + "," + finance).andExpect(jsonPath("$.flag").value("success"));
		// The save is only checked for its flag, so the record's id is taken from the store by
		// userId.
		String id = (String) backend.store.first("SysPermissionLeaddept", "userId", user).get("id");
		// deptName joins both names in the order their ids were saved, and userName is the user's
		// stored name.
		list(admin, "").andExpect(jsonPath("$.rows[?(@.id == '" + id + "')].deptName").value("领导销售部,领导财务部"))
				.andExpect(jsonPath("$.rows[?(@.id == '" + id + "')].userName").value("ldlead1名"));
		// The keyword matches either a dept name or the user name, and an unmatched keyword gives
		// no rows.
		list(admin, "财务").andExpect(jsonPath("$.rows[*].id", hasItem(id)));
		list(admin, "ldlead1").andExpect(jsonPath("$.rows[*].id", hasItem(id)));
		list(admin, "无此领导").andExpect(jsonPath("$.rows.length()").value(0));

		// Saving again with the record id and only finance replaces the dept list, so a search for
		// 销售 no longer finds the record.
		save(admin, user, id, finance).andExpect(jsonPath("$.flag").value("success"));
		list(admin, "销售").andExpect(jsonPath("$.rows[*].id", not(hasItem(id))));
		// Delete takes the ids as a JSON array in the request body, not as a parameter.
		mvc.perform(post(LD + "leaddept/delete").session(admin).contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
				.andExpect(jsonPath("$.flag").value("success"));
		list(admin, "").andExpect(jsonPath("$.rows[*].id", not(hasItem(id))));
	}

	@Test
	public void aRefusedSaveAnswersTheErrorAndASaveNeedsRecords() throws Exception {
		MockHttpSession admin = admin();
		// An empty user id is refused with an error message and no flag field.
		save(admin, "", "", "dept-office").andExpect(jsonPath("$.flag").doesNotExist()).andExpect(jsonPath("$.error").value("领导人为空或已有部门领导记录："));
		// Without datas, or with datas that is not valid JSON, the save answers flag failure.
		mvc.perform(post(LD + "leaddept/save").session(admin)).andExpect(jsonPath("$.flag").value("failure"));
		mvc.perform(post(LD + "leaddept/save").session(admin).param("datas", "{bad")).andExpect(jsonPath("$.flag").value("failure"));
	}
}
