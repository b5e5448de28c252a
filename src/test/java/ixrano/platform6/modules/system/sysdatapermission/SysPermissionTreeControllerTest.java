/*
 * Tests the data-permission tree: browsing and searching the menu tree, scanning a menu's page for
 * data grids, and listing the access rules of a resource with their names resolved. A scan stores
 * the grids it finds as SysPermissionResource rows. An admin logs in before each test, and the
 * tests add their menus under m-auth directly in the store. call issues a GET in that session,
 * with an id parameter only when one is given. The scan is reached both through the controller and
 * through the /ws/permission web service, and grids counts the resource rows stored under a menu.
 */
package ixrano.platform6.modules.system.sysdatapermission;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class SysPermissionTreeControllerTest extends WebTestBase {

	/**
	 * PAGE is the dept-leader manager view, used here as a page whose grids the scan can find.
	 */
	static final String PT = "/sysPermissionTreeController/", PAGE = "ixrano/platform6/modules/system/sysdatapermission/deptleadermanager";

	private MockHttpSession admin;

	@Before
	public void logIn() throws Exception {
		admin = admin();
	}

	/** Calls the url with the id, if any. */
	private ResultActions call(String url, String... id) throws Exception {
		MockHttpServletRequestBuilder request = get(url).session(admin);
		// With no id, the request goes without the parameter, and for the tree this lists from the
		// root.
		return mvc.perform(id.length == 0 ? request : request.param("id", id));
	}

	/** Adds a menu under m-auth with its name, url and menu view; answers its id. */
	private static String menu(String name, String url, String menuView) {
		// url or menuView may be null, and the refresh tests use them to choose how the page is
		// found.
		String id = row("SysMenu", "parentId", "m-auth", "url", url, "menuView", menuView, "isMenu", "1", "orgIdentity", "org-root", "sysApplicationId", "platform6");
		row("SysMenuTl", "sysMenuId", id, "sysLanguageCode", "zh_CN", "name", name);
		return id;
	}

	private long grids(String menuId) {
		return backend.store.where("SysPermissionResource", "parentId", menuId).size();
	}

	@Test
	public void browsesTheMenuTreeAndFindsMenus() throws Exception {
		String found = menu("树中可找到的菜单", "a/b", null);
		// Without an id the tree starts at m-root, with m-auth among its children.
		call(PT + "listMemuTreeById").andExpect(jsonPath("$.data[0].id").value("m-root")).andExpect(jsonPath("$.data[0].children[*].id", hasItem("m-auth")));
		call(PT + "listMemuTreeById", "m-auth").andExpect(jsonPath("$.data[*].id", hasItem(found)));
		// A search answers the matching menu inside its chain of parents: m-root, then m-auth,
		// then the menu.
		mvc.perform(get(PT + "searchMemu").session(admin).param("search_text", "树中可找到")).andExpect(jsonPath("$.data[0].id").value("m-root"))
				.andExpect(jsonPath("$.data[0].children[0].id").value("m-auth")).andExpect(jsonPath("$.data[0].children[0].children[0].id").value(found));
		mvc.perform(get(PT + "searchMemu").session(admin).param("search_text", "没有这样的菜单")).andExpect(jsonPath("$.data.length()").value(0));
	}

	@Test
	public void refreshStoresThePageDataGridsOnceAndListsThem() throws Exception {
		// One menu names its page through menuView, and the other through a url ending in .jsp.
		String byView = menu("按视图扫描", "dp/view", PAGE), byJsp = menu("按JSP扫描", PAGE + ".jsp", null);
		call(PT + "refreshResource", byView).andExpect(jsonPath("$.flag").value("success"));
		call(PT + "refreshResource", byView).andExpect(jsonPath("$.flag").value("success"));
		// Refreshing twice still leaves one stored grid, so a rescan does not duplicate rows.
		assertEquals(1, grids(byView));
		// The scan of PAGE finds the grid leaders named 部门领导, and it is listed with its menu's
		// name.
		call(PT + "listResource", byView).andExpect(jsonPath("$.data[0].datagrid").value("leaders")).andExpect(jsonPath("$.data[0].name").value("部门领导"))
				.andExpect(jsonPath("$.data[0].menuname").value("按视图扫描"));
		// The extra param narrows the list, and 其他 matches nothing.
		mvc.perform(get(PT + "listResource").session(admin).param("id", byView).param("param", "其他")).andExpect(jsonPath("$.data.length()").value(0));

		// The web service answers flag 0 for success rather than the string success.
		call("/ws/permission/refreshResource/appx", byJsp).andExpect(jsonPath("$.flag").value(0));
		call("/ws/permission/refreshResource/appx", byJsp).andExpect(jsonPath("$.flag").value(0));
		assertEquals(1, grids(byJsp));
		// The app id in the web service path is stored on the grid as logAppId.
		assertEquals("appx", backend.store.first("SysPermissionResource", "parentId", byJsp).get("logAppId"));
	}

	@Test
	public void refreshStoresTheGridOfADynamicForm() throws Exception {
		// A dynamic-form url carries the table name T_LEAVE, which the scan stores as the grid.
		String form = menu("动态表单", "platform/eform/formlayout/index/T_LEAVE/edit", null);
		call(PT + "refreshResource", form).andExpect(jsonPath("$.flag").value("success"));
		assertEquals("T_LEAVE", backend.store.first("SysPermissionResource", "parentId", form).get("datagrid"));
	}

	@Test
	public void onlyAMenuWithAPageIsScanned() throws Exception {
		// An unknown menu id and a menu without a url each answer their own message.
		call(PT + "refreshResource", "nosuchmenu").andExpect(jsonPath("$.msg").value("没有找到该菜单资源！"));
		call(PT + "refreshResource", menu("无URL", null, null)).andExpect(jsonPath("$.msg").value("该菜单没有配置url"));
		String noView = menu("无视图", "dp/noview", null);
		// A url with no menuView and no .jsp ending fails in the controller, while the web service
		// answers the no-url message.
		call(PT + "refreshResource", noView).andExpect(jsonPath("$.flag").value("failure"));
		call("/ws/permission/refreshResource/appx", noView).andExpect(jsonPath("$.msg").value("该菜单没有配置url"));
		String missing = menu("缺页面", "dp/missing", "no/such/page");
		// A menuView naming a page that does not exist still answers success but stores no grid.
		call(PT + "refreshResource", missing).andExpect(jsonPath("$.flag").value("success"));
		assertEquals(0, grids(missing));
	}

	@Test
	public void listsTheRulesOfAResourceByName() throws Exception {
		// Each kind of access field is resolved to names: users, a dept, a role, a group and a
		// position, each with its own name row.
		String user = (String) backendUser("dprule1", "pw").get("id"), dept = SysPermissionLeaddeptControllerTest.dept("规则部门");
		String group = row("SysGroup", "orgIdentity", "org-root"), position = row("SysPosition", "orgIdentity", "org-root");
		row("SysGroupTl", "sysGroupId", group, "sysLanguageCode", "zh_CN", "groupName", "规则群组");
		row("SysPositionTl", "sysPositionId", position, "sysLanguageCode", "zh_CN", "positionName", "规则岗位");
		String resource = row("SysPermissionResource", "parentId", "m-leaddept", "datagrid", "rules");
		// accessUser holds two ids joined by a comma, and accessUserName joins their names in the
		// same order.
		row("SysPermissionAccess", "resourceId", resource, "type", "1", "accessUser", user + ",user-admin", "accessDept", dept, "accessRole", "role-sysadmin", "accessGroup", group,
				"accessPosition", position);
		// The type 1 is answered as 部门领导, and presqlName is empty because no presql is set.
		call(PT + "listAccess", resource).andExpect(jsonPath("$.data[0].typeName").value("部门领导")).andExpect(jsonPath("$.data[0].accessUserName").value("dprule1名,管理员"))
				.andExpect(jsonPath("$.data[0].accessDeptName").value("规则部门")).andExpect(jsonPath("$.data[0].accessRoleName").value("系统管理员"))
				.andExpect(jsonPath("$.data[0].accessGroupName").value("规则群组")).andExpect(jsonPath("$.data[0].accessPositionName").value("规则岗位"))
				.andExpect(jsonPath("$.data[0].presqlName").value(""));
	}
}
