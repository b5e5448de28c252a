/*
 * Drives the role controller's HTTP endpoints through the MockMvc instance from WebTestBase. Every
 * test first stores the session from admin() in the session field, which the helpers save, addRole
 * and grid all read. addRole saves one role through the grid's save and then fetches it by code to
 * learn its stored id. The tests cover filtering, renaming, checking and deleting roles, refused
 * saves and deletes, both Excel exports read back with POI, linking users to a role, the three
 * officer roles and the plain lookups. The officer test changes the stored role-admin row and
 * restores it in a finally block.
 */
package ixrano.platform6.modules.system.sysorguser.sysrole;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysRoleControllerTest extends WebTestBase {

	/**
	 * Shared by the helpers, so each test must assign it before calling save, addRole or grid.
	 */
	private MockHttpSession session;

	/**
	 * Wraps one role object in a JSON array for the datas parameter, and turns every single quote
	 * into a double quote so callers can write JSON without escaping; "{'id':'x'}" is sent as
	 * [{"id":"x"}]. A value that holds an apostrophe is changed too.
	 */
	private ResultActions save(String role) throws Exception {
		return mvc.perform(post("/sysrole/saveSysRole").session(session).param("datas", "[" + role.replace('\'', '"') + "]"));
	}

	/** Adds a role of the application through the grid's save; answers its id. */
	private String addRole(String code) throws Exception {
		// The name is the code plus a suffix, which looksUpTheStoredRoles expects as "rl_look名";
		// result 0 marks an accepted save.
		save("{'roleCode':'" + code + "','roleName':'" + code + "名','sysApplicationId':'platform6','validFlag':'1','usageModifier':'0'}")
				.andExpect(jsonPath("$.result").value(0));
		// The id is not read from the save's answer. The role is fetched again by its code and
		// "$.id" is taken from that JSON.
		return JsonPath.read(mvc.perform(get("/sysrole/getRoleByCode/" + code).session(session)).andReturn().getResponse().getContentAsString(), "$.id");
	}

	/**
	 * filters must hold a parameter name followed by its value; only that first pair is sent,
	 * asking for page 1 of 9 rows.
	 */
	private ResultActions grid(String... filters) throws Exception {
		return mvc.perform(get("/sysrole/getSysRoleListByPage").session(session).param("page", "1").param("rows", "9").param(filters[0], filters[1]));
	}

	@Test
	public void managesRoles() throws Exception {
		session = admin();
		assertPage(mvc.perform(get("/sysrole/sysroleinfo").session(session)).andReturn(), "ixrano/platform6/modules/system/sysrole/sysrole");
		String id = addRole("rm_clerk");
		addRole("rm_guard");
		// The upper-case "RM_" is expected to match both lower-case codes, so the LIKE filter must
		// ignore case, and no other role may match it.
		grid("filter_LIKE_roleCode", "RM_").andExpect(jsonPath("$.total").value(2));
		// An id with only roleName edits the stored row, and its code stays, as the name filter on
		// the next line still finds rm_clerk.
		save("{'id':'" + id + "','roleName':'文书'}").andExpect(jsonPath("$.result").value(0));
		grid("filter_LIKE_roleName", "文书").andExpect(jsonPath("$.rows[*].roleCode", is(List.of("rm_clerk"))));
		// These checks answer plain text: a message naming the value when it is already taken, and
		// an empty body when it is free, as for rm_free.
		mvc.perform(post("/sysrole/checkRoleNameValid").session(session).param("parameter", "文书")).andExpect(content().string(" 文书 已存在"));
		mvc.perform(post("/sysrole/checkRoleCodeValid").session(session).param("parameter", "rm_clerk")).andExpect(content().string(" rm_clerk 已存在"));
		mvc.perform(post("/sysrole/checkRoleCodeValid").session(session).param("parameter", "rm_free")).andExpect(content().string(""));
		// Delete takes the same JSON array form as save, here with only the id in each row.
		mvc.perform(post("/sysrole/deleteSysRole").session(session).param("datas", "[{\"id\":\"" + id + "\"}]")).andExpect(jsonPath("$.result").value(0));
		grid("filter_LIKE_roleCode", "rm_").andExpect(jsonPath("$.rows[*].roleCode", is(List.of("rm_guard"))));
	}

	@Test
	public void aRefusedSaveOrDeleteAnswersTheBackendsMessage() throws Exception {
		session = admin();
		// The empty roleName is refused, and the backend's message comes back under msg.
		save("{'roleCode':'rr_two','roleName':'','sysApplicationId':'platform6'}").andExpect(jsonPath("$.msg").value("角色编码和名称不能为空"));
		// role-safeaudi is a fixed role, so its delete is refused with the backend's reason.
		mvc.perform(post("/sysrole/deleteSysRole").session(session).param("datas", "[{\"id\":\"role-safeaudi\"}]")).andExpect(jsonPath("$.msg").value("固定角色不能删除"));
	}

	@Test
	public void exportsTheQueriedOrTheSentRows() throws Exception {
		session = admin();
		addRole("rx_export");
		// Tells the export which fields become columns and what their titles are.
		String headers = "[{\"field\":\"roleCode\",\"title\":\"编码\"},{\"field\":\"validFlag\",\"title\":\"有效\"},{\"field\":\"usageModifier\",\"title\":\"类型\"}]";
		// exportServer runs the query itself from the filter parameters, while exportClient on the
		// next call writes only the rows sent in datas.
		Sheet server = sheet(mvc.perform(post("/sysrole/exportServer").session(session).param("filter_EQ_roleCode", "rx_export").param("dataGridFields", headers)));
		// Row 1 follows the header row and the values sit in cells 1 to 3. Stored codes come out
		// as lookup names: validFlag "1" and usageModifier "0" give 有效 and 公有.
		assertEquals("rx_export 有效 公有", server.getRow(1).getCell(1) + " " + server.getRow(1).getCell(2) + " " + server.getRow(1).getCell(3));
		// A last row index of 1 means the header plus exactly one data row, so the filter kept
		// only rx_export.
		assertEquals(1, server.getLastRowNum());
		Sheet client = sheet(mvc.perform(post("/sysrole/exportClient").session(session).param("dataGridFields", headers)
				.param("datas", "[{\"roleCode\":\"c1\",\"validFlag\":\"0\",\"usageModifier\":\"1\"}]")));
		// Rows sent by the client get the same translation, so "0" and "1" become 无效 and 私有.
		assertEquals("无效 私有", client.getRow(1).getCell(2) + " " + client.getRow(1).getCell(3));
	}

	private static Sheet sheet(ResultActions download) throws Exception {
		// The content type is checked first, so a non-Excel answer fails here rather than as a POI
		// parse error.
		download.andExpect(content().contentTypeCompatibleWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(download.andReturn().getResponse().getContentAsByteArray()))) {
			return book.getSheetAt(0);
		}
	}

	@Test
	public void managesTheUsersOfARole() throws Exception {
		session = admin();
		String role = addRole("ru_role");
		String one = (String) backendUser("ru_one", "pw").get("id"), two = (String) backendUser("ru_two", "pw").get("id");
		// The loginName filter "ru_" must match both new users and nobody else.
		mvc.perform(get("/sysrole/getUserListByCondition").session(session).param("page", "1").param("rows", "9").param("loginName", "ru_"))
				.andExpect(jsonPath("$.total").value(2));
		// ids is a comma-separated list of user ids; both users receive the one role.
		mvc.perform(post("/sysrole/saveUserRole").session(session).param("ids", one + "," + two).param("roleIds", role)).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post("/sysrole/deleteUserRole").session(session).param("roleId", role).param("datas", "[{\"id\":\"" + one + "\"}]"))
				.andExpect(jsonPath("$.result").value(0));
		// After removing ru_one, only ru_two is left on the role.
		mvc.perform(get("/sysrole/getUerListByRoleId").session(session).param("page", "1").param("rows", "9").param("roleId", role))
				.andExpect(jsonPath("$.rows[*].loginName", is(List.of("ru_two"))));
		// An unknown user id is refused with the backend's message.
		mvc.perform(post("/sysrole/saveUserRole").session(session).param("ids", "nobody").param("roleIds", role)).andExpect(jsonPath("$.msg").value("用户或角色不存在"));
	}

	@Test
	public void managesTheThreeOfficerRoles() throws Exception {
		session = admin();
		assertPage(mvc.perform(get("/sysrole/sanyanroleinfo").session(session)).andReturn(), "ixrano/platform6/modules/system/sysrole/sanyuanrole");
		assertPage(mvc.perform(get("/sysrole/sanyuan/add/role-safeaudi").session(session)).andExpect(model().attribute("roleId", "role-safeaudi")).andReturn(),
				"avicit/platform6/modules/system/sysrole/addSanyUser");
		// The admin session sees four officer roles.
		mvc.perform(get("/sysrole/sanyuan/roles").session(session)).andExpect(jsonPath("$.rows.length()").value(4));
		// Map.of gives an immutable map, so it is copied into a HashMap before the store gets it.
		// The row makes dept-office the officer's chief dept, which the users query below shows as
		// OFFICE and 办公室.
		Map<String, Object> place = new HashMap<>(Map.of("userId", backendUser("rs_officer", "pw", "role-safeaudi").get("id"), "deptId", "dept-office", "isChiefDept", "1"));
		backend.store.save("SysUserDeptPosition", place);
		MockHttpSession officer = login("rs_officer", "pw");
		// The officer's session sees only three roles, in this order.
		mvc.perform(get("/sysrole/sanyuan/roles").session(officer)).andExpect(jsonPath("$.rows[*].id", is(List.of("role-sysadmin", "role-safeadmin", "role-safeaudi"))));
		mvc.perform(get("/sysrole/sanyuan/users/role-safeaudi").session(session).param("page", "1").param("rows", "9").param("param", "RS_"))
				.andExpect(jsonPath("$.rows[*].loginName", is(List.of("rs_officer")))).andExpect(jsonPath("$.rows[0].deptCode").value("OFFICE"))
				.andExpect(jsonPath("$.rows[0].deptName").value("办公室"));
		// Candidates for role-safeaudi include admin but not rs_officer, who already holds that
		// role.
		mvc.perform(get("/sysrole/sanyuan/sanyuanuser/role-safeaudi").session(session))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("admin"))).andExpect(jsonPath("$.rows[*].loginName", not(hasItem("rs_officer"))));
		Map<String, Object> admin = backend.store.row("SysRole", "role-admin");
		try {
			mvc.perform(post("/sysrole/stopAdmin").session(session)).andExpect(jsonPath("$.flag").value(0));
			// Reading the map fetched before the call expects it to show the stored row's change
			// to "0".
			assertEquals("0", admin.get("validFlag"));
			// With role-admin gone, the second stopAdmin must answer flag 1 and its message.
			backend.store.delete("SysRole", "role-admin");
			mvc.perform(post("/sysrole/stopAdmin").session(session)).andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.msg").value("管理员角色不存在"));
		} finally {
			// Runs even when an assertion fails, putting role-admin back as valid for the tests
			// that follow.
			admin.put("validFlag", "1");
			backend.store.save("SysRole", admin);
		}
	}

	@Test
	public void looksUpTheStoredRoles() throws Exception {
		session = admin();
		String id = addRole("rl_look");
		mvc.perform(get("/sysrole/getSysRoleList").session(session)).andExpect(jsonPath("$[*].roleCode", hasItem("rl_look")));
		// The filter picks the entry whose roleId is the new role's id, and its roleName must be
		// the code plus the suffix.
		mvc.perform(get("/sysrole/getRolesByKeyValue").session(session)).andExpect(jsonPath("$[?(@.roleId == '" + id + "')].roleName", is(List.of("rl_look名"))));
		mvc.perform(get("/sysrole/getRoleByCode/admin").session(session)).andExpect(jsonPath("$.id").value("role-admin"));
	}
}
