/*
 * Tests the personal-settings controller: key-value settings, personal groups, menu style, skin,
 * language and switching the user's department. Results are read from the JSON fields result or
 * flag, where these calls answer 0 for success and 1 for failure. Other results come from session
 * attributes, cookies and the SysCustomedAPI bean. The language and dept tests log in a user
 * created in the backend rather than the admin.
 */
package ixrano.platform6.modules.system.syscustomed;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class SysCustomedControllerTest extends WebTestBase {

	private static final String URL = "/syscustomed/sysCustomedController/";

	@Test
	public void managesTheUsersSettings() throws Exception {
		MockHttpSession session = admin();
		assertPage(mvc.perform(post(URL + "toSyscustomed").session(session)).andReturn(), "ixrano/platform6/modules/system/syscustomed/syscustomed");
		mvc.perform(post(URL + "saveOrUpdateSysCustomed").session(session).param("datas", "[{\"customedKey\":\"pageSize\",\"customedValue\":\"20\"}]"))
				.andExpect(jsonPath("$.result").value(0));
		// The list answer is kept as a string so the row's id can be read from it for both deletes
		// below.
		String list = mvc.perform(post(URL + "getSysCustomedSettingByPage").session(session).param("filter_LIKE_customedKey", "pageSize"))
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].customedValue").value("20")).andReturn().getResponse().getContentAsString();
		// An existing key answers a message that names it, and a free key answers an empty body.
		mvc.perform(post(URL + "checkPropertyKeyValid").session(session).param("key", "pageSize")).andExpect(content().string(" pageSize 已存在"));
		mvc.perform(post(URL + "checkPropertyKeyValid").session(session).param("key", "freeKey")).andExpect(content().string(""));
		mvc.perform(post(URL + "deleteSysCustomed").session(session).param("ids", JsonPath.<String>read(list, "$.rows[0].id"))).andExpect(jsonPath("$.result").value(0));
		// Deleting the same id a second time answers result 1, because the record is already gone.
		mvc.perform(post(URL + "deleteSysCustomed").session(session).param("ids", JsonPath.<String>read(list, "$.rows[0].id"))).andExpect(jsonPath("$.result").value(1));
		mvc.perform(post(URL + "getSysCustomedSettingByPage").session(session).param("filter_LIKE_customedKey", "pageSize")).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	public void aRefusedSaveAnswersTheFailureAndTheBackendsReason() throws Exception {
		String datas = "[{\"customedKey\":\"theme\",\"customedValue\":\"dark\"}]";
		// The same key theme is saved twice. The first save succeeds, and the second answers
		// result 1 with the backend's reason in msg.
		mvc.perform(post(URL + "saveOrUpdateSysCustomed").session(admin()).param("datas", datas)).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post(URL + "saveOrUpdateSysCustomed").session(admin()).param("datas", datas))
				.andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("保存失败:键theme已存在"));
	}

	@Test
	public void managesPersonalGroups() throws Exception {
		MockHttpSession session = admin();
		// Two groups are saved in one call: 乙组 with orderBy 2 and 甲组 with orderBy 1.
		mvc.perform(post(URL + "saveOrUpdatePersonalGroup").session(session)
				.param("datas", "[{\"groupName\":\"乙组\",\"orderBy\":2},{\"groupName\":\"甲组\",\"groupDesc\":\"常用\",\"orderBy\":1}]"))
				.andExpect(jsonPath("$.result").value(0));
		// A group with an empty name is refused with result 1.
		mvc.perform(post(URL + "saveOrUpdatePersonalGroup").session(session).param("datas", "[{\"groupName\":\"\",\"orderBy\":3}]")).andExpect(jsonPath("$.result").value(1));
		// 甲组 is expected first, matching its lower orderBy of 1.
		String list = mvc.perform(post(URL + "getPersonalGroupListByPage").session(session).param("page", "1").param("rows", "10"))
				.andExpect(jsonPath("$.rows[0].groupName").value("甲组")).andReturn().getResponse().getContentAsString();
		// The filter answers a list, so its first element is the id of 乙组.
		String id = JsonPath.<List<String>>read(list, "$.rows[?(@.groupName == '乙组')].id").get(0);
		// Groups are deleted by a JSON list of objects that carry only the id.
		mvc.perform(post(URL + "deletePersonalGroups").session(session).param("datas", "[{\"id\":\"" + id + "\"}]")).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post(URL + "getPersonalGroupListByPage").session(session)).andExpect(jsonPath("$.rows[*].groupName", not(hasItem("乙组"))));
	}

	@Test
	public void savesTheMenuStyleAndSkin() throws Exception {
		MockHttpSession session = admin();
		// Saving index/left and then index/top must leave only index/top with isDefault 1.
		mvc.perform(post(URL + "saveCustomesMenuStyle").session(session).param("customedValue", "index/left")).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post(URL + "saveCustomesMenuStyle").session(session).param("customedValue", "index/top")).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post(URL + "getSystermMainPageMenuStyle").session(session).param("lookupType", "MENU_STYLE"))
				.andExpect(jsonPath("$.data[?(@.menuStyleUrl == 'index/top')].isDefault").value("1"))
				.andExpect(jsonPath("$.data[?(@.menuStyleUrl == 'index/left')].isDefault").value("0"));
		// A saved skin is put in the session as userSkin.
		mvc.perform(post(URL + "saveCustomesSkin").session(session).param("skin", "blue"))
				.andExpect(jsonPath("$.flag").value(0)).andExpect(request().sessionAttribute("userSkin", "blue"));
		// A save without the skin parameter answers flag 1.
		mvc.perform(post(URL + "saveCustomesSkin").session(session)).andExpect(jsonPath("$.flag").value(1));
	}

	@Test
	public void theLanguageChangesAtOnceAndAtTheNextLogin() throws Exception {
		// Each request below logs in anew, so the second one shows English only if the choice
		// saved by the first outlasts that session.
		backendUser("cu-lang", "pw");
		// The change applies at once through the CURRENT_LANGUAGE session attribute and the
		// P_L_CODE cookie.
		mvc.perform(post(URL + "saveCustomesLanguage").session(login("cu-lang", "pw")).param("lggCode", "en_US"))
				.andExpect(jsonPath("$.flag").value(0)).andExpect(request().sessionAttribute("CURRENT_LANGUAGE", "en_US")).andExpect(cookie().value("P_L_CODE", "en_US"));
		mvc.perform(post("/syslanguage/change").session(login("cu-lang", "pw"))).andExpect(model().attribute("code", "English"));
	}

	@Test
	public void switchingTheDeptRecordsTheLastOrgAndDept() throws Exception {
		String userId = (String) backendUser("cu-dept", "pw").get("id");
		// The response is not checked. The effect is read from the API bean below.
		mvc.perform(post(URL + "switchUserDept").session(login("cu-dept", "pw")).param("userId", userId).param("sysApplicationId", "platform6"));
		// getLastOrgAndDeptId is expected to answer the org id first and then the dept id.
		assertArrayEquals(new String[] {"org-root", "dept-root"}, context.getBean(SysCustomedAPI.class).getLastOrgAndDeptId(userId));
	}
}
