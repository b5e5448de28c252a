/*
 * Drives the component-manager endpoints through MockMvc as the admin, and checks what they answer
 * against the rows in backend.store. It covers granting menus to a role, scanning a menu's page
 * for components, and granting and revoking those components. The static helpers row and call are
 * shared with the sibling tests: row writes a row straight into the store, and call posts form
 * parameters, both from name/value pairs. logIn runs before each test, so the private call
 * overload always has a session. component rescans the m-component page before its lookup, so the
 * rows it reads are the ones that scan registered.
 */
package ixrano.platform6.modules.system.centralizedauthorization;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class ComponentManagerControllerTest extends WebTestBase {

	/**
	 * CM prefixes every controller URL in these tests, and PAGES is the view prefix that
	 * assertPage compares the rendered pages against.
	 */
	static final String CM = "/componentManagerController/", PAGES = "avicit/platform6/modules/system/sysaccesscontrol/";

	/**
	 * A fresh admin session is made before each test, so grants and scans in one test never share
	 * a session with another.
	 */
	private MockHttpSession admin;

	@Before
	public void logIn() throws Exception {
		admin = admin();
	}

	/** Stores a row; answers its id. */
	public static String row(String table, String... pairs) {
		// Values go in as strings, so numeric-looking columns such as orderBy are stored as text.
		Map<String, Object> row = new HashMap<>();
		// pairs alternates name and value: for ("roleCode","r","roleName","n"), i=0 stores
		// roleCode and i=2 stores roleName. An odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int i = 0; i < pairs.length; i += 2) {
			row.put(pairs[i], pairs[i + 1]);
		}
		// The id is read from the map that save returns, not from the pairs, so callers never
		// choose it.
		return (String) backend.store.save(table, row).get("id");
	}

	private ResultActions call(String url, String... params) throws Exception {
		return call(admin, url, params);
	}

	public static ResultActions call(MockHttpSession session, String url, String... params) throws Exception {
		// The request is a POST whatever the endpoint, with each name/value pair added as a form
		// parameter in the same layout that row uses.
		org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder request = post(url).session(session);
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	/** The id of the component of the key that the scan of the component page registered. */
	private String component(String key) throws Exception {
		// The scan must report success before the lookup. The next test shows that rescanning adds
		// no duplicate rows, so calling this more than once is harmless.
		call(CM + "refreshComponent4Page", "resourceId", "m-component").andExpect(jsonPath("$.flag").value("success"));
		// Matches on both key and parentId m-component, so a key registered under another page is
		// ignored. get(0) throws IndexOutOfBoundsException if the scan did not register the key.
		return (String) backend.store.rows("SysResource", row -> key.equals(row.get("key")) && "m-component".equals(row.get("parentId"))).get(0).get("id");
	}

	private ResultActions grants(String role) throws Exception {
		// Lists the components of the m-component page with the given role's grant columns
		// (READGRANTED, WRITEGRANTED, ACCESSCONTROLID) filled in for each row.
		return call(CM + "findComponentResources", "urlId", "m-component", "targetType", "ROLE", "targetId", role);
	}

	@Test
	public void grantsMenusAndComponentsToAGrantee() throws Exception {
		assertPage(mvc.perform(get(CM + "toComponentManager").session(admin)).andReturn(), PAGES + "componentManager");
		String role = row("SysRole", "roleCode", "cm_role", "roleName", "组件角色", "sysApplicationId", "platform6", "orgIdentity", "org-root");
		// operType "1" grants and "0" revokes. saveSingleSetAuth grants m-lang alone, which is why
		// its sibling m-menu under m-conf stays unchecked.
		call(CM + "saveSingleSetAuth", "targetType", "ROLE", "targerId", role, "menuId", "m-lang", "operType", "1").andExpect(jsonPath("$.flag").value("success"));
		// saveBatchSetAuth on m-auth grants the whole branch, so every child listed under m-auth
		// comes back checked.
		call(CM + "saveBatchSetAuth", "targetType", "ROLE", "targerId", role, "menuId", "m-auth", "operType", "1").andExpect(jsonPath("$.flag").value("success"));
		call(CM + "getSysMenusByParentId", "id", "m-conf", "targetType", "ROLE", "targetId", role).andExpect(jsonPath("$.rows[?(@.id == 'm-lang')].attributes.checked").value(true))
				.andExpect(jsonPath("$.rows[?(@.id == 'm-menu')].attributes.checked").value(false));
		call(CM + "getSysMenusByParentId", "id", "m-auth", "targetType", "ROLE", "targetId", role).andExpect(jsonPath("$.rows[*].attributes.checked", not(hasItem(false))));
		// Revoking one child after the batch grant clears only that child: m-access reads
		// unchecked while the rest of the branch stays granted.
		call(CM + "saveSingleSetAuth", "targetType", "ROLE", "targerId", role, "menuId", "m-access", "operType", "0");
		call(CM + "getSysMenusByParentId", "id", "m-auth", "targetType", "ROLE", "targetId", role).andExpect(jsonPath("$.rows[?(@.id == 'm-access')].attributes.checked").value(false));

		String save = component("saveSingleSetAuth");
		// Before any grant the role's READGRANTED column is the empty string, not "0".
		grants(role).andExpect(jsonPath("$.rows[?(@.ID == '" + save + "')].READGRANTED").value(""));
		// Passing resourceIds creates a grant for the target. Later calls pass accessControlIds
		// instead, to change that existing grant by its id.
		call(CM + "updateComponentResourceAuth", "resourceIds", save, "readStatus", "1", "writeStatus", "0", "targetType", "ROLE", "targetId", role)
				.andExpect(jsonPath("$.flag").value("success"));
		// The filter expression yields a list even for one match, so get(0) takes the single
		// ACCESSCONTROLID of the new grant.
		String grant = JsonPath.<List<String>>read(grants(role).andExpect(jsonPath("$.rows[?(@.ID == '" + save + "')].WRITEGRANTED").value("0")).andReturn()
				.getResponse().getContentAsString(), "$.rows[?(@.ID == '" + save + "')].ACCESSCONTROLID").get(0);
		call(CM + "updateComponentResourceAuth", "accessControlIds", grant, "readStatus", "1", "writeStatus", "1");
		grants(role).andExpect(jsonPath("$.rows[?(@.ID == '" + save + "')].WRITEGRANTED").value("1"));
		// readStatus "del" removes the grant itself, which leaves ACCESSCONTROLID empty rather
		// than setting a read flag.
		call(CM + "updateComponentResourceAuth", "accessControlIds", grant, "readStatus", "del", "writeStatus", "1");
		grants(role).andExpect(jsonPath("$.rows[?(@.ID == '" + save + "')].ACCESSCONTROLID").value(""));

		call(CM + "deleteComponentResources", "deleteIds", save).andExpect(jsonPath("$.flag").value("success"));
		grants(role).andExpect(jsonPath("$.rows[*].ID", not(hasItem(save))));
		// With no deleteIds the endpoint answers an error message instead of the success flag.
		call(CM + "deleteComponentResources").andExpect(jsonPath("$.error").value("没有获得需要删除的组件资源ID"));
		call(CM + "refreshComponentAuthority").andExpect(jsonPath("$.flag").value("success"));
	}

	@Test
	public void registersTheComponentsThatAMenusPageMarksAndEditsThem() throws Exception {
		// The keys and names come from what the m-component page marks: menuTree is registered
		// with the name 菜单树.
		String first = call(CM + "refreshComponent4Page", "resourceId", "m-component").andExpect(jsonPath("$.rows[*].key", hasItems("menuTree", "deleteComponent")))
				.andExpect(jsonPath("$.rows[?(@.key == 'menuTree')].name").value("菜单树")).andReturn().getResponse().getContentAsString();
		// A second scan returns the same number of rows as the first, so rescanning does not
		// duplicate components.
		call(CM + "refreshComponent4Page", "resourceId", "m-component").andExpect(jsonPath("$.rows.length()").value(JsonPath.<Integer>read(first, "$.rows.length()")));
		int count = JsonPath.read(first, "$.rows.length()");
		// With rows=3 one page holds three rows, while total still counts every component of the
		// page.
		call(CM + "getComponentListByPage", "currentMenuId", "m-component", "page", "1", "rows", "3").andExpect(jsonPath("$.total").value(count))
				.andExpect(jsonPath("$.rows.length()").value(3));
		// param carries a JSON filter: filter-LIKE-NAME matches on the NAME column, and 菜单树
		// matches one component.
		call(CM + "getComponentListByPage", "currentMenuId", "m-component", "param", "{\"filter-LIKE-NAME\":\"菜单树\"}").andExpect(jsonPath("$.total").value(1));

		String tree = component("menuTree");
		// datas is a JSON list. The entry with an id renames the existing component, and the entry
		// without one creates a new component under m-component, as the next lines check.
		call(CM + "save/m-component", "datas", "[{\"id\":\"" + tree + "\",\"name\":\"菜单\"},{\"key\":\"extra\",\"name\":\"额外\"}]").andExpect(jsonPath("$.flag").value("success"));
		assertEquals("菜单", backend.store.row("SysResource", tree).get("name"));
		String extra = (String) backend.store.first("SysResource", "key", "extra").get("id");
		assertEquals("m-component", backend.store.row("SysResource", extra).get("parentId"));
		// delete takes its ids as a JSON array body. Removing the added component brings the total
		// back to the scanned count.
		mvc.perform(post(CM + "delete").session(admin).contentType(MediaType.APPLICATION_JSON).content("[\"" + extra + "\"]")).andExpect(jsonPath("$.flag").value("success"));
		call(CM + "getComponentListByPage", "currentMenuId", "m-component").andExpect(jsonPath("$.total").value(count));

		// This endpoint takes the menu and application in its path and the user as a parameter,
		// and reports each scanned component with a resStatus.
		call("/ws/component/refreshComponent4Page/m-access/platform6", "userId", "user-admin").andExpect(jsonPath("$.flag").value("success"))
				.andExpect(jsonPath("$.result[?(@.key == 'addGrantees')].resStatus").value("3"));
	}

	@Test
	public void aMenuIsScannedByItsPageOrItsDynamicForm() throws Exception {
		// m-user has no page to scan, so the scan fails, and the message shows a null URL.
		call(CM + "refreshComponent4Page", "resourceId", "m-user").andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.error").value("资源URL【null】没有对应的页面资源!"));
		call(CM + "refreshComponent4Page", "resourceId", "nosuchmenu").andExpect(jsonPath("$.flag").value("failure"));
		// A menu whose url points at an eform layout is scanned through the EformComponent rows of
		// the table named in that url, here T_LEAVE.
		String form = row("SysMenu", "parentId", "m-conf", "url", "platform/eform/formlayout/index/T_LEAVE/edit", "orgIdentity", "org-root", "sysApplicationId", "platform6");
		row("EformComponent", "tableName", "T_LEAVE", "key", "days", "name", "天数", "sysApplicationId", "platform6");
		// The component value is the menu url without its last segment:
		// "platform/eform/formlayout/index/T_LEAVE/edit" gives
		// "platform/eform/formlayout/index/T_LEAVE".
		call(CM + "refreshComponent4Page", "resourceId", form).andExpect(jsonPath("$.rows[0].key").value("days"))
				.andExpect(jsonPath("$.rows[0].value").value("platform/eform/formlayout/index/T_LEAVE"));
	}
}
