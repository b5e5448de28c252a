/*
 * Exercises the /sysmenu controller. It covers loading the tree by depth, search, adding and
 * editing menus and menu resources, deleting a menu with everything below it, moving, per-language
 * names and the personal menu choice. MENU carries the application platform6 and the language
 * zh_CN. logIn gives each test a fresh admin session in the field that every helper uses. call
 * posts a JSON body; add builds a menu or resource, asserts success and returns its id; ids lists
 * a node's direct children.
 */
package ixrano.platform6.modules.system.sysmenu;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysMenuControllerTest extends WebTestBase {

	/**
	 * PAGES is the view-name prefix that assertPage compares against.
	 */
	private static final String MENU = "/sysmenu/platform6/zh_CN/", PAGES = "ixrano/platform6/modules/system/sysmenu/";

	private MockHttpSession session;

	@Before
	public void logIn() throws Exception {
		session = admin();
	}

	private ResultActions call(String url, String json) throws Exception {
		return mvc.perform(post(url).session(session).contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/** Adds a menu (or a resource) under the parent; answers its id. */
	private String add(String parentId, String code, String name, boolean resource) throws Exception {
		// The resource flag chooses savemenures or savemenu; menuGroup "1" comes back as type "1",
		// and every menu added here gets the url a/b.
		String answer = call(MENU + (resource ? "savemenures/" : "savemenu/") + parentId, "{\"id\":\"\",\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"url\":\"a/b\",\"menuGroup\":\"1\"}")
				.andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.type").value("1")).andReturn().getResponse().getContentAsString();
		return JsonPath.read(answer, "$.data.id");
	}

	private List<String> ids(String parentId) throws Exception {
		// Tree depth 1 with an id answers that node's direct children.
		return JsonPath.read(mvc.perform(get(MENU + "sysmenutree/1").param("id", parentId).session(session)).andReturn().getResponse().getContentAsString(), "$[*].id");
	}

	@Test
	public void theTreeLoadsLevelByLevelAndFindsMenusByName() throws Exception {
		assertPage(mvc.perform(get("/sysmenu/sysmenuinfo").session(session)).andExpect(model().attribute("url", "platform/sysmenu/platform6/zh_CN")).andReturn(), PAGES + "sysmenu");
		// The number after sysmenutree is the depth loaded: at 1 the root is closed with no
		// children, at 2 it is open with its first level loaded and those children closed, and at
		// 3 from m-conf the list holds that menu's children.
		mvc.perform(get(MENU + "sysmenutree/1").session(session)).andExpect(jsonPath("$[0].id").value("m-root"))
				.andExpect(jsonPath("$[0].state").value("closed")).andExpect(jsonPath("$[0].children.length()").value(0));
		mvc.perform(get(MENU + "sysmenutree/2").session(session)).andExpect(jsonPath("$[0].state").value("open"))
				.andExpect(jsonPath("$[0].children[0].text").value("组织用户")).andExpect(jsonPath("$[0].children[0].state").value("closed"));
		mvc.perform(get(MENU + "sysmenutree/3").param("id", "m-conf").session(session)).andExpect(jsonPath("$[*].text", hasItem("系统语言")))
				.andExpect(jsonPath("$[0].children.length()").value(0));
		// Search answers the path from the root down to each match: m-conf and m-self hold menus
		// whose names match, and m-org holds none.
		mvc.perform(post(MENU + "search").param("search_text", "语言").session(session)).andExpect(jsonPath("$[0].id").value("m-root"))
				.andExpect(jsonPath("$[0].children[*].id", hasItems("m-conf", "m-self"))).andExpect(jsonPath("$[0].children[*].id", not(hasItem("m-org"))))
				.andExpect(jsonPath("$[0].children[0].children[*].text", hasItems("系统语言")));
		mvc.perform(get(MENU + "sysmenu/m-lang").session(session)).andExpect(jsonPath("$.name").value("系统语言")).andExpect(jsonPath("$.url").value("syslanguage/mgr"));
		mvc.perform(get("/sysmenu/reload").session(session)).andExpect(jsonPath("$.flag").value(0));
	}

	@Test
	public void addsAndEditsAMenuWhoseCodeIsFree() throws Exception {
		assertPage(mvc.perform(get(MENU + "operation/insert/m-conf").session(session)).andExpect(request().attribute("url", "platform/sysmenu/platform6/zh_CN/savemenu/m-conf"))
				.andReturn(), PAGES + "insertsysmenu");
		// The stored code carries the application prefix platform6_, and getSysmenuByCode finds
		// the menu by the part after it, EDITED.
		String id = add("m-conf", "platform6_EDITED", "新菜单", false);
		List<String> siblings = ids("m-conf");
		// A new menu is placed last among its siblings.
		assertEquals(id, siblings.get(siblings.size() - 1));

		MvcResult form = mvc.perform(get(MENU + "operation/modify/" + id).session(session)).andReturn();
		assertPage(form, PAGES + "modifysysmenu");
		assertEquals("新菜单", ((SysMenu) form.getRequest().getAttribute("sysmenu")).getName());
		// menuGroup 2 answers type "2" with its group name; the url is left out, and the read
		// below shows a/b kept.
		call(MENU + "savemenu/" + id, "{\"id\":\"" + id + "\",\"code\":\"platform6_EDITED\",\"name\":\"改过的菜单\",\"menuGroup\":\"2\"}")
				.andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.type").value("2")).andExpect(jsonPath("$.menuGroupName").value("业务菜单"));
		mvc.perform(get(MENU + "sysmenu/" + id).session(session)).andExpect(jsonPath("$.name").value("改过的菜单")).andExpect(jsonPath("$.url").value("a/b"));
		mvc.perform(get("/sysmenu/getSysmenuByCode/EDITED").session(session)).andExpect(jsonPath("$.id").value(id)).andExpect(jsonPath("$.name").value("改过的菜单"));

		// A duplicate code, a blank code and an application unknown to the path each give their
		// own error.
		call(MENU + "savemenu/m-conf", "{\"id\":\"\",\"code\":\"platform6_EDITED\",\"name\":\"重复\"}").andExpect(jsonPath("$.flag").value("failure"))
				.andExpect(jsonPath("$.error").value("菜单代码重复，保存失败"));
		call(MENU + "savemenu/m-conf", "{\"id\":\"\",\"code\":\"\",\"name\":\"无代码\"}").andExpect(jsonPath("$.error").value("菜单代码为空，保存失败"));
		call("/sysmenu/nosuchapp/zh_CN/savemenu/m-conf", "{\"id\":\"\",\"code\":\"X\",\"name\":\"无应用\"}").andExpect(jsonPath("$.error").value("菜单没有所属应用，保存失败"));
	}

	@Test
	public void addsAndEditsAResourceOfAMenu() throws Exception {
		assertPage(mvc.perform(get(MENU + "res/insert/m-lang").session(session)).andReturn(), PAGES + "insertsysmenures");
		// The code passed as "ignored" is replaced by a generated code that starts with MENU_RES[.
		String id = add("m-lang", "ignored", "保存按钮", true);
		assertThat((String) backend.store.row("SysMenu", id).get("code"), startsWith("MENU_RES["));
		// A resource appears in the tree with the icon-menures icon and isMenu 0.
		mvc.perform(get(MENU + "sysmenutree/1").param("id", "m-lang").session(session)).andExpect(jsonPath("$[0].iconCls").value("icon-menures"))
				.andExpect(jsonPath("$[0].attributes.isMenu").value(0));
		assertPage(mvc.perform(get(MENU + "res/modify/" + id).session(session)).andReturn(), PAGES + "modifysysmenures");
		// A save without menuGroup answers the group name 无.
		call(MENU + "savemenures/" + id, "{\"id\":\"" + id + "\",\"name\":\"保存\"}").andExpect(jsonPath("$.menuGroupName").value("无"));
		mvc.perform(get(MENU + "sysmenu/" + id).session(session)).andExpect(jsonPath("$.name").value("保存"));
	}

	@Test
	public void deletesMenusWithTheMenusBelowThem() throws Exception {
		String parent = add("m-root", "platform6_DEL", "删除", false), child = add(parent, "platform6_DEL_CHILD", "下级", false);
		// The delete takes a JSON array of ids, and the child row disappears from the store along
		// with its parent.
		call("/sysmenu/operation/sysmenu/delete", "[\"" + parent + "\"]").andExpect(jsonPath("$.flag").value("success"));
		assertThat(ids("m-root"), not(hasItem(parent)));
		assertNull(backend.store.row("SysMenu", child));
	}

	@Test
	public void aMoveAnswersTheMenusOfTheNewParentOrWhyItFailed() throws Exception {
		assertPage(mvc.perform(get(MENU + "move").session(session)).andReturn(), PAGES + "sysmenumove");
		String to = add("m-root", "platform6_TO", "目标", false), moved = add("m-root", "platform6_MOVED", "移动的", false);
		// callback 2 answers the new parent's children under sub, here only the moved menu.
		mvc.perform(post(MENU + "save/move").param("src", moved).param("des", to).param("callback", "2").session(session))
				.andExpect(jsonPath("$.flag").value(0)).andExpect(jsonPath("$.sub[*].id", is(List.of(moved))));
		// to now sits above moved, so putting to under moved would place it under its own child;
		// the move is refused with flag 1.
		mvc.perform(post(MENU + "save/move").param("src", to).param("des", moved).param("callback", "1").session(session))
				.andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.msg").value("菜单移动失败【菜单不能移到自身或其下级菜单之下】！"));
		// A move through the en_US path works the same way and puts moved back under m-root.
		mvc.perform(post("/sysmenu/platform6/en_US/save/move").param("src", moved).param("des", "m-root").param("callback", "1").session(session)).andExpect(jsonPath("$.flag").value(0));
		assertEquals("m-root", backend.store.row("SysMenu", moved).get("parentId"));
	}

	@Test
	public void savesTheNamesOfAMenuPerLanguage() throws Exception {
		String id = add("m-root", "platform6_TL", "翻译", false);
		assertPage(mvc.perform(get(MENU + "chooseLanguage/" + id).session(session)).andExpect(request().attribute("url", "platform/sysmenu/sysMenuLanguage/" + id)).andReturn(),
				"avicit/platform6/modules/system/sysmenu/chooseLanguage");
		// The save answers the menu's name in the default language, not the one just saved.
		mvc.perform(post("/sysmenu/sysMenuLanguage/" + id + "/save").param("datas", "[{\"sysLanguageCode\":\"en_US\",\"name\":\"Translated\"}]").session(session))
				.andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.name").value("翻译"));
		mvc.perform(get("/sysmenu/sysMenuLanguage/" + id + "/getAllLanguage").session(session))
				.andExpect(jsonPath("$[?(@.sysLanguageCode == 'en_US')].name").value("Translated")).andExpect(jsonPath("$[?(@.sysLanguageCode == 'zh_CN')].name").value("翻译"));
		// Reading through the en_US path gives the translated name.
		mvc.perform(get("/sysmenu/platform6/en_US/sysmenu/" + id).session(session)).andExpect(jsonPath("$.name").value("Translated"));
	}

	@Test
	public void choosesThePersonalMenu() throws Exception {
		// The filter on MENU_NAME lists m-lang and m-change but not m-conf.
		mvc.perform(get(MENU + "getLeftMenuList").param("MENU_NAME", "语言").session(session)).andExpect(jsonPath("$.rows[*].id", hasItems("m-lang", "m-change")))
				.andExpect(jsonPath("$.rows[*].id", not(hasItem("m-conf"))));
		// The answer joins the chosen menus' names with commas, in the order they were posted.
		mvc.perform(post(MENU + "setPersonalMenu").param("dataVo", "[{\"id\":\"m-change\"},{\"id\":\"m-lang\"}]").session(session))
				.andExpect(jsonPath("$.flag").value(0)).andExpect(jsonPath("$.personalMenu").value("切换语言,系统语言"));
		// The right list keeps the posted order, and the chosen menus drop out of the left list,
		// so its total becomes 0.
		mvc.perform(get(MENU + "getRightMenuList").session(session)).andExpect(jsonPath("$.rows[*].id", is(List.of("m-change", "m-lang"))));
		mvc.perform(get(MENU + "getLeftMenuList").param("MENU_NAME", "语言").session(session)).andExpect(jsonPath("$.total").value(0));
		mvc.perform(get("/sysmenu/getLoginUserName").session(session)).andExpect(jsonPath("$.userName").value("管理员"));
	}
}
