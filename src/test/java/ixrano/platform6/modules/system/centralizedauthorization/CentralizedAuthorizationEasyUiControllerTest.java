/*
 * Checks that the pickers of the centralized authorization controller answer rows stored in the
 * backend. These are the dept tree with or without users, and the role, group and position lists
 * searched by a keyword. Each check stores its row first, then asks as the admin session.
 */
package ixrano.platform6.modules.system.centralizedauthorization;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class CentralizedAuthorizationEasyUiControllerTest extends WebTestBase {

	private static final String CA = "/centralizedAuthorizationController/";

	@Test
	public void thePickersAnswerTheStoredGrantees() throws Exception {
		MockHttpSession admin = admin();
		backendUser("picked", "pw");
		// Links the new user to dept-office, so the user picker shows the user under that dept.
		row("SysUserDeptPosition", "userId", (String) backend.store.first("SysUser", "loginName", "picked").get("id"), "deptId", "dept-office");
		call(admin, CA + "getOrgDepts", "selectType", "user").andExpect(jsonPath("$.orgDatajson", containsString("\"text\":\"picked名\"")))
				.andExpect(jsonPath("$.orgDatajson", containsString("\"id\":\"dept-office\"")));
		// Without selectType=user the tree holds depts only, so the user's text must be missing.
		call(admin, CA + "getOrgDepts").andExpect(jsonPath("$.orgDatajson", not(containsString("picked名"))));
		row("SysRole", "roleName", "挑选角色", "sysApplicationId", "platform6", "orgIdentity", "org-root");
		// The keyword is the start of the stored role name, and exactly one role matches it.
		call(admin, CA + "getSysRole", "type", "role", "roleQueryKey", "挑选").andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].roleName").value("挑选角色"));
		// row returns the id the store gave the new group, which the answer must carry back.
		String group = row("SysGroup", "orgIdentity", "org-root");
		// Group names live in the language table; the search matches the zh_CN name.
		row("SysGroupTl", "sysGroupId", group, "sysLanguageCode", "zh_CN", "groupName", "挑选群组");
		call(admin, CA + "getSysGroup", "type", "group", "queryKeyWord", "挑选").andExpect(jsonPath("$.rows[0].id").value(group));
		String position = row("SysPosition", "orgIdentity", "org-root");
		row("SysPositionTl", "sysPositionId", position, "sysLanguageCode", "zh_CN", "positionName", "挑选岗位");
		call(admin, CA + "getSysPosition", "type", "position", "positionKeyWord", "挑选").andExpect(jsonPath("$.total").value(1))
				.andExpect(jsonPath("$.rows[0].positionName").value("挑选岗位"));
		// A keyword that matches no position gives a total of 0.
		call(admin, CA + "getSysPosition", "type", "position", "positionKeyWord", "无此岗位").andExpect(jsonPath("$.total").value(0));
	}
}
