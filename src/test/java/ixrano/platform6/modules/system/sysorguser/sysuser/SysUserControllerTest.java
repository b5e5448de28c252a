/*
 * Exercises the user controller through MockMvc: browsing a dept, the add and edit forms and their
 * saves, the uniqueness checks, deletes, the dept and role mappings, switching the current dept,
 * changing a password and the two Excel exports. addUser saves the form JSON built by user with
 * save type 1 and answers the id it sent, "u-" plus the login name. Later calls rely on that id
 * being kept, and tests log in as the new users with password 123456. The sanyuan test disables
 * the stored role-admin row and restores it in a finally block. sheet flattens a downloaded
 * workbook into text so each export can be compared as one string.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.test.WebTestBase;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.jayway.jsonpath.JsonPath;

public class SysUserControllerTest extends WebTestBase {

	/**
	 * Prefix of most view names passed to assertPage.
	 */
	private static final String VIEWS = "avicit/platform6/modules/system/sysuser/";

	/** The form's JSON of a user (secret level 2) in the dept. */
	static String user(String id, String loginName, String deptId) {
		// Built by plain concatenation without escaping, so ids and login names must not hold
		// quotes or backslashes. The other fields come from the login name: "u4rule1" gives no
		// "u4rule1-no" and unitCode "u4rule1-unit", which the check tests depend on.
		return "{\"id\":\"" + id + "\",\"loginName\":\"" + loginName + "\",\"name\":\"" + loginName + "名\",\"no\":\"" + loginName
				+ "-no\",\"unitCode\":\"" + loginName + "-unit\",\"deptId\":\"" + deptId + "\",\"secretLevel\":\"2\"}";
	}

	/** Adds a user through the add form's save into the dept; answers its id. */
	static String addUser(MockHttpSession session, String loginName, String deptId) throws Exception {
		// The 1 in the path picks the save type; the add form's save uses it.
		mvc.perform(post("/sysuser/toSaveUser/1").session(session).param("datas", user("u-" + loginName, loginName, deptId)))
				.andExpect(jsonPath("$.flag").value("success"));
		// Answers the id it sent rather than reading one from the answer. That only works because
		// save type 1 keeps the given id, unlike type 3.
		return "u-" + loginName;
	}

	@Test
	public void browsesTheUsersOfADept() throws Exception {
		MockHttpSession session = admin();
		assertPage(mvc.perform(get("/sysuser/userlistinfo").session(session)).andReturn(), "avicit/platform6/modules/system/sysdept/sysuserList");
		addUser(session, "u4browse1", "dept-browse");
		addUser(session, "u4browse2", "dept-browse");
		// Page 2 with one row per page must report a total of 2 and hold u4browse2, so rows come
		// back in a stable order.
		mvc.perform(get("/sysuser/getUserListByCondition").session(session).param("page", "2").param("rows", "1").param("deptId", "dept-browse"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].loginName", is(List.of("u4browse2"))));
		// "BROWSE1" must match the name "u4browse1名", so the name filter ignores case.
		mvc.perform(get("/sysuser/getUserListByCondition").session(session).param("page", "1").param("rows", "9").param("deptId", "dept-browse")
				.param("name", "BROWSE1")).andExpect(jsonPath("$.rows[*].loginName", is(List.of("u4browse1"))));
	}

	@Test
	public void addsAndEditsAUser() throws Exception {
		MockHttpSession session = admin();
		MvcResult form = mvc.perform(get("/sysuser/toAddJsp").session(session).param("deptId", "dept-root"))
				.andExpect(model().attribute("deptName", "综合部")).andReturn();
		assertPage(form, VIEWS + "addSysUser");
		// The form's secret attribute must list four entries.
		assertEquals(4, ((Collection<?>) form.getModelAndView().getModel().get("secret")).size());
		// The form hands out a fresh userId, and the save on the next line stores the user under
		// it.
		String id = (String) form.getModelAndView().getModel().get("userId");
		// The spaces around the login name are expected to be trimmed, since the login at the end
		// uses "u4edit1".
		mvc.perform(post("/sysuser/toSaveUser/1").session(session).param("datas", user(id, " u4edit1 ", "dept-office"))).andExpect(jsonPath("$.flag").value("success"));
		MvcResult edit = mvc.perform(get("/sysuser/toEditJsp").session(session).param("sysUserId", id))
				.andExpect(model().attribute("defsecretLevel", "2")).andReturn();
		assertPage(edit, VIEWS + "editSysUser");
		SysUser edited = (SysUser) edit.getModelAndView().getModel().get("sysUser");
		// Only the deptId was saved, yet the edit form fills in the dept's name as well.
		assertEquals(List.of("dept-office", "办公室"), List.of(edited.getDeptId(), edited.getDeptName()));
		// Save type 2 edits. The replace turns every quoted "2" into "3", which here touches only
		// secretLevel.
		mvc.perform(post("/sysuser/toSaveUser/2").session(session).param("datas", user(id, "u4edit1", "").replace("\"2\"", "\"3\"")))
				.andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/sysuser/toEditJsp").session(session).param("sysUserId", id)).andExpect(model().attribute("defsecretLevel", "3"));
		// An unknown user id leads to a separate view instead of the edit form.
		assertPage(mvc.perform(get("/sysuser/toEditJsp").session(session).param("sysUserId", "nobody")).andReturn(), VIEWS + "unvalidationSysUser");
		login("u4edit1", "123456");
	}

	@Test
	public void inSanyuanModeTheFormsMarkWhoIsNoSafetyManager() throws Exception {
		MockHttpSession admin = admin();
		addUser(admin, "u4safe1", "dept-root");
		addUser(admin, "u4plain1", "dept-root");
		// datas is a comma-separated list of role ids; this makes u4safe1 a holder of
		// role-safeadmin.
		mvc.perform(post("/sysuser/saveMapRole").session(admin).param("userId", "u-u4safe1").param("datas", "role-safeadmin"));
		MockHttpSession safety = login("u4safe1", "123456"), other = login("u4plain1", "123456");
		// While role-admin is valid, the form carries no isNotSaveManager attribute at all.
		mvc.perform(get("/sysuser/toAddJsp").session(other)).andExpect(model().attributeDoesNotExist("isNotSaveManager"));
		// Marking role-admin invalid and saving it is what makes the forms carry the attribute in
		// the try block.
		backend.store.row("SysRole", "role-admin").put("validFlag", "0");
		backend.store.save("SysRole", backend.store.row("SysRole", "role-admin"));
		try {
			// A plain user gets true, while the role-safeadmin holder and admin get false.
			mvc.perform(get("/sysuser/toAddJsp").session(other)).andExpect(model().attribute("isNotSaveManager", true));
			mvc.perform(get("/sysuser/toEditJsp").session(safety).param("sysUserId", "u-u4plain1")).andExpect(model().attribute("isNotSaveManager", false));
			mvc.perform(get("/sysuser/toAddJsp").session(admin)).andExpect(model().attribute("isNotSaveManager", false));
		} finally {
			// Runs even if an assertion fails, so role-admin is valid again for later tests.
			backend.store.row("SysRole", "role-admin").put("validFlag", "1");
			backend.store.save("SysRole", backend.store.row("SysRole", "role-admin"));
		}
	}

	@Test
	public void onlyTheKnownSaveTypesAndFreeValuesAreAccepted() throws Exception {
		MockHttpSession session = admin();
		String id = addUser(session, "u4rule1", "dept-root");
		// Save type 3 ignores the sent id and stores the user under a new one, answered as newId.
		String newId = JsonPath.read(mvc.perform(post("/sysuser/toSaveUser/3").session(session).param("datas", user("u-u4rule2", "u4rule2", "dept-root")))
				.andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString(), "$.newId");
		assertNotEquals("u-u4rule2", newId);
		// Any type other than the known ones is refused with "非法操作".
		mvc.perform(post("/sysuser/toSaveUser/4").session(session).param("datas", user("u-u4rule3", "u4rule3", "dept-root")))
				.andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.error").value("非法操作"));
		// A different id with an existing login name is refused, and the message names the name.
		mvc.perform(post("/sysuser/toSaveUser/1").session(session).param("datas", user("u-u4rule4", "u4rule1", "dept-root")))
				.andExpect(jsonPath("$.error").value("用户登录名【u4rule1】已存在"));
		// This edit must fail: u-u4rule2 was never stored, as shown above, and u4rule1 is taken.
		mvc.perform(post("/sysuser/toSaveUser/2").session(session).param("datas", user("u-u4rule2", "u4rule1", "dept-root")))
				.andExpect(jsonPath("$.flag").value("failure"));

		mvc.perform(post("/sysuser/checkLoginName").session(session).param("value", "u4rule1"))
				.andExpect(jsonPath("$.result").value(false)).andExpect(jsonPath("$.msg").value("用户登录名【u4rule1】已存在"));
		// Passing the owner's sysUserId leaves the owner's own row out of the check, so the same
		// value is accepted.
		mvc.perform(post("/sysuser/checkLoginName").session(session).param("value", "u4rule1").param("sysUserId", id)).andExpect(jsonPath("$.result").value(true));
		mvc.perform(post("/sysuser/checkUserCode").session(session).param("value", "u4rule1-no")).andExpect(jsonPath("$.result").value(false));
		mvc.perform(post("/sysuser/checkUserCode").session(session).param("value", "u4rule1-no").param("sysUserId", id)).andExpect(jsonPath("$.result").value(true));
		// An empty value gets its own message instead of a uniqueness answer.
		mvc.perform(post("/sysuser/checkUserCode").session(session).param("value", "")).andExpect(jsonPath("$.msg").value("用户编码不能为空!!"));
		// Another user's id does not exempt the value; only the owner's own row is left out.
		mvc.perform(post("/sysuser/checkUnitCode").session(session).param("value", "u4rule1-unit").param("sysUserId", "u-u4rule2"))
				.andExpect(jsonPath("$.msg").value("统一集团编码【u4rule1-unit】已存在"));
		mvc.perform(post("/sysuser/checkUnitCode").session(session).param("value", "u4rule9-unit")).andExpect(jsonPath("$.result").value(true));
	}

	@Test
	public void deletesUsersFromTheGrid() throws Exception {
		MockHttpSession session = admin();
		String first = addUser(session, "u4del1", "dept-del"), second = addUser(session, "u4del2", "dept-del");
		// ids and deptIds are parallel comma-separated lists, one dept per user.
		mvc.perform(post("/sysuser/deleteSysUser").session(session).param("ids", first + "," + second).param("deptIds", "dept-del,dept-del"))
				.andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/sysuser/getUserListByCondition").session(session).param("page", "1").param("rows", "9").param("deptId", "dept-del"))
				.andExpect(jsonPath("$.total").value(0));
		// Once deleted, the login name counts as free again.
		mvc.perform(post("/sysuser/checkLoginName").session(session).param("value", "u4del1")).andExpect(jsonPath("$.result").value(true));
	}

	@Test
	public void managesTheDeptsOfAUserWithOneChiefDept() throws Exception {
		MockHttpSession session = admin();
		String id = addUser(session, "u4depts1", "dept-root");
		// An empty id marks a new mapping, and isChiefDept "1" makes dept-office the chief dept.
		// The answer echoes that chief dept's id and name.
		mvc.perform(post("/sysuser/saveMapDept").session(session).param("userId", id)
				.param("datas", "[{\"id\":\"\",\"deptId\":\"dept-office\",\"deptName\":\"办公室\",\"isChiefDept\":\"1\",\"isManager\":\"1\"}]"))
				.andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.deptId").value("dept-office")).andExpect(jsonPath("$.deptName").value("办公室"));
		// The user also has a dept-root mapping from addUser, but only dept-office is flagged as
		// chief.
		String rows = mvc.perform(get("/sysuser/getMapDept").session(session).param("id", id))
				.andExpect(jsonPath("$.rows[?(@.isChiefDept == '1')].deptName", is(List.of("办公室")))).andReturn().getResponse().getContentAsString();
		// The id of the mapping row is read, not the dept id, because deleteMapDept takes mapping
		// ids.
		List<String> old = JsonPath.read(rows, "$.rows[?(@.deptId == 'dept-root')].id");
		mvc.perform(post("/sysuser/deleteMapDept").session(session).param("ids", old.get(0))).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/sysuser/getMapDept").session(session).param("id", id)).andExpect(jsonPath("$.rows[*].deptId", is(List.of("dept-office"))));
		// A row with an empty deptId is refused.
		mvc.perform(post("/sysuser/saveMapDept").session(session).param("userId", id).param("datas", "[{\"id\":\"\",\"deptId\":\"\"}]"))
				.andExpect(jsonPath("$.error").value("部门不能为空"));
	}

	@Test
	public void managesTheRolesOfAUser() throws Exception {
		MockHttpSession session = admin();
		String id = addUser(session, "u4roles1", "dept-root");
		mvc.perform(post("/sysuser/saveMapRole").session(session).param("userId", id).param("datas", "role-sysadmin,role-safeaudi"))
				.andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(post("/sysuser/getMapUserRole").session(session).param("userId", id))
				.andExpect(jsonPath("$.rows[*].roleName", hasItems("系统管理员", "安全审计员")));
		mvc.perform(post("/sysuser/deleteMapRole").session(session).param("userId", id).param("ids", "role-safeaudi")).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(post("/sysuser/getMapUserRole").session(session).param("userId", id)).andExpect(jsonPath("$.rows[*].sysRoleId", is(List.of("role-sysadmin"))));
		// The validFlag lookup must list code "1" before "0".
		mvc.perform(post("/sysuser/getRoleCode").session(session)).andExpect(jsonPath("$.validFlag[*].lookupCode", is(List.of("1", "0"))));
		// An unknown role id makes the whole save fail.
		mvc.perform(post("/sysuser/saveMapRole").session(session).param("userId", id).param("datas", "nope")).andExpect(jsonPath("$.flag").value("failure"));
	}

	@Test
	public void switchesTheCurrentDept() throws Exception {
		String id = addUser(admin(), "u4switch1", "dept-root");
		// dept-office is added as a second, non-chief dept, so the user now belongs to two depts.
		mvc.perform(post("/sysuser/saveMapDept").session(admin()).param("userId", id).param("datas", "[{\"id\":\"\",\"deptId\":\"dept-office\",\"isChiefDept\":\"0\"}]"));
		MockHttpSession session = login("u4switch1", "123456");
		assertPage(mvc.perform(get("/sysuser/toChangeDept").session(session)).andReturn(), VIEWS + "changeDept");
		// Before any switch, the selected dept is dept-root, the one set by addUser.
		mvc.perform(get("/sysuser/getOrgListByUserId").session(session)).andExpect(jsonPath("$.orglist[*].id", is(List.of("org-root"))))
				.andExpect(jsonPath("$.deptlist[*].name", hasItems("综合部", "办公室"))).andExpect(jsonPath("$.selectDeptId").value("dept-root"));
		mvc.perform(get("/sysuser/getDeptListByOrgUser/" + id + "/org-root").session(session)).andExpect(jsonPath("$.list.length()").value(2))
				.andExpect(jsonPath("$.id").value("dept-root"));
		// flag 0 marks a done switch, and the session's CURRENT_DEPT_TL then holds the new dept's
		// name.
		mvc.perform(post("/sysuser/updateCurrentDeptByUserId").session(session).param("deptId", "dept-office").param("orgId", "org-root"))
				.andExpect(jsonPath("$.flag").value(0));
		assertEquals("办公室", session.getAttribute("CURRENT_DEPT_TL"));
		// An org the user does not belong to is refused with flag 1, and the session's org stays
		// org-root.
		mvc.perform(post("/sysuser/updateCurrentDeptByUserId").session(session).param("deptId", "dept-root").param("orgId", "org-other"))
				.andExpect(jsonPath("$.flag").value(1));
		assertEquals("org-root", session.getAttribute("CURRENT_ORG_IDENTITY"));
		// A fresh login starts in dept-office, so the switch is stored beyond the session.
		assertEquals("dept-office", login("u4switch1", "123456").getAttribute("deptId"));
	}

	@Test
	public void changesTheOwnPassword() throws Exception {
		String id = addUser(admin(), "u4pw1", "dept-root");
		MockHttpSession session = login("u4pw1", "123456");
		assertPage(mvc.perform(get("/sysuser/modifypsw").session(session)).andReturn(), VIEWS + "modifyPassword");
		// For secret level "2", the answer gives a minimum length of 6 and the level's name.
		mvc.perform(get("/sysuser/" + id + "/getChangeSelfPasswordVo").session(session))
				.andExpect(jsonPath("$.minlength").value("6")).andExpect(jsonPath("$.secretLevelName").value("一般"));
		// Success is shown by an "s" key; the login on the next line expects the surrounding
		// spaces trimmed.
		mvc.perform(post("/sysuser/" + id + "/changePassword").session(session).param("newPassword", " new-u4pw1 ")).andExpect(jsonPath("$.s").exists());
		login("u4pw1", "new-u4pw1");
		// An unknown user id answers its message under "f".
		mvc.perform(post("/sysuser/nobody/changePassword").session(session).param("newPassword", "x")).andExpect(jsonPath("$.f").value("用户不存在！"));
	}

	@Test
	public void exportsTheQueriedOrTheSentRows() throws Exception {
		MockHttpSession session = admin();
		addUser(session, "u4exp1", "dept-exp");
		// Here dataGridFields is an array of header rows, not the flat list used by the role
		// export.
		MvcResult server = mvc.perform(post("/sysuser/exportServer").session(session).param("deptId", "dept-exp")
				.param("dataGridFields", "[[{\"field\":\"loginName\",\"title\":\"登录名\"}]]"))
				.andExpect(content().contentTypeCompatibleWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")).andReturn();
		// The server export puts a numbering column, 序号, before the chosen fields.
		assertEquals("序号|登录名|\n1|u4exp1|\n", sheet(server));
		// hasRowNum false drops the numbering, and unContainFields drops column b. With no
		// dataGridFields, the header is the key itself.
		MvcResult client = mvc.perform(post("/sysuser/exportClient").session(session).param("hasRowNum", "false")
				.param("datas", "[{\"a\":\"x\",\"b\":\"y\"}]").param("unContainFields", "b")).andReturn();
		assertEquals("a|\nx|\n", sheet(client));
	}

	/** The first sheet of the downloaded workbook, cells ended by "|", rows by new lines. */
	private static String sheet(MvcResult result) throws Exception {
		StringBuilder text = new StringBuilder();
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(result.getResponse().getContentAsByteArray()))) {
			book.getSheetAt(0).forEach(row -> {
				// DataFormatter writes each cell as it would be displayed. row.forEach visits only
				// the cells that exist, so an empty cell adds no "|".
				row.forEach(cell -> text.append(new DataFormatter().formatCellValue(cell)).append('|'));
				text.append('\n');
			});
		}
		return text.toString();
	}
}
