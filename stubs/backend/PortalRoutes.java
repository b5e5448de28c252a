/*
 * Registers stub routes on the StubServer that read and write rows of the shared Store for users'
 * home portals, role portal configs with their menu trees, workbench portals and workbench
 * shortcuts. A config's menu tree is kept as SysPortletMenu rows linked by parentId, "-1" at the
 * top. savePortletMenu hangs the new row under the config row of the menu's parent in SysMenu,
 * places it right after the sibling named by the first id, else at the place of the sibling named
 * by the third, else last, then renumbers and saves every sibling. For siblings A, B with A as the
 * first id, the order becomes A, new, B with orderBy 1, 2, 3. Deleting a config deletes its menu
 * rows, and deleting a menu row deletes the rows below it recursively.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's portal services: the users' own home portals (SysPortal:
 * sysUserId, sysApplicationId, orgIdentity, attribute01 layout file, attribute02 portlets), the
 * portal configs of roles (SysPortletConfig: roleIds, layout, attribute02, indexType, indexUrl,
 * userid) with their menu trees (SysPortletMenu: sysPortletConfigId, sysMenuId, parentId "-1" at the
 * top, orderBy), the workbench portals (WorkbenchSysPortletConfig: userid, orgIdentity, layout,
 * attribute02) and the workbench shortcuts (WorkbenchMenu).
 */
class PortalRoutes {

	private static final String SP = "/api/platform6/sysportal/Sysportal/", WB = "/system/myWorkbench/WorkbenchSysPortletConfigRest/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(SP + "getSysPortalBySysUserId/{}/{}/{}/v1", call -> store.rows("SysPortal", row -> call.vars.get(0).equals(row.get("sysUserId"))
				&& call.vars.get(1).equals(row.get("sysApplicationId")) && call.vars.get(2).equals(row.get("orgIdentity"))).stream().findFirst().orElse(null));
		server.route(SP + "insertSysPortal/v1", call -> store.save("SysPortal", StubServer.Call.row(call.body)).get("id"));
		server.route(SP + "updateSysPortal/v1", call -> {
			store.existing("SysPortal", call.body.path("id").asText());
			return store.save("SysPortal", StubServer.Call.row(call.body)).get("id");
		});
		server.route(SP + "getData/{}/{}/v1", call -> store.rows("SysPortletConfig", row -> call.vars.get(0).equals(row.get("sysApplicationId")) && call.vars.get(1).equals(row.get("orgIdentity"))));
		server.route(SP + "getSysPortletConfigById/{}/v1", call -> store.row("SysPortletConfig", call.vars.get(0)));
		server.route(SP + "insertSysPortletConfig/{}/{}/v1", call -> {
			Map<String, Object> row = StubServer.Call.row(call.tree());
			row.put("id", null);
			return config(store, row, call);
		});
		server.route(SP + "updateSysPortletConfig/{}/{}/v1", call -> {
			Map<String, Object> row = StubServer.Call.row(call.tree());
			store.existing("SysPortletConfig", row.get("id"));
			return config(store, row, call);
		});
		server.route(SP + "updateSysPortletConfigForIndex/v1", call -> forIndex(store, "SysPortletConfig", call.body));
		server.route(SP + "deleteSysPortletConfigByIds/v1", call -> {
			for (JsonNode id : call.dto(1)) {
				store.delete("SysPortletConfig", id.asText());
				store.deleteWhere("SysPortletMenu", "sysPortletConfigId", id.asText());
			}
			return null;
		});
		server.route(SP + "savePortletMenu/{}/v1", call -> {
			String config = Store.text(store.existing("SysPortletConfig", call.vars.get(0)).get("id"));
			Map<String, Object> menu = store.existing("SysMenu", call.dtoText(2));
			Map<String, Object> up = store.rows("SysPortletMenu", row -> config.equals(row.get("sysPortletConfigId")) && Objects.equals(menu.get("parentId"), row.get("sysMenuId")))
					.stream().findFirst().orElse(null);
			Object parentId = up == null ? "-1" : up.get("id");
			List<Map<String, Object>> siblings = children(store, config, parentId);
			Map<String, Object> row = new LinkedHashMap<>(Map.of("sysPortletConfigId", config, "sysMenuId", menu.get("id"), "parentId", parentId));
			int before = index(siblings, call.dtoText(1)), after = index(siblings, call.dtoText(3));
			siblings.add(before >= 0 ? before + 1 : after >= 0 ? after : siblings.size(), row);
			for (int i = 0; i < siblings.size(); i++) {
				siblings.get(i).put("orderBy", i + 1);
				store.save("SysPortletMenu", siblings.get(i));
			}
			return row.get("id");
		});
		server.route(SP + "getPortletMenuByPid/{}/{}/{}/{}/v1", call -> portletMenus(store, call.vars.get(1), call.vars.get(2), Integer.parseInt(call.vars.get(0)), call.vars.get(3)));
		server.route(SP + "deletePortletMenu/{}/v1", call -> {
			deletePortletMenu(store, store.existing("SysPortletMenu", call.vars.get(0)).get("id"));
			return null;
		});

		server.route(WB + "getSysPortletConfigByUserId/{}/{}/v1", call -> workbenches(store, call.vars.get(0), call.vars.get(1)).stream().findFirst().orElse(null));
		server.route(WB + "deleteSysPortletConfigByUserId/{}/{}/v1", call -> deleteWorkbenches(store, call.vars.get(0), call.vars.get(1)));
		server.route(WB + "deleteSysPortletConfigByUserId/{}/v1", call -> deleteWorkbenches(store, call.vars.get(0), null));
		server.route(WB + "insertSysPortletConfig/{}/v1", call -> insertWorkbench(store, call, null));
		server.route(WB + "insertSysPortletConfig/{}/{}/v1", call -> insertWorkbench(store, call, call.vars.get(1)));
		server.route(WB + "updateSysPortletConfigForIndex/v1", call -> forIndex(store, "WorkbenchSysPortletConfig", call.body));
		server.route("/system/myWorkbench/WorkbenchMenuRest/addWorkbenchMenu/v1", call -> store.save("WorkbenchMenu", StubServer.Call.row(call.body)).get("id"));
		server.route("/system/myWorkbench/WorkbenchMenuRest/deleteWorkbenchMenu/v1", call -> store.delete("WorkbenchMenu", call.text()) == null ? null : call.text());
	}

	/** Stores a portal config of the application and org of the path. */
	private static Object config(Store store, Map<String, Object> row, StubServer.Call call) {
		row.put("sysApplicationId", call.vars.get(0));
		row.put("orgIdentity", call.vars.get(1));
		return store.save("SysPortletConfig", row).get("id");
	}

	/** Sets the layout (templet) and/or the portlets (portlet) of a portal config. */
	private static Object forIndex(Store store, String table, JsonNode body) {
		Map<String, Object> row = store.existing(table, body.path("id").asText());
		if (body.has("templet")) {
			row.put("layout", body.get("templet").asText());
		}
		if (body.has("portlet")) {
			row.put("attribute02", body.get("portlet").asText());
		}
		return store.save(table, row).get("id");
	}

	private static List<Map<String, Object>> children(Store store, String config, Object parentId) {
		return Store.sorted(store.rows("SysPortletMenu", row -> config.equals(row.get("sysPortletConfigId")) && Objects.equals(Store.text(parentId), row.get("parentId"))), "orderBy");
	}

	private static int index(List<Map<String, Object>> rows, String id) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).get("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The config's menu tree under the parent, named in the language, opened level levels deep. */
	private static List<Map<String, Object>> portletMenus(Store store, String config, Object parentId, int level, String language) {
		List<Map<String, Object>> nodes = new ArrayList<>();
		for (Map<String, Object> row : children(store, config, parentId)) {
			Map<String, Object> menu = store.row("SysMenu", Store.text(row.get("sysMenuId")));
			Map<String, Object> node = new LinkedHashMap<>();
			node.put("id", row.get("id"));
			node.put("text", menu == null ? null : MenuRoutes.named(store, menu, language).get("name"));
			node.put("_parentId", row.get("parentId"));
			node.put("attributes", Map.of("menuId", row.get("sysMenuId")));
			node.put("state", level <= 1 && !children(store, config, row.get("id")).isEmpty() ? "closed" : "open");
			node.put("children", level > 1 ? portletMenus(store, config, row.get("id"), level - 1, language) : List.of());
			nodes.add(node);
		}
		return nodes;
	}

	private static void deletePortletMenu(Store store, Object id) {
		store.where("SysPortletMenu", "parentId", id).forEach(child -> deletePortletMenu(store, child.get("id")));
		store.delete("SysPortletMenu", Store.text(id));
	}

	/** The user's workbench portals, in the org unless it is null. */
	private static List<Map<String, Object>> workbenches(Store store, String user, String org) {
		return store.rows("WorkbenchSysPortletConfig", row -> user.equals(row.get("userid")) && (org == null || org.equals(row.get("orgIdentity"))));
	}

	private static Object deleteWorkbenches(Store store, String user, String org) {
		workbenches(store, user, org).forEach(row -> store.delete("WorkbenchSysPortletConfig", Store.text(row.get("id"))));
		return null;
	}

	/** Stores a new workbench portal of the application (and org) of the path; attribute_02 is its attribute02. */
	private static Object insertWorkbench(Store store, StubServer.Call call, String org) throws Exception {
		Map<String, Object> row = StubServer.Call.row(call.tree());
		row.put("attribute02", row.remove("attribute_02"));
		row.put("sysApplicationId", call.vars.get(0));
		if (org != null) {
			row.put("orgIdentity", org);
		}
		return store.save("WorkbenchSysPortletConfig", row).get("id");
	}
}
