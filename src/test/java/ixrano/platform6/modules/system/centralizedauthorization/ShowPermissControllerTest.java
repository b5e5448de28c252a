/*
 * Checks which menus a user may use, both through the ShowPermissController listings and through
 * SysMenuAPI.getAllSubObjectInPermisson. Grants are SysAccesscontrol rows aimed at a USER, ROLE,
 * GROUP or POSITION, and the tests show each kind reaching the user. menu adds a menu together
 * with its zh_CN name row, which is where the listings get names such as 授权演示. menus turns the API
 * result into a set of ids, so tests can compare whole sets.
 */
package ixrano.platform6.modules.system.centralizedauthorization;

import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.call;
import static ixrano.platform6.modules.system.centralizedauthorization.ComponentManagerControllerTest.row;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.test.WebTestBase;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class ShowPermissControllerTest extends WebTestBase {

	private static final String SP = "/ShowPermissController/";

	/**
	 * read is stored as readGranted. "0" keeps the menu out even when ungranted menus are allowed
	 * by default, as the m-i18n case below shows.
	 */
	private static void grant(String resourceId, String targetType, String targetId, String read) {
		row("SysAccesscontrol", "resourceId", resourceId, "targetType", targetType, "targetId", targetId, "readGranted", read);
	}

	/** Adds a menu of the seeded app and org (last among its siblings); answers its id. */
	private static String menu(String parentId, String menuGroup, String name) {
		// The url is set to the name, and orderBy 99 places the new menu after its seeded
		// siblings.
		String id = row("SysMenu", "parentId", parentId, "menuGroup", menuGroup, "url", name, "orgIdentity", "org-root", "sysApplicationId", "platform6", "orderBy", "99");
		// The listings read the menu's display name from this row, keyed by sysMenuId and the
		// zh_CN language code.
		row("SysMenuTl", "sysMenuId", id, "sysLanguageCode", "zh_CN", "name", name);
		return id;
	}

	/** The ids of the menus of the seeded app and org that the user may use. */
	private static Set<String> menus(String userId, boolean defaultGranted) {
		// With defaultGranted false only granted menus come back, along with m-root and m-conf,
		// which have no direct grant. With true, ungranted menus such as m-user are included as
		// well, while a readGranted "0" grant still excludes its menu.
		return context.getBean(SysMenuAPI.class).getAllSubObjectInPermisson("platform6", "org-root", userId, "zh_CN", defaultGranted, null).stream().map(SysMenu::getId)
				.collect(Collectors.toSet());
	}

	@Test
	public void listsTheMenusAUserMayUse() throws Exception {
		MockHttpSession admin = admin();
		// The role code is what getUserRoleInfo answers below as msg.
		String role = row("SysRole", "roleCode", "platform_manager", "sysApplicationId", "platform6");
		String user = (String) backendUser("shown", "pw").get("id");
		row("SysUserRole", "sysUserId", user, "sysRoleId", role, "sysApplicationId", "platform6");
		// menuGroup "1" puts this leaf among the system menus under m-conf. The portal menus below
		// use menuGroup "2" and hang from "-1".
		String leaf = menu("m-conf", "1", "授权演示");
		grant(leaf, "ROLE", role, "1");
		String portal = menu("-1", "2", "业务门户");
		menu(portal, "2", "业务页");
		// Only the portal is granted to the user, not its child page.
		grant(portal, "USER", user, "1");

		assertPage(mvc.perform(get(SP + "permissControllerInfo/" + user).session(admin)).andExpect(model().attribute("userId", user)).andReturn(), ComponentManagerControllerTest.PAGES + "sysshowpermisstion/showPermisstionMenu");
		// findUserResources lists only the role-granted leaf: name holds its parent's name 系统配置
		// and sencondName holds its own name. The portal is not in this list.
		call(admin, SP + "findUserResources", "userId", user).andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.rows[0].name").value("系统配置"))
				.andExpect(jsonPath("$.rows[0].sencondName").value("授权演示"));
		// newfindUserResources puts the leaf's name in thirdName and also lists the portal.
		call(admin, SP + "newfindUserResources", "userId", user).andExpect(jsonPath("$.rows[?(@.thirdName == '授权演示')].sencondName").value("系统配置"))
				.andExpect(jsonPath("$.rows[*].name", hasItem("业务门户")));
		call(admin, SP + "newfindUserResources", "userId", user, "keyWord", "演示").andExpect(jsonPath("$.rows[0].thirdName").value("授权演示"));
		// 菜单 does not occur in 授权演示 or its parents' names, so the leaf drops out.
		call(admin, SP + "newfindUserResources", "userId", user, "keyWord", "菜单").andExpect(jsonPath("$.rows[*].thirdName", not(hasItem("授权演示"))));
		// portalfindUserResources lists only the portal, one row.
		call(admin, SP + "portalfindUserResources", "userId", user).andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.rows[0].name").value("业务门户"));
		call(admin, SP + "getUserRoleInfo/" + user).andExpect(jsonPath("$.msg").value("platform_manager"));
		// admin has no role code answered, so msg is absent.
		call(admin, SP + "getUserRoleInfo/user-admin").andExpect(jsonPath("$.msg").doesNotExist());
	}

	@Test
	public void aKeywordFindsTheMenusBelowAMenuOfThatName() throws Exception {
		MockHttpSession admin = admin();
		// The keyword need not match the page's own name: 用户管理 is found through a menu above it
		// named 系统管理 or 组织用户.
		call(admin, SP + "newfindUserResources", "userId", "user-admin", "keyWord", "系统管理").andExpect(jsonPath("$.rows[*].thirdName", hasItem("用户管理")));
		call(admin, SP + "newfindUserResources", "userId", "user-admin", "keyWord", "组织用户").andExpect(jsonPath("$.rows[*].thirdName", hasItem("用户管理")));
		menu(menu("-1", "2", "找寻门户"), "2", "门户下的页");
		// Searching for the new portal's name answers its child page as sencondName.
		call(admin, SP + "portalfindUserResources", "userId", "user-admin", "keyWord", "找寻门户").andExpect(jsonPath("$.rows[0].sencondName").value("门户下的页"));
	}

	@Test
	public void grantsReachAUserDirectlyAndThroughItsRolesGroupsAndPositions() throws Exception {
		// other is never assigned to the user, so m-sso, granted to other, must stay out.
		String role = row("SysRole", "roleName", "规则"), other = row("SysRole", "roleName", "其他"), group = row("SysGroup"), position = row("SysPosition");
		String user = (String) backendUser("ruled", "pw", role).get("id");
		row("SysUserGroup", "sysUserId", user, "sysGroupId", group);
		row("SysUserDeptPosition", "userId", user, "deptId", "dept-root", "positionId", position);
		grant("m-lang", "USER", user, "1");
		grant("m-menu", "ROLE", role, "1");
		grant("m-lookup", "GROUP", group, "1");
		grant("m-profile", "POSITION", position, "1");
		grant("m-sso", "ROLE", other, "1");
		grant("m-i18n", "USER", user, "0");
		// Each kind of grant reaches the user: directly, by role, by group and by position. The
		// result is exactly those four menus plus m-root and m-conf. m-sso and m-i18n (read "0")
		// stay out.
		assertEquals(Set.of("m-root", "m-conf", "m-lang", "m-menu", "m-lookup", "m-profile"), menus(user, false));
		Set<String> open = menus(user, true);
		assertTrue(open.contains("m-user") && open.contains("m-lang") && !open.contains("m-sso") && !open.contains("m-i18n"));
		// admin gets m-sso, m-i18n and m-user even with defaultGranted false.
		assertTrue(menus("user-admin", false).containsAll(Set.of("m-sso", "m-i18n", "m-user")));

		MockHttpSession session = login("ruled", "pw");
		// The component-manager page answers 403 until its menu, m-component, is granted to the
		// user's role. The same login still gets 403 on the authManager page, which has no grant.
		mvc.perform(get("/componentManagerController/toComponentManager").session(session)).andExpect(status().isForbidden());
		grant("m-component", "ROLE", role, "1");
		mvc.perform(get("/componentManagerController/toComponentManager").session(session)).andExpect(status().isOk());
		mvc.perform(get("/securityControlController/toauthManager").session(session)).andExpect(status().isForbidden());
	}
}
