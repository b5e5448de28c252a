/*
 * Drives the common selection popup handlers with an administrator session over an organisation
 * fixture written straight into the backend store. The fixture holds a second org under org-root,
 * three depts, two positions, three users, a role, a system group and the administrator's personal
 * group. orgs builds it once per store and is reused by SelectionUser2ControllerTest. Each test
 * calls a handler through call and checks the tree nodes, model attributes or pages it answers.
 * row and save turn "name=value,..." strings into store rows.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup;

import static org.hamcrest.CoreMatchers.both;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class CommonSelectionJspControllerTest extends WebTestBase {

	private static final String CS = "/commonSelection/commonSelectionController/";

	/**
	 * Replaced before every test by logIn, and read by call.
	 */
	private MockHttpSession session;

	/** The row of the fields ("name=value,..."). */
	static Map<String, Object> row(String fields) {
		Map<String, Object> row = new HashMap<>();
		// Splits fields on commas and each field on its first "=", so a value may contain "=" but
		// never a comma. A field with no "=" throws.
		for (String field : fields.split(",")) {
			row.put(field.split("=")[0], field.split("=", 2)[1]);
		}
		return row;
	}

	private static void save(String table, String fields) {
		backend.store.save(table, row(fields));
	}

	private static void dept(String id, String parent, String org, String name) {
		// The dept code is the id upper-cased, so t5-sales becomes T5-SALES, which getOrg answers
		// as DeptCode. orgId and orgIdentity both name the dept's org.
		save("SysDept", "id=" + id + ",deptCode=" + id.toUpperCase() + ",deptType=1,parentDeptId=" + parent + ",orgId=" + org + ",orgIdentity=" + org);
		// The name is appended last, so a name carrying ",deptDesc=..." adds that field to the
		// translation row. The sales and north depts use this to get descriptions that can be
		// searched.
		save("SysDeptTl", "sysLanguageCode=zh_CN,sysDeptId=" + id + ",deptName=" + name);
	}

	/** A user added through the user form into the dept, holding the position there. */
	private static void user(MockHttpSession session, String loginName, String deptId, String positionId) throws Exception {
		// Saves through the real user form under the id "u-" plus the login name, with the name
		// being the login name plus 名, and expects flag success.
		mvc.perform(post("/sysuser/toSaveUser/1").session(session).param("datas", "{\"id\":\"u-" + loginName + "\",\"loginName\":\"" + loginName
				+ "\",\"name\":\"" + loginName + "名\",\"no\":\"" + loginName + "\",\"status\":\"1\",\"deptId\":\"" + deptId + "\"}")).andExpect(jsonPath("$.flag").value("success"));
		// The user's dept placement row is read back by userId and given the position. A null
		// position, as for t5li, leaves the user in the dept without one.
		Map<String, Object> place = backend.store.first("SysUserDeptPosition", "userId", "u-" + loginName);
		place.put("positionId", positionId);
		backend.store.save("SysUserDeptPosition", place);
	}

	/** Once: an org under org-root, depts in both, positions, users, a role, a group and a personal group of the administrator. */
	static synchronized void orgs(MockHttpSession session) throws Exception {
		// The t5-org row marks the fixture as built, so later calls from this class's @Before or
		// the other test class return at once. Being static synchronized, two callers can't both
		// pass this check.
		if (backend.store.row("SysOrg", "t5-org") != null) {
			return;
		}
		// t5-org hangs under org-root as a multi-org. t5-sales is a top dept ("-1") of org-root
		// with t5-north below it, and t5-east is a top dept of t5-org.
		save("SysOrg", "id=t5-org,orgCode=T5,parentOrgId=org-root,isMulOrg=Y");
		save("SysOrgTl", "sysOrgId=t5-org,sysLanguageCode=zh_CN,orgName=测分公司");
		dept("t5-sales", "-1", "org-root", "测销部,deptDesc=销售");
		dept("t5-north", "t5-sales", "org-root", "测北科,deptDesc=北方");
		dept("t5-east", "-1", "t5-org", "测东办");
		// orgIdentity ties t5-eng to org-root and t5-mgr to t5-org, which is what the org-limited
		// position searches split on.
		save("SysPosition", "id=t5-eng,orgIdentity=org-root,orderBy=70");
		save("SysPosition", "id=t5-mgr,orgIdentity=t5-org,orderBy=70");
		save("SysPositionTl", "sysPositionId=t5-eng,sysLanguageCode=zh_CN,positionName=测工程师");
		save("SysPositionTl", "sysPositionId=t5-mgr,sysLanguageCode=zh_CN,positionName=测经理");
		user(session, "t5zhang", "t5-north", "t5-eng");
		user(session, "t5li", "t5-sales", null);
		user(session, "t5wang", "t5-east", "t5-mgr");
		save("SysRole", "id=t5-role,roleName=测角色,roleType=1,validFlag=1,usageModifier=1,orgIdentity=org-root,sysApplicationId=platform6,orderBy=60");
		save("SysGroup", "id=t5-grp,type=1,orgIdentity=org-root,sysApplicationId=platform6,orderBy=60");
		// Type 2 with a userId makes t5-pg the administrator's personal group, unlike t5-grp, a
		// type 1 group.
		save("SysGroup", "id=t5-pg,type=2,userId=user-admin,orgIdentity=org-root,orderBy=60");
		save("SysGroupTl", "sysGroupId=t5-grp,sysLanguageCode=zh_CN,groupName=测群组,groupDesc=群组描述");
		save("SysGroupTl", "sysGroupId=t5-pg,sysLanguageCode=zh_CN,groupName=测私组");
		// Each link is "<Kind>,<fields>": the kind before the first comma picks SysUserRole or
		// SysUserGroup, and the rest is the row. t5zhang and t5li get the role, t5zhang and t5wang
		// the group, and t5li the personal group.
		for (String link : new String[] {"Role,sysRoleId=t5-role,sysUserId=u-t5zhang", "Role,sysRoleId=t5-role,sysUserId=u-t5li", "Group,sysGroupId=t5-grp,sysUserId=u-t5zhang",
				"Group,sysGroupId=t5-grp,sysUserId=u-t5wang", "Group,sysGroupId=t5-pg,sysUserId=u-t5li"}) {
			save("SysUser" + link.split(",")[0], link.substring(link.indexOf(',') + 1));
		}
	}

	@Before
	public void logIn() throws Exception {
		session = admin();
		// orgs needs the session because the fixture users are saved through the user form.
		orgs(session);
	}

	private ResultActions call(String url, Object... variables) throws Exception {
		// variables fill URI template placeholders such as {tabs}, so JSON passed that way is
		// encoded rather than read as template syntax.
		return mvc.perform(get(CS + url, variables).session(session));
	}

	@Test
	public void opensTheSelectorOfEachTypeWithItsTreeAndHistory() throws Exception {
		String views = "avicit/platform6/modules/system/commonpopup/";
		// In the user selector, t5-sales is a closed root node because it has a sub-dept.
		// historyId is a comma list of user ids whose names come back in historyData.
		assertPage(call("getOrg?selectType=user&historyId=u-t5zhang,u-t5li").andExpect(model().attribute("orgDatajson",
				both(containsString("{\"id\":\"t5-sales\",\"text\":\"测销部\",\"iconCls\":\"icon-dept\",\"state\":\"closed\"")).and(containsString("\"DeptCode\":\"T5-SALES\""))))
				.andExpect(model().attribute("historyData", containsString("\"text\":\"t5li名\""))).andReturn(), views + "UserSelect");
		// showTabsList names the tabs to show. Naming only role sets roleTab and leaves groupTab
		// out of the model.
		assertPage(call("getOrg?selectType=user2&showTabsList={tabs}", "{\"role\":\"true\"}").andExpect(model().attribute("roleTab", true))
				.andExpect(model().attributeDoesNotExist("groupTab")).andReturn(), views + "UserSelect2");
		assertPage(call("getOrg?selectType=user_Comprehensive").andReturn(), views + "ComprehensiveSelector");
		assertPage(call("getOrg?selectType=dept&historyId=t5-north").andExpect(model().attribute("historyData", containsString("\"text\":\"测北科\"")))
				.andReturn(), views + "DeptSelect");
		// The org selector lists t5-org as a child node with its code as OrgCode. historyId
		// resolves to the org's name.
		assertPage(call("getOrg?selectType=org&historyId=t5-org").andExpect(model().attribute("orgDatajson",
				both(containsString("\"children\":[{\"id\":\"t5-org\",\"text\":\"测分公司\"")).and(containsString("\"OrgCode\":\"T5\""))))
				.andExpect(model().attribute("historyData", containsString("\"text\":\"测分公司\""))).andReturn(), views + "OrgSelect");
		// getOrgDepts answers the tree as a JSON string inside a field. With multipleOrg=n,
		// t5-org's dept t5-east is included.
		call("getOrgDepts?selectType=dept&multipleOrg=n").andExpect(jsonPath("$.orgDatajson", containsString("{\"id\":\"t5-east\",\"text\":\"测东办\"")));
	}

	@Test
	public void expandsOrgsAndDeptsIntoSubDeptsAndUsers() throws Exception {
		// Expanding a dept for user selection gives its sub-depts before its own users. t5zhang
		// sits in t5-north, so only t5li is a direct user here.
		call("getDepts?nodeType=dept&deptId=t5-sales&selectType=user").andExpect(jsonPath("$[*].text", is(List.of("测北科", "t5li名"))));
		// For dept selection, the same expansion gives only the sub-dept.
		call("getAllSysDeptByDeptId?nodeType=dept&deptId=t5-sales&selectType=dept").andExpect(jsonPath("$[*].text", is(List.of("测北科"))));
		call("getDepts?nodeType=org&orgId=t5-org&selectType=dept").andExpect(jsonPath("$[*].id", is(List.of("t5-east"))));
		call("getSubDepts?nodeType=dept&deptId=t5-sales").andExpect(jsonPath("$[*].id", is(List.of("t5-north"))));
		// A dept with no sub-depts answers an empty array.
		call("getSubDepts?nodeType=dept&deptId=t5-north").andExpect(content().string("[]"));
		// An org node with no id expands to the root org.
		call("getSubDepts?nodeType=org").andExpect(jsonPath("$[*].id", is(List.of("org-root"))));
	}

	@Test
	public void selectsAllUsersOfADeptWithOrWithoutItsSubDepts() throws Exception {
		call("getAllSysUsersByDeptId?deptId=t5-sales").andExpect(jsonPath("$.allUsers[*].text", is(List.of("t5li名"))));
		// displaySubDeptUser=Y adds the users of sub-depts after the dept's own, so t5zhang from
		// t5-north follows t5li.
		call("getAllSysUsersByDeptId?deptId=t5-sales&displaySubDeptUser=Y").andExpect(jsonPath("$.allUsers[*].text", is(List.of("t5li名", "t5zhang名"))));
	}

	@Test
	public void searchesTheTreeByUserOrDeptName() throws Exception {
		// The search answers the path down to each match: org-root, t5-sales, t5-north, then the
		// user node t5zhang名 under it.
		call("getOrgQueryResult?selectType=user&userKeyWord=t5zhang").andExpect(jsonPath("$[0].id").value("org-root"))
				.andExpect(jsonPath("$[0].children[*].id", is(List.of("t5-sales")))).andExpect(jsonPath("$[0].children[0].children[0].children[*].text", is(List.of("t5zhang名"))));
		// t5wang belongs to t5-org, so org-root's tree holds no match. With multipleOrg=n the
		// answer is rooted at t5-org.
		call("getOrgQueryResult?selectType=user&userKeyWord=t5wang").andExpect(jsonPath("$[0].children").isEmpty());
		call("getOrgQueryResult?selectType=user&userKeyWord=t5wang&multipleOrg=n").andExpect(jsonPath("$[*].id", is(List.of("t5-org"))));
		// The dept search matches deptDesc as well as the name, and answers the path down to
		// t5-north.
		call("getOrgQueryResult?selectType=dept&deptKeyWord=北方").andExpect(jsonPath("$[0].children[0].children[*].id", is(List.of("t5-north"))));
	}

	@Test
	public void pagesRolesGroupsAndPositionsToPick() throws Exception {
		// The role's org-root identity comes back under its display name 总部.
		call("getSysRole?type=role&roleQueryKey=测角").andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].orgIdentityName").value("总部"));
		// The group keyword is matched against the description.
		call("getSysGroup?type=group&queryKeyWord=群组描述").andExpect(jsonPath("$.rows[*].id", is(List.of("t5-grp"))));
		backendUser("t5plain", "pw");
		// A plain backend user sees only the org-root position 测工程师, not t5-org's 测经理.
		mvc.perform(get(CS + "getSysPosition?type=position&positionKeyWord=测").session(login("t5plain", "pw")))
				.andExpect(jsonPath("$.rows[*].positionName", is(List.of("测工程师"))));
		// The administrator with multipleOrg=n sees both positions. At one row per page, page 2
		// holds t5-org's position.
		call("getSysPosition?type=position&positionKeyWord=测&multipleOrg=n&page=2&rows=1")
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].orgIdentityName", is(List.of("测分公司"))));
	}
}
