package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import backend.StubServer.Call;
import backend.StubServer.Refusal;
import redis.clients.jedis.Jedis;

/**
 * STAND-IN routes of the backend's centralized authorization. SysResource holds the components of
 * the menus' pages (type COMPONENT, parentId the menu, key, value the page, name); a menu is the
 * resource of its own id (type URL, value its url). SysAccesscontrol holds the grants: resourceId,
 * resourceType (MENU or COMPONENT), targetType (USER, ROLE, GROUP or POSITION), targetId,
 * readGranted and writeGranted ("1"/"0"). Also the grantee pickers (orgs, depts, users, roles,
 * groups, positions) and the menu lists of the Redis cache that BaseCacheManager reads.
 */
class AuthorizationRoutes {

	private static final String CA = "/api/platform6/centralizedauthorization/", RES = CA + "SysResource/", AC = CA + "SysAccesscontrol/",
			CZ = CA + "Centralizedauthorization/";

	/** The grantee types: the table and field of the grantee's name (a *Tl table is named in the language). */
	private static final Map<String, String[]> GRANTEES = Map.of("USER", new String[] {"SysUser", "name"}, "ROLE", new String[] {"SysRole", "roleName"},
			"GROUP", new String[] {"SysGroupTl", "groupName", "sysGroupId"}, "POSITION", new String[] {"SysPositionTl", "positionName", "sysPositionId"});

	static void register(StubServer server) {
		Store store = server.store;
		server.route(RES + "getSysResourceById/v1", call -> resource(store, call.text()));
		server.route(RES + "getByCodition/v1", call -> store.rows("SysResource", row -> UserRoutes.matches(row, call.body)));
		StubServer.Route save = call -> component(store, Call.row(call.body));
		server.route(RES + "insert/v1", save);
		server.route(RES + "insertSysResourceData/v1", save);
		server.route(RES + "updateSysResourceData/v1", save);
		server.route(RES + "insertForWs/v1", call -> {
			Map<String, Object> component = Call.row(call.dto(1));
			component.put("sysApplicationId", call.dto(2).path("appId").asText());
			component.put("createdBy", call.dto(2).path("userId").asText());
			component.put("createdIp", call.dto(2).path("ip").asText());
			return component(store, component);
		});
		server.route(RES + "deleteById/v1", call -> {
			store.deleteWhere("SysAccesscontrol", "resourceId", call.text());
			return store.delete("SysResource", call.text()) == null ? null : call.text();
		});
		server.route(RES + "getResourceDataByPage/v1", call -> page(store.rows("SysResource", row -> passes(row, call.dto(3))), call));

		server.route(AC + "getResourceAccesscontrol/v1", call -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> resource : resources(store, call.body)) {
				Map<String, Object> grant = grantOf(store, resource.get("id"), call.body.path("ac-target_type").asText(), call.body.path("ac-target_id").asText());
				if (grant != null) {
					rows.add(row("ID", resource.get("id"), "ACCESSCONTROLID", grant.get("id"), "READGRANTED", grant.get("readGranted"), "WRITEGRANTED", grant.get("writeGranted")));
				}
			}
			return rows;
		});
		server.route(AC + "getResourceByCondition/v1", call -> resources(store, call.body).stream().map(resource -> {
			Map<String, Object> row = new LinkedHashMap<>();
			resource.forEach((key, value) -> row.put(key.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(), value));
			return row;
		}).collect(Collectors.toList()));
		server.route(AC + "insertComponentAuth/v1", call -> {
			for (String id : Store.blank(call.dtoText(3)) ? new String[0] : call.dtoText(3).split(",")) {
				grant(store, id.trim(), call.dtoText(5), call.dtoText(4), call.dtoText(1), call.dtoText(2), call.dtoText(6), call.dtoText(7));
			}
			return null;
		});
		server.route(AC + "updateComponentResourceAuth/v1", call -> known(setGrant(store, call.dtoText(1), call.dtoText(2), call.dtoText(3)), call.dtoText(1)));
		server.route(AC + "insertSingleSetAuth/v1", call -> setMenus(store, List.of(call.dtoText(3)), call, call.dtoText(6)));
		server.route(AC + "insertBatchSetAuth/v1", call -> setMenus(store, subtree(store, call.dtoText(3)), call, call.dtoText(7)));
		server.route(AC + "insertByMB4/v1", call -> grant(store, call.dtoText(3), call.dtoText(2), call.dtoText(1), "1", "1", call.dtoText(4), call.dtoText(5)));
		server.route(AC + "deleteById/v1", call -> known(store.delete("SysAccesscontrol", call.text()) == null ? null : call.text(), call.text()));
		server.route(AC + "getSysAccesscontrolData/v1", call -> {
			ObjectNode filters = (ObjectNode) call.dto(3);
			filters.set("filter-EQ-RESOURCE_ID", filters.remove("filter-EQ-RESOURE_ID"));
			return page(granted(store, row -> passes(row, filters), filters.path("languageCode").asText("zh_CN")), call);
		});
		server.route(AC + "get4AuthObject/v1", call -> granted(store, row -> UserRoutes.matches(row, call.body), "zh_CN"));
		server.route("/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1", call -> {
			store.onChange.accept("SysAccesscontrol");
			return null;
		});

		server.route(CZ + "getMutilOrgTree/v1", call -> Store.sorted(store.where("SysOrg", "parentOrgId", "-1"), "orderBy").stream().findFirst()
				.map(top -> org(store, top, call.dtoText(1), "user".equals(call.dtoText(2)))).orElse(null));
		server.route(CZ + "getSysRole/v1", call -> picked(Store.sorted(store.rows("SysRole", role -> call.dtoText(3).equals(role.get("sysApplicationId"))
				&& (call.dto(5).asBoolean() || Objects.equals(call.dtoText(4), role.get("orgIdentity"))) && passes(role, call.dto(2))), "orderBy"), call.dto(1)));
		server.route(CZ + "getSysGroup/v1", call -> picked(named(store, "GROUP", call.dtoText(3), call.dtoText(5), call.dto(2)), call.dto(1)));
		server.route(CZ + "getSysPosition/v1", call -> picked(named(store, "POSITION", call.dtoText(3), call.dtoText(4), call.dto(2)), call.dto(1)));
	}

	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** The stored resource, else the menu's resource, else null. */
	private static Map<String, Object> resource(Store store, String id) {
		Map<String, Object> stored = store.row("SysResource", id), menu = store.row("SysMenu", id);
		return stored != null || menu == null ? stored : row("id", id, "type", "URL", "key", menu.get("code"),
				"value", menu.get("url"), "name", MenuRoutes.named(store, menu, "zh_CN").get("name"), "parentId", menu.get("parentId"),
				"orgIdentity", menu.get("orgIdentity"), "sysApplicationId", menu.get("sysApplicationId"));
	}

	/** Stores a component (merged into the stored one of its id). */
	private static Map<String, Object> component(Store store, Map<String, Object> component) {
		component.values().removeIf(Objects::isNull);
		component.putIfAbsent("type", "COMPONENT");
		return store.save("SysResource", component);
	}

	/** The components of the condition (t-type, t-parent_id; t-key in their key or name). */
	private static List<Map<String, Object>> resources(Store store, JsonNode condition) {
		String key = condition.path("t-key").asText(null);
		return store.rows("SysResource", row -> Objects.equals(condition.path("t-type").asText(), row.get("type"))
				&& Objects.equals(condition.path("t-parent_id").asText(), row.get("parentId")) && (Store.like(row, "key", key) || Store.like(row, "name", key)));
	}

	private static Map<String, Object> grantOf(Store store, Object resourceId, String targetType, String targetId) {
		return store.rows("SysAccesscontrol", grant -> Objects.equals(resourceId, grant.get("resourceId")) && Objects.equals(targetType, grant.get("targetType"))
				&& Objects.equals(targetId, grant.get("targetId"))).stream().findFirst().orElse(null);
	}

	/** Grants the resource to the grantee unless it has a grant on it already; answers the grant's id. */
	private static Object grant(Store store, String resourceId, String targetType, String targetId, String read, String write, String app, String org) {
		Map<String, Object> resource = resource(store, resourceId), grant = grantOf(store, resourceId, targetType, targetId);
		if (resource == null || !GRANTEES.containsKey(targetType)) {
			throw new Refusal("资源或授权对象类型不存在：" + resourceId + "/" + targetType);
		}
		return grant != null ? grant.get("id") : store.save("SysAccesscontrol", row("resourceId", resourceId, "resourceType", "URL".equals(resource.get("type")) ? "MENU" : "COMPONENT",
				"targetType", targetType, "targetId", targetId, "readGranted", read, "writeGranted", write, "sysApplicationId", app, "orgIdentity", org)).get("id");
	}

	private static Object setGrant(Store store, String id, String read, String write) {
		Map<String, Object> grant = store.row("SysAccesscontrol", id);
		if (grant != null) {
			store.save("SysAccesscontrol", row("id", id, "readGranted", read == null ? grant.get("readGranted") : read, "writeGranted", write == null ? grant.get("writeGranted") : write));
		}
		return grant == null ? null : id;
	}

	/** The id of the grant that was there; an unknown id is refused. */
	private static Object known(Object id, String asked) {
		if (id == null) {
			throw new Refusal("授权不存在：" + asked);
		}
		return id;
	}

	/** Grants the menus to the grantee (dto1 type, dto2 id) to read and write, or takes them away when dto4 (operType) is "0". */
	private static Object setMenus(Store store, List<String> menuIds, Call call, String org) {
		for (String menuId : menuIds) {
			Map<String, Object> grant = grantOf(store, menuId, call.dtoText(1), call.dtoText(2));
			if (!"0".equals(call.dtoText(4))) {
				grant(store, menuId, call.dtoText(1), call.dtoText(2), "1", "1", call.dtoText(5), org);
			} else if (grant != null) {
				store.delete("SysAccesscontrol", Store.text(grant.get("id")));
			}
		}
		return null;
	}

	/** The menu and the menus below it. */
	private static List<String> subtree(Store store, String menuId) {
		List<String> ids = new ArrayList<>(List.of(menuId));
		store.where("SysMenu", "parentId", menuId).forEach(child -> ids.addAll(subtree(store, Store.text(child.get("id")))));
		return ids;
	}

	/** The grants that pass the test, with the names of their resource and grantee. */
	private static List<Map<String, Object>> granted(Store store, java.util.function.Predicate<Map<String, Object>> test, String language) {
		return store.rows("SysAccesscontrol", test).stream().map(grant -> {
			Map<String, Object> row = new LinkedHashMap<>(grant), resource = resource(store, Store.text(grant.get("resourceId")));
			String[] grantee = GRANTEES.get(Store.text(grant.get("targetType")));
			Map<String, Object> target = grantee.length > 2 ? null : store.row(grantee[0], Store.text(grant.get("targetId")));
			row.put("resourceName", resource == null ? null : resource.get("name"));
			row.put("targetName", grantee.length > 2 ? UserRoutes.name(store, grantee[0], grantee[2], grant.get("targetId"), grantee[1], language)
					: target == null ? null : target.get(grantee[1]));
			return row;
		}).collect(Collectors.toList());
	}

	/**
	 * Whether the row passes the filters, keyed filter-OP-COLUMN (COLUMN in upper snake case) or
	 * filter_OP_column: each EQ on a column the row has, and one of the LIKEs when there are any.
	 */
	static boolean passes(Map<String, Object> row, JsonNode filters) {
		boolean likes = false, liked = false;
		for (Iterator<Map.Entry<String, JsonNode>> it = filters.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> filter = it.next();
			String[] key = filter.getKey().split("[-_]", 3);
			String value = filter.getValue().asText(null);
			if (key.length < 3 || !key[0].equals("filter") || Store.blank(value)) {
				continue;
			}
			String column = key[2];
			if (column.equals(column.toUpperCase())) {
				column = "";
				for (String part : key[2].toLowerCase().split("_")) {
					column += column.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1);
				}
			}
			if (key[1].equals("LIKE")) {
				likes = true;
				liked |= Store.like(row, column, value);
			} else if (row.containsKey(column) && !value.equals(Store.text(row.get(column)))) {
				return false;
			}
		}
		return !likes || liked;
	}

	/** One page of a grid: dto1 the page number, dto2 its size. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, Call call) {
		return row("entityCount", rows.size(), "entities", Store.page(rows, call.dto(1).asInt(1), call.dto(2).asInt(10)));
	}

	/** One page of a picker's list (page: pageNo, pageSize). */
	private static Map<String, Object> picked(List<Map<String, Object>> rows, JsonNode page) {
		return row("recordTotal", rows.size(), "dataList", Store.page(rows, page.path("pageNo").asInt(1), page.path("pageSize").asInt(10)));
	}

	/** The groups or positions of the org, named in the language, that pass the filters, in their order. */
	private static List<Map<String, Object>> named(Store store, String type, String language, String org, JsonNode filters) {
		String[] grantee = GRANTEES.get(type);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : Store.sorted(store.where(grantee[0].replace("Tl", ""), "orgIdentity", org), "orderBy")) {
			Map<String, Object> named = new LinkedHashMap<>(row);
			named.put(grantee[1], UserRoutes.name(store, grantee[0], grantee[2], row.get("id"), grantee[1], language));
			if (passes(named, filters)) {
				rows.add(named);
			}
		}
		return rows;
	}

	/** The org as a tree node: its sub-orgs, then its top depts. */
	private static Map<String, Object> org(Store store, Map<String, Object> org, String language, boolean users) {
		List<Object> children = new ArrayList<>();
		Store.sorted(store.where("SysOrg", "parentOrgId", org.get("id")), "orderBy").forEach(sub -> children.add(org(store, sub, language, users)));
		Store.sorted(store.rows("SysDept", dept -> org.get("id").equals(dept.get("orgId")) && "-1".equals(dept.get("parentDeptId"))), "orderBy")
				.forEach(dept -> children.add(dept(store, dept, language, users)));
		return node(org.get("id"), UserRoutes.name(store, "SysOrgTl", "sysOrgId", org.get("id"), "orgName", language), "org", children);
	}

	/** The dept as a tree node: the depts below it, then (when users) its users. */
	private static Map<String, Object> dept(Store store, Map<String, Object> dept, String language, boolean users) {
		List<Object> children = new ArrayList<>();
		Store.sorted(store.where("SysDept", "parentDeptId", dept.get("id")), "orderBy").forEach(sub -> children.add(dept(store, sub, language, users)));
		for (Map<String, Object> place : users ? store.where("SysUserDeptPosition", "deptId", dept.get("id")) : List.<Map<String, Object>>of()) {
			Map<String, Object> user = store.row("SysUser", Store.text(place.get("userId")));
			if (user != null) {
				children.add(node(user.get("id"), user.get("name"), "user", List.of()));
			}
		}
		return node(dept.get("id"), UserRoutes.name(store, "SysDeptTl", "sysDeptId", dept.get("id"), "deptName", language), "dept", children);
	}

	private static Map<String, Object> node(Object id, Object text, String nodeType, List<Object> children) {
		return row("id", id, "text", text, "state", "open", "attributes", row("nodeType", nodeType), "children", children);
	}

	/** Writes the menu lists that BaseCacheManager reads: per application, the menus under each parent, named, with hasChild. */
	static void publishMenus(Store store, Jedis jedis) {
		Map<String, Map<String, List<Map<String, Object>>>> caches = new LinkedHashMap<>();
		for (Map<String, Object> menu : Store.sorted(store.rows("SysMenu"), "orderBy")) {
			Map<String, Object> row = MenuRoutes.named(store, menu, "zh_CN");
			row.put("hasChild", !store.where("SysMenu", "parentId", menu.get("id")).isEmpty());
			caches.computeIfAbsent("platform6.cache." + menu.get("sysApplicationId"), app -> new LinkedHashMap<>())
					.computeIfAbsent("PLATFORM6_MENU_MENU_" + menu.get("parentId"), key -> new ArrayList<>()).add(row);
		}
		caches.forEach((cache, lists) -> {
			jedis.del(cache);
			lists.forEach((key, menus) -> {
				try {
					jedis.hset(cache, key, StubServer.JSON.writeValueAsString(menus));
				} catch (JsonProcessingException e) {
					throw new IllegalStateException(e);
				}
			});
		});
	}
}
