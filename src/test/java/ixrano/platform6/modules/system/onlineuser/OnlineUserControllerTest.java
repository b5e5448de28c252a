/*
 * Checks the listing of live sessions, with paging and filters by user name, login start time and
 * current dept, and the ending of one session. Sessions come from real logins made with login and
 * admin. Ending a session sends that login back to the login page, leaves other sessions working
 * and writes a security log entry. The dept filter follows the dept each user currently works in,
 * which updateCurrentDeptByUserId changes.
 */
package ixrano.platform6.modules.system.onlineuser;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;

import ixrano.platform6.test.WebTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class OnlineUserControllerTest extends WebTestBase {

	@Test
	public void listsFiltersAndEndsOnlineSessions() throws Exception {
		// The user must exist before it can log in and be listed as online.
		backendUser("online1", "pw-online");
		MockHttpSession admin = admin();
		MockHttpSession other = login("online1", "pw-online");
		String list = "/onlineuser/onlineUserController/getOnlineUserListByPage";
		// rows 1000 makes page 1 hold every open session, so both logins appear.
		mvc.perform(get(list).session(admin).param("page", "1").param("rows", "1000"))
				.andExpect(jsonPath("$.result").value(0))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("online1")))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("admin")));
		// The userName filter value matches online1's row and leaves admin out.
		mvc.perform(get(list).session(admin).param("page", "1").param("rows", "1000").param("userName", "online1名"))
				.andExpect(jsonPath("$.rows[*].loginName", not(hasItem("admin"))))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("online1")));
		// No session started after this far-future time, so total is 0.
		mvc.perform(get(list).session(admin).param("page", "1").param("rows", "1000").param("startTime", "2999-01-01 00:00:00"))
				.andExpect(jsonPath("$.total").value(0));
		// A page past the end answers an empty rows list rather than an error.
		mvc.perform(get(list).session(admin).param("page", "99").param("rows", "1000")).andExpect(jsonPath("$.rows.length()").value(0));

		String sessions = mvc.perform(get("/onlineuser/onlineUserController/getPrinciplSessions").session(admin).param("loginName", "online1"))
				.andReturn().getResponse().getContentAsString();
		List<String> ids = JsonPath.read(sessions, "$.rows[*].sessionId");
		// online1 logged in once, so it has exactly one session.
		assertEquals(1, ids.size());
		mvc.perform(get("/onlineuser/onlineUserController/deleteSession").session(admin).param("sessionId", ids.get(0)).param("userName", "online1"))
				.andExpect(jsonPath("$.result").value(0));
		// The ended session is redirected to the login page while admin's session still works.
		mvc.perform(get("/syslanguage/mgr").session(other)).andExpect(redirectedUrl("/login/toplogin.jsp"));
		mvc.perform(get("/syslanguage/mgr").session(admin)).andExpect(status().isOk());
		// Ending the session writes a 在线用户 security log entry that names the user.
		assertEquals("用户：online1被踢出！", backend.store.first("SysSecurityLog", "module", "在线用户").get("message"));

		// Without sessionId the call answers result 1 and this message.
		mvc.perform(get("/onlineuser/onlineUserController/deleteSession").session(admin))
				.andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("后台处理异常,SESSIONID 为空！"));
	}

	@Test
	public void filtersByTheDeptEachUserWorksInNow() throws Exception {
		backendUser("online2", "pw");
		// online3 gets an extra position row in dept-office; its session switches to that dept
		// below.
		backend.store.save("SysUserDeptPosition", new java.util.HashMap<>(Map.of("userId", backendUser("online3", "pw").get("id"), "deptId", "dept-office")));
		backendUser("online4", "pw").remove("deptId");
		Map<String, Object> unnamed = backendUser("online5", "pw");
		// online5 is moved to a new dept saved without a dept name. Together with online4, whose
		// stored map has deptId removed, this makes the dept filter run over sessions lacking a
		// dept name.
		unnamed.put("deptId", row("SysDept", "deptCode", "UNNAMED", "parentDeptId", "-1", "orgId", "org-root", "orgIdentity", "org-root", "validFlag", "1"));
		backend.store.save("SysUser", unnamed);
		login("online2", "pw");
		login("online4", "pw");
		login("online5", "pw");
		// Switches online3's current dept to dept-office, which is what the 办公室 filter then
		// matches.
		mvc.perform(post("/sysuser/updateCurrentDeptByUserId").session(login("online3", "pw")).param("deptId", "dept-office").param("orgId", "org-root"));
		String list = "/onlineuser/onlineUserController/getOnlineUserListByPage";
		MockHttpSession admin = admin();
		// Filtering by 办公室 finds online3 but not online2.
		mvc.perform(get(list).session(admin).param("page", "1").param("rows", "1000").param("deptName", "办公室"))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("online3"))).andExpect(jsonPath("$.rows[*].loginName", not(hasItem("online2"))));
		// 综合部 finds online2, which never switched dept, and no longer online3, even though
		// online3's own dept was not changed.
		mvc.perform(get(list).session(admin).param("page", "1").param("rows", "1000").param("deptName", "综合部"))
				.andExpect(jsonPath("$.rows[*].loginName", hasItem("online2"))).andExpect(jsonPath("$.rows[*].loginName", not(hasItem("online3"))));
	}
}
