/*
 * Tests the profile controller as an administrator: profile options are saved, paged, edited and
 * deleted, values are stored per level for an option, and getProfile reads the value of a code.
 * option() makes options with chosen enabled levels directly in the backend store. Request bodies
 * are written with single quotes, which the helpers turn into double quotes.
 */
package ixrano.platform6.modules.system.sysprofile;

import static org.junit.Assert.assertEquals;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import ixrano.platform6.api.sysprofile.dto.SysProfileOption;
import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysProfileControllerTest extends WebTestBase {

	private static final String VIEWS = "ixrano/platform6/modules/system/sysprofile/";

	private MockHttpSession session;

	/** An option of the backend whose given levels (site, app, ...) may hold values. */
	private static String option(String code, String... levels) {
		// Each given level sets its "EnabledFlag" field to "Y", and levels not given are left
		// unset.
		Map<String, Object> option = new HashMap<>();
		option.put("profileOptionCode", code);
		for (String level : levels) {
			option.put(level + "EnabledFlag", "Y");
		}
		return (String) backend.store.save("SysProfileOption", option).get("id");
	}

	/** Posts to the handler a JSON body written with ' for ". */
	private ResultActions json(String url, String body) throws Exception {
		// Every ' becomes ", so a body cannot carry a literal apostrophe.
		return mvc.perform(post(url).session(session).contentType(APPLICATION_JSON).content(body.replace('\'', '"')));
	}

	private ResultActions values(String pid, String datas) throws Exception {
		// pid names the option the values belong to, and datas is a JSON array of value rows.
		return mvc.perform(post("/sysprofile/operation/save/profileValue").session(session).param("pid", pid).param("datas", datas.replace('\'', '"')));
	}

	@Test
	public void managesProfileOptions() throws Exception {
		session = admin();
		MvcResult page = mvc.perform(get("/sysprofile/sysProfileInfo").session(session)).andReturn();
		assertPage(page, VIEWS + "sysprofile");
		// The grid url is the model's url with its first nine characters cut and a leading /
		// added. The filter keeps to the codes of this test.
		String grid = "/" + ((String) page.getModelAndView().getModel().get("url")).substring(9), filter = "{\"filter-LIKE-PROFILE_OPTION_CODE\":\"pf_\"}";
		// "null" in the path saves a new option.
		json("/sysprofile/operation/save/null", "{'profileOptionCode':'pf_rows','sysApplicationId':'platform6'}").andExpect(jsonPath("$.flag").value("success"));
		json("/sysprofile/operation/save/null", "{'profileOptionCode':'pf_cols','sysApplicationId':'platform6'}");
		// With one row per page and page 2, the total is 2 and the page holds one row, pf_cols, as
		// the edit form confirms below.
		String rows = mvc.perform(get(grid).session(session).param("param", filter).param("rows", "1").param("page", "2"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(1)).andReturn().getResponse().getContentAsString();
		String id = JsonPath.read(rows, "$.rows[0].id");
		// A flag not given at save reads "N".
		assertEquals("N", JsonPath.read(rows, "$.rows[0].siteEnabledFlag"));

		assertPage(mvc.perform(get("/sysprofile/operation/add/null").session(session)).andReturn(), VIEWS + "addsysprofile");
		MvcResult edit = mvc.perform(get("/sysprofile/operation/edit/" + id).session(session)).andReturn();
		assertPage(edit, VIEWS + "editsysprofile");
		assertEquals("pf_cols", ((SysProfileOption) edit.getRequest().getAttribute("profile")).getProfileOptionCode());
		// Saving under the id updates the option, and the name filter below finds it.
		json("/sysprofile/operation/save/" + id, "{'profileOptionCode':'pf_cols','profileOptionName':'列数'}");
		mvc.perform(get(grid).session(session).param("param", "{\"filter-LIKE-PROFILE_OPTION_NAME\":\"列\"}")).andExpect(jsonPath("$.rows[0].id").value(id));

		// Delete takes a JSON array of ids in the body.
		json("/sysprofile/operation/delete", "['" + id + "']").andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get(grid).session(session).param("param", filter)).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void managesProfileValues() throws Exception {
		session = admin();
		String pid = option("pv_size", "site"), list = "/sysprofile/sysprofilevalue/1/" + pid;
		values(pid, "[{'levelCode':'site','levelValue':'site','profileOptionValue':'20'}]").andExpect(jsonPath("$.flag").value("success"));
		// The list answers the stored value "20".
		String rows = mvc.perform(get(list).session(session)).andExpect(jsonPath("$.rows[0].profileOptionValue").value("20")).andReturn().getResponse().getContentAsString();
		// Cuts the rows array out of the list answer and resubmits it with "20" replaced by '25',
		// which values() turns into "25". The rows keep their ids, so the value is updated, not
		// added.
		values(pid, rows.substring(rows.indexOf('['), rows.lastIndexOf(']') + 1).replace("\"20\"", "'25'")).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get(list).session(session)).andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.rows[0].profileOptionValue").value("25"));
		mvc.perform(get("/sysprofile/sysprofilevalue/1/moreinfo/" + pid).session(session)).andExpect(jsonPath("$.profileOptionCode").value("pv_size"));

		// The same id is deleted twice, and the second delete fails.
		json("/sysprofile/operation/delete/profileValue", "['" + JsonPath.read(rows, "$.rows[0].id") + "']").andExpect(jsonPath("$.flag").value("success"));
		json("/sysprofile/operation/delete/profileValue", "['" + JsonPath.read(rows, "$.rows[0].id") + "']").andExpect(jsonPath("$.flag").value("failure"));
		mvc.perform(get(list).session(session)).andExpect(jsonPath("$.rows.length()").value(0));
		// An empty datas is refused.
		values(pid, "").andExpect(jsonPath("$.flag").value("failure"));

		String choose = "/sysprofile/operation/choose/", views = "avicit/platform6/modules/system/sysprofile/";
		// Each chooser page answers its view. The path values land in request attributes: sId from
		// the app page, index from the sql page.
		assertPage(mvc.perform(get(choose + "app/2/platform6").session(session)).andExpect(request().attribute("sId", "platform6")).andReturn(), views + "chooseApp");
		assertPage(mvc.perform(get(choose + "site/2/x").session(session)).andReturn(), views + "chooseSite");
		assertPage(mvc.perform(get(choose + "sql/2").session(session)).andExpect(request().attribute("index", 2)).andReturn(), views + "chooseSql");
	}

	@Test
	public void readsTheValueStoredForACodeTheAppValueBeforeTheSiteValue() throws Exception {
		session = admin();
		String pid = option("pr_theme", "site", "app");
		// Only a site value exists, so it is answered.
		values(pid, "[{'levelCode':'site','levelValue':'site','profileOptionValue':'蓝'}]");
		mvc.perform(get("/sysprofile/getProfile/pr_theme").session(session)).andExpect(content().string("蓝"));
		// Once an app value for platform6 exists it wins over the site value, and the body is the
		// raw value.
		values(pid, "[{'levelCode':'app','levelValue':'platform6','profileOptionValue':'红'}]");
		mvc.perform(get("/sysprofile/getProfile/pr_theme").session(session)).andExpect(content().string("红"));
	}

	@Test
	public void aRefusedOptionOrValueSaveAnswersTheBackendsError() throws Exception {
		session = admin();
		String pid = option("pd_unique", "site");
		// A code already stored answers the backend's message in error.
		json("/sysprofile/operation/save/null", "{'profileOptionCode':'pd_unique'}").andExpect(jsonPath("$.error").value("编码pd_unique已存在"));
		// option() enabled only site for this option, so a value at the user level fails with the
		// backend's message.
		values(pid, "[{'levelCode':'user','levelValue':'user-admin'}]").andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.error").value("层级user未启用"));
	}
}
