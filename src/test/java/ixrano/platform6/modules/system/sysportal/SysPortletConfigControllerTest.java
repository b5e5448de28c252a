/*
 * Tests the portlet config controller as an administrator. Role configs are inserted, edited and
 * deleted through a save endpoint switched by type. A config's own menu tree is built from menus
 * of the system menu tree. The admin session is opened before each test and used by every request,
 * including those of the id() and add() helpers.
 */
package ixrano.platform6.modules.system.sysportal;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.is;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

import com.jayway.jsonpath.JsonPath;

public class SysPortletConfigControllerTest extends WebTestBase {

	private static final String SPC = "/portlet/", PAGES = "ixrano/platform6/modules/system/sysportal/";

	private MockHttpSession admin;

	@Before
	public void logIn() throws Exception {
		admin = admin();
	}

	/** The id of the config of the name, from the list. */
	private String id(String name) throws Exception {
		// The name goes into a single-quoted JSONPath filter, so it must not contain a quote, and
		// the first match is taken.
		return JsonPath.<List<String>>read(call(admin, SPC + "portletconfig/getData").andReturn().getResponse().getContentAsString(), "$.rows[?(@.name == '" + name + "')].id").get(0);
	}

	@Test
	public void addsEditsAndDeletesRoleConfigs() throws Exception {
		assertPage(mvc.perform(get(SPC + "portletconfig").session(admin)).andReturn(), PAGES + "portletconfig");
		// The insert form for "null" has no portlet in its model.
		assertPage(mvc.perform(get(SPC + "operation/insert/null").session(admin)).andExpect(model().attributeDoesNotExist("portlet")).andReturn(), "/" + PAGES + "insertPortletConfig");
		// type "1" inserts a new config.
		call(admin, SPC + "portletconfig/save", "type", "1", "datas", "{\"name\":\"spc门户\",\"roleIds\":\"r1\",\"indexType\":\"0\",\"indexUrl\":\"demo/home\",\"userid\":\"user-admin\"}")
				.andExpect(jsonPath("$.flag").value("success"));
		String id = id("spc门户");
		// The list answers the name of the config's userid, here user-admin.
		call(admin, SPC + "portletconfig/getData").andExpect(jsonPath("$.rows[?(@.id == '" + id + "')].userName").value("管理员"));

		// The edit form exposes the stored indexUrl as url2.
		MvcResult form = mvc.perform(get(SPC + "operation/modify/" + id).session(admin)).andExpect(model().attribute("url2", "demo/home")).andReturn();
		assertPage(form, "/" + PAGES + "modifyPortletConfig");
		assertEquals("管理员", ((SysPortletConfig) form.getModelAndView().getModel().get("portlet")).getUserName());
		// type "2" updates only the sent fields: roleIds is not in this payload and stays r1, as
		// the store check below shows.
		call(admin, SPC + "portletconfig/save", "type", "2", "datas", "{\"id\":\"" + id + "\",\"name\":\"spc改\",\"indexType\":\"1\",\"userid\":\"user-admin\"}")
				.andExpect(jsonPath("$.flag").value("success"));
		assertEquals(List.of("spc改", "r1"), List.of(backend.store.row("SysPortletConfig", id).get("name"), backend.store.row("SysPortletConfig", id).get("roleIds")));
		// Updating an unknown id fails, type "3" answers an error, and a save with no datas fails.
		call(admin, SPC + "portletconfig/save", "type", "2", "datas", "{\"id\":\"nosuch\"}").andExpect(jsonPath("$.flag").value("failure"));
		call(admin, SPC + "portletconfig/save", "type", "3", "datas", "{}").andExpect(jsonPath("$.error").value("错误操作"));
		call(admin, SPC + "portletconfig/save", "type", "1").andExpect(jsonPath("$.flag").value("failure"));

		// Delete takes a JSON array of ids in the request body.
		mvc.perform(post(SPC + "portletconfig/delte").session(admin).contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
				.andExpect(jsonPath("$.flag").value("success"));
		assertNull(backend.store.row("SysPortletConfig", id));
	}

	@Test
	public void buildsAConfigsMenuTreeAfterTheMenuTree() throws Exception {
		String config = row("SysPortletConfig", "name", "spc菜单");
		// The page model carries the system menu tree url and the config id.
		assertPage(mvc.perform(get(SPC + "portletMenu/" + config).session(admin)).andExpect(model().attribute("url", "platform/sysmenu/platform6/zh_CN"))
				.andExpect(model().attribute("id", config)).andReturn(), "avicit/platform6/modules/system/sysportal/addPortletMenu");
		// Each add attaches the menu named by "now" to the config and answers the new node's id.
		// "after" and "before" name an existing node.
		String conf = add(config, "now", "m-conf"), lang = add(config, "now", "m-lang");
		add(config, "now", "m-menu", "after", lang);
		add(config, "now", "m-self", "before", conf);
		// A menu id unknown to the menu tree is refused.
		call(admin, SPC + "savePortletMenu/" + config, "now", "nosuch").andExpect(jsonPath("$.flag").value("failure"));

		// Nodes nest and order as in the menu tree, not as the placement asked. m-self was saved
		// before conf, yet its node comes second, and with 1 the nodes come closed.
		call(admin, SPC + "getPortletMenu/1/" + config).andExpect(jsonPath("$[*].text", is(List.of("系统配置", "个人设置")))).andExpect(jsonPath("$[0].state").value("closed"));
		// With 2 the first node carries its children, m-menu and m-lang, which nest under m-conf.
		// m-menu comes first though it was saved after lang.
		call(admin, SPC + "getPortletMenu/2/" + config).andExpect(jsonPath("$[0].children[*].text", is(List.of("菜单管理", "系统语言"))));
		// Asking with a node's id lists that node's children by menuId.
		call(admin, SPC + "getPortletMenu/1/" + config, "id", conf).andExpect(jsonPath("$[*].attributes.menuId", is(List.of("m-menu", "m-lang"))));

		// Deleting a node deletes its children too, so the m-lang node is gone afterwards.
		call(admin, SPC + "deletePortletMenu/" + conf).andExpect(jsonPath("$.flag").value("success"));
		call(admin, SPC + "getPortletMenu/9/" + config).andExpect(jsonPath("$[*].text", is(List.of("个人设置"))));
		assertNull(backend.store.row("SysPortletMenu", lang));
		// Deleting an id already deleted fails.
		call(admin, SPC + "deletePortletMenu/" + conf).andExpect(jsonPath("$.flag").value("failure"));
	}

	private String add(String config, String... params) throws Exception {
		// Fails the test unless the save succeeds, then answers the "$.id" of the response.
		return JsonPath.read(call(admin, SPC + "savePortletMenu/" + config, params).andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString(), "$.id");
	}
}
