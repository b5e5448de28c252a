package backend;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Call;
import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's data permissions. SysPermissionLeaddept holds the dept leaders
 * of each org (userId, deptId: the ids of the depts led joined by commas, orgIdentity; one record
 * per user and org). SysPermissionResource holds the data grids of the menus' pages (parentId the
 * menu, datagrid its mark on the page, name, orgIdentity, logAppId), SysPermissionAccess the rules
 * of a data grid (resourceId, type "0".."3", presql, and the ids each reaches joined by commas:
 * accessUser, accessDept, accessRole, accessGroup, accessPosition).
 */
class DataPermissionRoutes {

	private static final String SP = "/api/platform6/syspermission/SysPermission/", LD = "/api/platform6/sysleaddept/SysLeadDept/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(LD + "getAllSysPermissionLeaddeptById/{}/v1", call -> store.where("SysPermissionLeaddept", "orgIdentity", call.vars.get(0)));
		server.route(LD + "deleteSysPermissionLeaddeptByIds/v1", call -> {
			call.body.forEach(id -> store.delete("SysPermissionLeaddept", id.asText()));
			return null;
		});
		server.route(LD + "insertOrUpdateSysPermissionLeaddept/{}/v1", call -> {
			for (JsonNode item : call.body) {
				Map<String, Object> leader = Call.row(item);
				leader.put("orgIdentity", call.vars.get(0));
				if (Store.blank(leader.get("userId")) || !store.rows("SysPermissionLeaddept", other -> other.get("userId").equals(leader.get("userId"))
						&& other.get("orgIdentity").equals(leader.get("orgIdentity")) && !other.get("id").equals(leader.get("id"))).isEmpty()) {
					throw new Refusal("领导人为空或已有部门领导记录：" + leader.get("userId"));
				}
				store.save("SysPermissionLeaddept", leader);
			}
			return null;
		});

		server.route(SP + "saveRefreshedPermRes/v1", call -> {
			Map<String, Object> grid = Call.row(call.dto(1));
			grid.put("parentId", call.dtoText(2));
			return store.save("SysPermissionResource", grid).get("id");
		});
		server.route(SP + "getSysPermissionResourceByParam/v1",
				call -> grids(store, call.body.path("PARENT_ID").asText(), grid -> Objects.equals(call.body.path("DATAGRID").asText(), grid.get("datagrid"))).size());
		server.route(SP + "searchSysPermissionResourceByParam/v1",
				call -> grids(store, call.dtoText(1), grid -> Store.like(grid, "datagrid", call.dtoText(2)) || Store.like(grid, "name", call.dtoText(2))));
		server.route(SP + "getSysPermssionAccessByPid/v1", call -> store.where("SysPermissionAccess", "resourceId", call.text()));
		server.route(SP + "getMemuTreeeByNoParameter/{}/v1", call -> MenuRoutes.nodes(store, call.dtoText(1), 1, call.dtoText(2), call.vars.get(0), call.dtoText(3)));
		server.route(SP + "getMemuTreeBySearch/{}/v1", call -> {
			String[] search = call.text().split("__&&__");
			List<Map<String, Object>> menus = Store.sorted(store.where("SysMenu", "sysApplicationId", search[1]), "orderBy");
			Set<Object> found = new LinkedHashSet<>();
			for (Map<String, Object> menu : menus) {
				if (Store.like(MenuRoutes.named(store, menu, call.vars.get(0)), "name", search[0])) {
					for (Map<String, Object> up = menu; up != null && found.add(up.get("id")); up = store.row("SysMenu", Store.text(up.get("parentId")))) {
					}
				}
			}
			return menus.stream().filter(menu -> found.contains(menu.get("id"))).map(menu -> MenuRoutes.node(store, menu, call.vars.get(0))).collect(Collectors.toList());
		});
	}

	/** The data grids of the menu that pass the test. */
	private static List<Map<String, Object>> grids(Store store, String menuId, Predicate<Map<String, Object>> test) {
		return store.rows("SysPermissionResource", grid -> Objects.equals(menuId, grid.get("parentId")) && test.test(grid));
	}
}
