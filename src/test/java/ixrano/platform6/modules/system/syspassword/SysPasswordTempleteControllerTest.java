/*
 * Drives the password template controller as an administrator: levels are saved, queried and
 * deleted, and each level carries its own rules, whose values become the password policy of users
 * at its secret level. Helpers wrap the level and rule endpoints so each test reads as a sequence
 * of saves and queries. They all use the shared session field, which each test sets first through
 * admin().
 */
package ixrano.platform6.modules.system.syspassword;

import static org.hamcrest.CoreMatchers.everyItem;
import static org.hamcrest.CoreMatchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysPasswordTempleteControllerTest extends WebTestBase {

	private static final String URL = "/syspasswordtemplate/sysPasswordTemplateController/";

	/**
	 * Set at the start of each test, and every helper sends its request with it.
	 */
	private MockHttpSession session;

	/**
	 * Builds the level JSON by concatenation, so the values must not contain double quotes or
	 * backslashes. An empty id inserts a new level, and a known id updates that level.
	 */
	private ResultActions save(String id, String code, String name, String secretLevel) throws Exception {
		return mvc.perform(post(URL + "saveSysPasswordTempletLevel").session(session).param("data",
				"{\"id\":\"" + id + "\",\"templetCode\":\"" + code + "\",\"templetName\":\"" + name + "\",\"secretLevel\":\"" + secretLevel + "\"}"));
	}

	/** Adds a level; answers its id. */
	private String addLevel(String code, String secretLevel) throws Exception {
		// The name is the code followed by "级", which the duplicate-name check in the second test
		// relies on.
		save("", code, code + "级", secretLevel).andExpect(jsonPath("$.result").value(0));
		// Finds the new id by an exact filter on the code and takes the first row, so codes must
		// be unique within a test.
		return JsonPath.<List<String>>read(levels("filter_EQ_templetCode", code).andReturn().getResponse().getContentAsString(), "$.rows[*].id").get(0);
	}

	private ResultActions levels(String filter, String value) throws Exception {
		return mvc.perform(get(URL + "querySysPasswordTempletLevel").session(session).param(filter, value));
	}

	private ResultActions rules(String type) throws Exception {
		// Asks for up to 20 rows, more than the seven rules a level holds.
		return mvc.perform(get(URL + "querySysPasswordTemplet").session(session).param("rows", "20").param("filter_EQ_templetType", type));
	}

	@Test
	public void managesLevels() throws Exception {
		session = admin();
		String id = addLevel("pl_a", "3");
		addLevel("pl_b", "pl_none");
		// The filter "PL_" matches the lowercase codes pl_a and pl_b, so the LIKE match ignores
		// case.
		levels("filter_LIKE_templetCode", "PL_").andExpect(jsonPath("$.total").value(2));
		save(id, "pl_a", "改名", "3").andExpect(jsonPath("$.result").value(0));
		levels("filter_EQ_templetCode", "pl_a").andExpect(jsonPath("$.rows[*].templetName", is(List.of("改名"))));
		mvc.perform(post(URL + "deleteSysPasswordTempletLevel").session(session).param("ids", id)).andExpect(jsonPath("$.result").value(0));
		// Saving under the id of a deleted level is refused with result 1.
		save(id, "pl_a", "再改", "3").andExpect(jsonPath("$.result").value(1));
		levels("filter_LIKE_templetCode", "pl_").andExpect(jsonPath("$.rows[*].templetCode", is(List.of("pl_b"))));
		// Deleting the level removed its rules as well.
		rules(id).andExpect(jsonPath("$.total").value(0));
	}

	@Test
	public void aLevelNeedsCodeAndNameAndItsOwnCodeNameAndSecretLevel() throws Exception {
		session = admin();
		addLevel("pc_a", "pc_secret");
		// Checks run in the order code, name, duplicate name, duplicate code, duplicate secret
		// level. Here the code is empty and the name is not, so the code message is answered.
		save("", "", "x", "").andExpect(jsonPath("$.msg").value("密码模版标识不能为空，保存失败")).andExpect(jsonPath("$.flag").value("failure"));
		save("", "pc_b", "", "").andExpect(jsonPath("$.msg").value("密码模版名称不能为空，保存失败"));
		// "pc_a级" is the name addLevel gave pc_a.
		save("", "pc_b", "pc_a级", "").andExpect(jsonPath("$.msg").value("密码模板名称重复，保存失败"));
		save("", "pc_a", "pc_b级", "").andExpect(jsonPath("$.msg").value("密码模板标识重复，保存失败"));
		save("", "pc_b", "pc_b级", "pc_secret").andExpect(jsonPath("$.msg").value("用户密级重复，保存失败"));
	}

	@Test
	public void theRulesOfALevelAreThePolicyOfItsUsers() throws Exception {
		session = admin();
		// The rules of type "-1" are the default set of seven.
		rules("-1").andExpect(jsonPath("$.total").value(7));
		// Before any level is added here, an unfiltered query finds only default rules.
		mvc.perform(get(URL + "querySysPasswordTemplet").session(session).param("rows", "20")).andExpect(jsonPath("$.rows[*].templetType", everyItem(is("-1"))));
		String level = addLevel("pr_core", "4");
		Map<String, Object> user = backendUser("pr_user", "pw");
		user.put("secretLevel", "4");
		backend.store.save("SysUser", user);
		MockHttpSession own = login("pr_user", "pw");
		// The finally block deletes the level even when an assertion fails, so the level and its
		// rules don't outlast the test.
		try {
			// A new level starts with its own seven rules, and the JSONPath filter picks the id of
			// the one keyed minlength.
			String minlength = JsonPath.<List<String>>read(rules(level).andExpect(jsonPath("$.total").value(7)).andReturn().getResponse().getContentAsString(),
					"$.rows[?(@.templetKey == 'minlength')].id").get(0);
			mvc.perform(post(URL + "saveSysPasswordTemplet").session(session).param("datas", "[{\"id\":\"" + minlength + "\",\"templetValue\":\"12\"}]"))
					.andExpect(jsonPath("$.result").value(0));
			// A non-numeric value for minlength is refused with result 1, and the 12 saved just
			// before stays in place.
			mvc.perform(post(URL + "saveSysPasswordTemplet").session(session).param("datas", "[{\"id\":\"" + minlength + "\",\"templetValue\":\"x\"}]"))
					.andExpect(jsonPath("$.result").value(1));
			// The user at secret level "4" now gets minlength 12 from the level's rules, along
			// with the name asserted for that secret level.
			mvc.perform(get("/syspassword/sysPasswordController/getChangeSelfPasswordVo").session(own))
					.andExpect(jsonPath("$.minlength").value("12")).andExpect(jsonPath("$.secretLevelName").value("核心"));
			// The default rule still reads 6, so edits touch only the level's own copy.
			rules("-1").andExpect(jsonPath("$.rows[?(@.templetKey == 'minlength')].templetValue", is(List.of("6"))));
		} finally {
			mvc.perform(post(URL + "deleteSysPasswordTempletLevel").session(session).param("ids", level));
		}
	}
}
