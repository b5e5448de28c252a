/*
 * Tests the per-user IP limit controller as an administrator. Limits are saved in batches, paged
 * by user, updated by id and deleted, and a limit for an unknown user is refused. The second test
 * checks that deleting a user through the user controller takes its limits with it.
 */
package ixrano.platform6.modules.system.sysuserlimitip;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysUserLimitIpControllerTest extends WebTestBase {

	private static final String URL = "/sysuserlimitip/sysUserLimitIpController/";

	private MockHttpSession session;

	/**
	 * Asserts result 0 itself, so every save through it must succeed; refused saves are sent
	 * directly.
	 */
	private ResultActions save(String datas) throws Exception {
		return mvc.perform(post(URL + "saveOrUpdateSysUserLimitIps").session(session).param("datas", datas.replace('\'', '"')))
				.andExpect(jsonPath("$.result").value(0));
	}

	private ResultActions page(String userId, String rows) throws Exception {
		// Always asks for page 1 with the given page size, filtered on the user id.
		return mvc.perform(get(URL + "getSysUserLimitIpListByPage").session(session).param("page", "1").param("rows", rows).param("filter_EQ_userLimitUserId", userId));
	}

	@Test
	public void managesTheIpLimitsOfUsers() throws Exception {
		session = admin();
		String user = (String) backendUser("ip_user", "pw").get("id");
		save("[{'userLimitUserId':'" + user + "','userLimitIp':'10.1.0.1'},{'userLimitUserId':'" + user + "','userLimitIp':'10.1.0.2'}]");
		// With a page size of 1, the total still counts both limits.
		String id = JsonPath.read(page(user, "1").andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(1))
				.andExpect(jsonPath("$.rows[0].userLimitUserName").value("ip_user名")).andReturn().getResponse().getContentAsString(), "$.rows[0].id");
		// A row with only an id and an IP updates that limit's IP.
		save("[{'id':'" + id + "','userLimitIp':'10.1.0.9'}]");
		mvc.perform(get(URL + "getAllSysUserLimitIp").session(session)).andExpect(jsonPath("$.sysUserLimitIpList[*].userLimitIp", hasItem("10.1.0.9")));
		mvc.perform(post(URL + "deleteSysUserLimitIps").session(session).param("ids", id)).andExpect(jsonPath("$.result").value(0));
		// Only the second IP remains after deleting the first.
		page(user, "9").andExpect(jsonPath("$.rows[*].userLimitIp", is(List.of("10.1.0.2"))));
		// "nobody" is not a stored user, so the save is refused with the backend's message.
		mvc.perform(post(URL + "saveOrUpdateSysUserLimitIps").session(session).param("datas", "[{\"userLimitUserId\":\"nobody\",\"userLimitIp\":\"10.1.0.3\"}]"))
				.andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("后台处理异常,用户和IP不能为空,请联系管理员！"));
		// Nothing of the refused batch was stored.
		mvc.perform(get(URL + "getAllSysUserLimitIp").session(session)).andExpect(jsonPath("$.sysUserLimitIpList[*].userLimitIp", not(hasItem("10.1.0.3"))));
	}

	@Test
	public void aDeletedUsersLimitsGoWithItAndTheGridStillListsTheOthers() throws Exception {
		session = admin();
		String gone = (String) backendUser("ip_gone", "pw").get("id"), kept = (String) backendUser("ip_kept", "pw").get("id");
		save("[{'userLimitUserId':'" + gone + "','userLimitIp':'10.2.0.1'},{'userLimitUserId':'" + kept + "','userLimitIp':'10.2.0.2'}]");
		mvc.perform(post("/sysuser/deleteSysUser").session(session).param("ids", gone).param("deptIds", "")).andExpect(jsonPath("$.flag").value("success"));
		// An empty user filter with 999 rows lists the limits of every user: the kept user's IP is
		// there, and the deleted user's is not.
		page("", "999").andExpect(jsonPath("$.rows[*].userLimitIp", hasItem("10.2.0.2"))).andExpect(jsonPath("$.rows[*].userLimitIp", not(hasItem("10.2.0.1"))));
	}
}
