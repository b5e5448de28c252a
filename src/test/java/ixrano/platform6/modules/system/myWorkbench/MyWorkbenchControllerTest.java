/*
 * Covers the personal workbench: the menu tree a user chooses shortcuts from, saving up to twelve
 * shortcuts in order with aliases and icons, the HTML those shortcuts render to, and the user's
 * own portal layout and portlets. user makes a backend user and logs it in. open loads getIndex
 * and checks its forward, and the tests read the request attributes it sets, mySysMenuList and
 * sysPortletConfigId. Each test uses its own login name, so no shortcuts or portal settings carry
 * over between tests.
 */
package ixrano.platform6.modules.system.myWorkbench;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static ixrano.platform6.modules.system.sysportal.IndexPortalControllerTest.portlet;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.test.WebTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;

public class MyWorkbenchControllerTest extends WebTestBase {

	private static final String MWC = "/myWorkbenchController/";

	private static MockHttpSession user(String loginName) throws Exception {
		// The password is fixed as "pw"; only the login name varies between tests.
		backendUser(loginName, "pw");
		return login(loginName, "pw");
	}

	private static MvcResult open(MockHttpSession session) throws Exception {
		MvcResult page = call(session, MWC + "getIndex").andReturn();
		// getIndex forwards to the workbench JSP. The request attributes it sets are what callers
		// inspect on the returned result.
		assertEquals("/ixrano/platform6/modules/system/myWorkbench/index.jsp", page.getResponse().getForwardedUrl());
		return page;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void choosesAndSavesTheShortcutsAmongTheUsersMenus() throws Exception {
		MockHttpSession session = user("mwc_menus");
		// Only m-lang is granted, so the top level (parent 0) shows a single entry. That entry is
		// the folder m-conf that holds m-lang, keyed by its id.
		row("SysAccesscontrol", "resourceId", "m-lang", "targetType", "USER", "targetId", (String) session.getAttribute("userId"), "readGranted", "1");
		call(session, MWC + "getMySysMenu/0").andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$.m-conf.type").value("folder"))
				.andExpect(jsonPath("$.m-conf.text").value("系统配置")).andExpect(jsonPath("$.m-conf.additionalParameters.id").value("m-conf"));
		// Inside m-conf the granted m-lang shows as an item rather than a folder.
		call(session, MWC + "getMySysMenu/m-conf").andExpect(jsonPath("$.m-lang.type").value("item"));

		// Saving with no itemSort[] answers statusCode 300.
		call(session, MWC + "subWorkbenchMenuEdit").andExpect(jsonPath("$.statusCode").value("300"));
		// Builds 13 pairs of the repeated itemSort[] parameter, one over the limit of twelve in
		// the message.
		List<String> thirteen = new ArrayList<>();
		for (int i = 0; i < 13; i++) {
			thirteen.add("itemSort[]");
			thirteen.add("m" + i);
		}
		call(session, MWC + "subWorkbenchMenuEdit", thirteen.toArray(new String[0])).andExpect(jsonPath("$.message").value("最多只能添加12个工作台菜单，请重新选择"));
		// The order of itemSort[] sets the shortcut order. Aliases and icons are keyed by menu id,
		// as aliasMenuName-<id> and iconClass-<id>.
		call(session, MWC + "subWorkbenchMenuEdit", "itemSort[]", "m-menu", "itemSort[]", "m-lang", "aliasMenuName-m-lang", "语言设置页面七字", "iconClass-m-lang", "icon-l",
				"aliasMenuName-m-menu", "菜单").andExpect(jsonPath("$.statusCode").value("200"));
		// Saving again in the opposite order replaces the first save, so the init call below
		// answers m-lang before m-menu.
		call(session, MWC + "subWorkbenchMenuEdit", "itemSort[]", "m-lang", "itemSort[]", "m-menu", "aliasMenuName-m-lang", "语言设置页面七字", "iconClass-m-lang", "icon-l",
				"aliasMenuName-m-menu", "菜单");
		call(session, MWC + "workbenchMenuEditInit").andExpect(jsonPath("$.myWorkbenchMenuList[*].sysMenuId", is(List.of("m-lang", "m-menu"))))
				.andExpect(jsonPath("$.myWorkbenchMenuList[0].iconClass").value("icon-l"));

		MvcResult page = open(session);
		// mySysMenuList follows the saved order, so its first menu is m-lang, whose url is
		// syslanguage/mgr.
		assertEquals("syslanguage/mgr", ((List<SysMenu>) page.getRequest().getAttribute("mySysMenuList")).get(0).getUrl());
		// addTab gets the full eight-character alias, but the link text shows only its first six
		// characters, 语言设置页面. The icon class comes from iconClass-m-lang.
		call(session, MWC + "getRefreshMenu").andExpect(jsonPath("$.backHtml", containsString("addTab(\"语言设置页面七字\",\"syslanguage/mgr\"")))
				.andExpect(jsonPath("$.backHtml", containsString(">语言设置页面</a></li><li>"))).andExpect(jsonPath("$.backHtml", containsString("<i class='icon-l'")));
	}

	@Test
	public void aShortcutGoesWithItsDeletedMenuAndNamesShowAsText() throws Exception {
		MockHttpSession session = user("mwc_gone");
		String menu = row("SysMenu", "parentId", "m-conf", "url", "demo/gone", "orgIdentity", "org-root", "sysApplicationId", "platform6", "orderBy", "9");
		call(session, MWC + "subWorkbenchMenuEdit", "itemSort[]", menu, "aliasMenuName-" + menu, "将删除").andExpect(jsonPath("$.statusCode").value("200"));
		// The menu is deleted through the menu endpoint as admin, while the saved shortcut still
		// names it.
		mvc.perform(post("/sysmenu/operation/sysmenu/delete").session(admin()).contentType(MediaType.APPLICATION_JSON).content("[\"" + menu + "\"]"));
		open(session);
		// The shortcut of the deleted menu no longer shows its alias.
		call(session, MWC + "getRefreshMenu").andExpect(jsonPath("$.backHtml", not(containsString("将删除"))));
		// Saving the deleted menu id again still leaves it out, and the alias "R&D" is written
		// into the HTML escaped as R&amp;D.
		call(session, MWC + "subWorkbenchMenuEdit", "itemSort[]", menu, "aliasMenuName-" + menu, "将删除", "itemSort[]", "m-lang", "aliasMenuName-m-lang", "R&D");
		call(session, MWC + "getRefreshMenu").andExpect(jsonPath("$.backHtml", not(containsString("将删除")))).andExpect(jsonPath("$.backHtml", containsString(">R&amp;D</a>")));
	}

	@Test
	public void savesTheLayoutAndThePortletsOfTheUsersWorkbenchPortal() throws Exception {
		String news = portlet("m-portal", "mwc_news", "工作台要闻", "org-root");
		MockHttpSession session = user("mwc_portal");
		// The portlet is granted to the user directly, which is what makes it appear in the list
		// below.
		row("SysAccesscontrol", "resourceId", news, "targetType", "USER", "targetId", (String) session.getAttribute("userId"), "readGranted", "1");
		// Before any save the user has no portal config, so getIndex sets no sysPortletConfigId
		// and the layout is empty.
		assertNull(open(session).getRequest().getAttribute("sysPortletConfigId"));
		call(session, MWC + "getIndexPortlet").andExpect(jsonPath("$.layout").value("")).andExpect(jsonPath("$.layoutList.length()").value(0));
		// The list answers exactly the one granted portlet.
		call(session, MWC + "getIndexPortletList/false").andExpect(jsonPath("$.portletList[*].portletId", is(List.of(news))));

		// The text "null" as the config id makes a new config, whose id the next open exposes.
		call(session, MWC + "saveIndexLayout", "sysPortletConfigId", "null", "layoutKey", "layout2.xml");
		String id = (String) open(session).getRequest().getAttribute("sysPortletConfigId");
		call(session, MWC + "getPortletConfig", "isgloable", "true", "sysPortletConfigId", id).andExpect(jsonPath("$.layoutTemplateName").value("layout2.xml"))
				.andExpect(jsonPath("$.layoutContent", containsString("value='layout2.xml' checked")));
		// Each portlet value reads rowId;portletId;xy, so "r;<id>;3" places the portlet in row r
		// at position 3.
		call(session, MWC + "saveIndexPortlet", "sysPortletConfigId", id, "portlet", "r;" + news + ";3");
		call(session, MWC + "getIndexPortlet", "isgloable", "true", "sysPortletConfigId", id, "baseUrl", "/").andExpect(jsonPath("$.layout").value("layout2.xml"))
				.andExpect(jsonPath("$.layoutList[0].layouts[0].3").value("33%")).andExpect(jsonPath("$.portletList[0].title").value("工作台要闻"))
				.andExpect(jsonPath("$.portletList[0].xy").value("3"));
		// With baseUrl "/" the news portlet answers /demo/mwc_news, while the menu added next,
		// whose url is already absolute, comes back unchanged.
		call(session, MWC + "getPortletInfo", "portletId", news, "baseUrl", "/").andExpect(jsonPath("$.portletModel.url").value("/demo/mwc_news"));
		String secure = row("SysMenu", "parentId", "m-portal", "code", "mwc_secure", "url", "https://localhost/news", "type", "2", "orgIdentity", "org-root", "sysApplicationId", "platform6");
		call(session, MWC + "getPortletInfo", "portletId", secure, "baseUrl", "/").andExpect(jsonPath("$.portletModel.url").value("https://localhost/news"));

		// Saving a layout as admin for this user's config id leaves it unchanged: the stored
		// layout stays layout2.xml.
		call(admin(), MWC + "saveIndexLayout", "sysPortletConfigId", id, "layoutKey", "layout3.xml");
		assertEquals("layout2.xml", backend.store.row("WorkbenchSysPortletConfig", id).get("layout"));
		// Saving portlets with "null" again makes a new config and removes the old row. The new
		// config uses layout1.xml and the row id q from "q;<id>;1".
		call(session, MWC + "saveIndexPortlet", "sysPortletConfigId", "null", "portlet", "q;" + news + ";1");
		String again = (String) open(session).getRequest().getAttribute("sysPortletConfigId");
		assertNull(backend.store.row("WorkbenchSysPortletConfig", id));
		call(session, MWC + "getIndexPortlet", "isgloable", "true", "sysPortletConfigId", again).andExpect(jsonPath("$.layout").value("layout1.xml"))
				.andExpect(jsonPath("$.portletList[0].rowId").value("q"));
	}
}
