/*
 * Tests the index portal controller. It covers which layout and portlets a user's home page shows,
 * how a user or an administrator saves them, and how a user's portal and portlet menus are copied
 * or synced between orgs. row() stores a row of the named entity from name/value pairs and answers
 * its id. call() sends a request with name/value parameters in the given session. A portal's
 * portlet list is a string of entries "rowId;menuId;xy" joined by "@", so "r1;id;2" places one
 * portlet in row r1 at position 2.
 */
package ixrano.platform6.modules.system.sysportal;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class IndexPortalControllerTest extends WebTestBase {

	static final String IPC = "/IndexPortalController/";

	/** Adds a portlet (a menu of type "2", url demo/&lt;code&gt;) of the seeded app under the parent; answers its id. */
	public static String portlet(String parentId, String code, String name, String org) {
		// The url "demo/" plus the code is what getIndexPortlet and getPortletInfo later prefix
		// with baseUrl.
		String id = row("SysMenu", "parentId", parentId, "code", code, "url", "demo/" + code, "type", "2", "isMenu", "1", "orgIdentity", org, "sysApplicationId", "platform6", "orderBy", "9");
		// The zh_CN name stored here is what the portal answers as the portlet's title.
		row("SysMenuTl", "sysMenuId", id, "sysLanguageCode", "zh_CN", "name", name);
		return id;
	}

	/** A role config of the seeded app and org. */
	private static String config(String roleIds, String layout, String portlets) {
		// attribute02 holds the portlet list string, and the config is owned by user-admin in
		// org-root.
		return row("SysPortletConfig", "roleIds", roleIds, "layout", layout, "attribute02", portlets, "userid", "user-admin", "orgIdentity", "org-root", "sysApplicationId", "platform6");
	}

	/**
	 * Creates the user with password "pw", links it to each given role in the seeded app and
	 * answers a logged-in session. With no roles, the user matches no role config.
	 */
	private static MockHttpSession user(String loginName, String... roleIds) throws Exception {
		String id = (String) backendUser(loginName, "pw").get("id");
		for (String role : roleIds) {
			row("SysUserRole", "sysUserId", id, "sysRoleId", role, "sysApplicationId", "platform6");
		}
		return login(loginName, "pw");
	}

	@Test
	public void showsTheUsersRoleConfigElseTheGlobalOneAndAPortletsSettings() throws Exception {
		String news = portlet("m-portal", "ipc_news", "要闻", "org-root"), role = row("SysRole", "roleCode", "ipc_role");
		MockHttpSession session = user("ipc_show", role);
		// With no config for the user's role, the answer falls back to layout1.xml and no
		// portlets.
		call(session, IPC + "getIndexPortlet").andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.layout").value("layout1.xml"))
				.andExpect(jsonPath("$.layoutList[0].layoutName").value("两栏")).andExpect(jsonPath("$.portletList.length()").value(0));
		// The config places the news portlet in row r1 at position 2.
		config(role, "layout2.xml", "r1;" + news + ";2");
		// The url is baseUrl plus the menu url: "/app/" + "demo/ipc_news" gives
		// "/app/demo/ipc_news".
		call(session, IPC + "getIndexPortlet", "baseUrl", "/app/").andExpect(jsonPath("$.layout").value("layout2.xml"))
				.andExpect(jsonPath("$.layoutList[0].layouts[0].3").value("33%")).andExpect(jsonPath("$.portletList[0].title").value("要闻"))
				.andExpect(jsonPath("$.portletList[0].url").value("/app/demo/ipc_news")).andExpect(jsonPath("$.portletList[0].rowId").value("r1"))
				.andExpect(jsonPath("$.portletList[0].xy").value("2")).andExpect(jsonPath("$.portletList[0].height").value("300"));
		// The xy passed in the request is answered as given, and baseUrl "/" gives
		// "/demo/ipc_news".
		call(session, IPC + "getPortletInfo", "portletId", news, "xy", "3", "baseUrl", "/").andExpect(jsonPath("$.portletModel.menuCode").value("ipc_news"))
				.andExpect(jsonPath("$.portletModel.xy").value("3")).andExpect(jsonPath("$.portletModel.url").value("/demo/ipc_news"));
		// The seeded menu m-lang is not a portlet made here, yet the call still answers a model,
		// whose title is a fixed message.
		call(session, IPC + "getPortletInfo", "portletId", "m-lang").andExpect(jsonPath("$.portletModel.title").value("该页面不存在，请检查菜单配置"));
	}

	@Test
	public void savesTheLayoutOfTheUsersPortalOrOfAConfig() throws Exception {
		MockHttpSession session = user("ipc_layout");
		// The settings form renders the layout choices as HTML, with the current one checked.
		call(session, IPC + "getPortletConfig", "isgloable", "false").andExpect(jsonPath("$.layoutTemplateName").value("layout1.xml"))
				.andExpect(jsonPath("$.layoutContent", containsString("value='layout1.xml' checked"))).andExpect(jsonPath("$.layoutContent", containsString("value='layout3.xml' >")));
		// With isgloable false the layout is saved to the user's own portal, which getIndexPortlet
		// then reads.
		call(session, IPC + "saveIndexLayout", "isgloable", "false", "layoutKey", "layout3.xml");
		call(session, IPC + "getIndexPortlet").andExpect(jsonPath("$.layout").value("layout3.xml"));
		call(session, IPC + "getPortletConfig", "isgloable", "false").andExpect(jsonPath("$.layoutTemplateName").value("layout3.xml"));

		// The role "nobody" keeps this config from matching the user, so only requests naming it
		// by id see it.
		String config = config("nobody", "layout1.xml", "");
		// With isgloable true the layout goes to the config named by sysPortletConfigId, saved
		// here by the administrator.
		call(admin(), IPC + "saveIndexLayout", "isgloable", "true", "sysPortletConfigId", config, "layoutKey", "layout2.xml");
		call(session, IPC + "getIndexPortlet", "isgloable", "true", "sysPortletConfigId", config).andExpect(jsonPath("$.layout").value("layout2.xml"));
		call(session, IPC + "getPortletConfig", "isgloable", "true", "sysPortletConfigId", config).andExpect(jsonPath("$.layoutTemplateName").value("layout2.xml"));
	}

	@Test
	public void listsThePortletsAUserMayUseAndSavesTheChoice() throws Exception {
		String granted = portlet("m-portal", "ipc_granted", "已授权", "org-root"), hidden = portlet("m-portal", "ipc_hidden", "未授权", "org-root");
		String folder = portlet("m-portal", "ipc_folder", "有下级", "org-root"), leaf = portlet(folder, "ipc_leaf", "下级", "org-root");
		MockHttpSession session = user("ipc_portlets");
		String userId = (String) session.getAttribute("userId");
		// Read is granted to the user on two portlets, on the folder, on its child and on the
		// seeded menu m-lang.
		for (String menu : List.of(granted, folder, leaf, "m-lang")) {
			row("SysAccesscontrol", "resourceId", menu, "targetType", "USER", "targetId", userId, "readGranted", "1");
		}
		// The user's list holds only granted and leaf. The folder is left out although granted, as
		// is m-lang, and hidden has no grant.
		call(session, IPC + "getIndexPortletList/false").andExpect(jsonPath("$.portletList[*].portletId", is(List.of(granted, leaf))));
		// The administrator sees ungranted portlets too, but still not the folder that has a
		// child.
		call(admin(), IPC + "getIndexPortletList/false").andExpect(jsonPath("$.portletList[*].portletId", hasItems(granted, hidden, leaf)))
				.andExpect(jsonPath("$.portletList[*].portletId", not(hasItems(folder))));

		// Two entries go in, rows a and b at positions 1 and 2. Saving a portlet list alone leaves
		// the layout at layout1.xml.
		call(session, IPC + "saveIndexPortlet", "isgloable", "false", "portlet", "a;" + granted + ";1@b;" + leaf + ";2");
		call(session, IPC + "getIndexPortlet").andExpect(jsonPath("$.layout").value("layout1.xml")).andExpect(jsonPath("$.portletList[*].title", is(List.of("已授权", "下级"))));
		// A second save replaces the list rather than adding to it.
		call(session, IPC + "saveIndexPortlet", "isgloable", "false", "portlet", "b;" + leaf + ";1");
		call(session, IPC + "getIndexPortlet").andExpect(jsonPath("$.portletList[*].portletId", is(List.of(leaf))));
	}

	@Test
	public void copiesAndSyncsTheUsersPortalBetweenOrgs() throws Exception {
		// Builds a second org with a menu root and a portal parent. Its menus carry the org code,
		// an underscore and the source code, and copy and sync match menus by that name: ipc_sync
		// maps to IPC2_ipc_sync.
		String org = row("SysOrg", "orgCode", "IPC2");
		String root = row("SysMenu", "parentId", "-1", "code", "IPC2_R", "orgIdentity", org, "sysApplicationId", "platform6", "orderBy", "1");
		String parent = row("SysMenu", "parentId", root, "code", "IPC2_portal", "orgIdentity", org, "sysApplicationId", "platform6", "orderBy", "1");
		String there = portlet(parent, "IPC2_ipc_sync", "乙同步", org);
		String sync = portlet("m-portal", "ipc_sync", "同步", "org-root"), only = portlet("m-portal", "ipc_only", "独有", "org-root"), gone = portlet("m-portal", "ipc_gone", "已删", "org-root");
		MockHttpSession session = user("ipc_copy", "role-admin");
		String userId = (String) session.getAttribute("userId");
		call(session, IPC + "saveIndexPortlet", "isgloable", "false", "portlet", "a;" + sync + ";1@b;" + only + ";2@c;" + gone + ";3");
		// Deleting gone after the save leaves the portal pointing at a menu that no longer exists.
		backend.store.delete("SysMenu", gone);

		// The copy keeps only entries whose menu has a counterpart in the target org. sync becomes
		// there, only has none yet and gone is deleted, so the copy holds "a;there;1".
		call(session, IPC + "copyIndexProtlet", "fromOrgId", "org-root", "toOrgId", org).andExpect(jsonPath("$.flag").value("success"));
		// Finds the user's portal row in the target org, whose id is reread at the end of the
		// test.
		Map<String, Object> copy = backend.store.rows("SysPortal", row -> userId.equals(row.get("sysUserId")) && org.equals(row.get("orgIdentity"))).get(0);
		assertEquals("a;" + there + ";1", copy.get("attribute02"));
		// A second copy to the same org fails once the user has a portal there.
		call(session, IPC + "copyIndexProtlet", "fromOrgId", "org-root", "toOrgId", org).andExpect(jsonPath("$.flag").value("failure"));
		// The root org's portal portlets are listed without the deleted one.
		call(session, IPC + "getOrgPortlets", "orgId", "org-root", "menuType", "indexPortlet").andExpect(jsonPath("$.rows[*].portletId", is(List.of(sync, only))));
		call(session, IPC + "getOrgPortlets", "orgId", org, "menuType", "menuPortlet", "isAdmin", "true").andExpect(jsonPath("$.rows[*].title", is(List.of("乙同步"))));

		String[] menus = {"orgIdFrom", "org-root", "orgIdTo", org, "menuType", "menuPortlet", "menuIds", only};
		// Syncing a portlet menu creates IPC2_ipc_only under the target org's portal parent and
		// counts 1.
		call(session, IPC + "syncOrgPortlets", menus).andExpect(jsonPath("$.syncflag").value("success")).andExpect(jsonPath("$.count").value(1));
		Map<String, Object> synced = backend.store.first("SysMenu", "code", "IPC2_ipc_only");
		assertEquals(List.of(parent, org), List.of(synced.get("parentId"), synced.get("orgIdentity")));
		// Syncing it again fails, and the log reports the duplicate code.
		call(session, IPC + "syncOrgPortlets", menus).andExpect(jsonPath("$.syncflag").value("failure")).andExpect(jsonPath("$.synclog", containsString("代码重复")));
		// Syncing also works the other way, from the second org back to org-root.
		call(session, IPC + "syncOrgPortlets", "orgIdFrom", org, "orgIdTo", "org-root", "menuType", "menuPortlet", "menuIds", portlet(parent, "IPC2_ipc_new", "乙新", org))
				.andExpect(jsonPath("$.syncflag").value("success")).andExpect(jsonPath("$.count").value(1));

		// Syncing the portal appends the now-present counterpart of only with its row b and
		// position 2, and keeps the existing entry.
		call(session, IPC + "syncOrgPortlets", "orgIdFrom", "org-root", "orgIdTo", org, "menuType", "indexPortlet", "menuIds", sync + "," + only)
				.andExpect(jsonPath("$.syncflag").value("success")).andExpect(jsonPath("$.count").value(2));
		assertEquals("a;" + there + ";1@b;" + synced.get("id") + ";2", backend.store.row("SysPortal", (String) copy.get("id")).get("attribute02"));
		// m-lang has no counterpart in the target org, so the sync fails and the log says so.
		call(session, IPC + "syncOrgPortlets", "orgIdFrom", "org-root", "orgIdTo", org, "menuType", "indexPortlet", "menuIds", "m-lang")
				.andExpect(jsonPath("$.syncflag").value("failure")).andExpect(jsonPath("$.synclog", containsString("在目标组织中未定义")));
	}
}
