package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Call;

/**
 * STAND-IN routes of the backend's selection popups: the org/dept/user tree nodes ({id, text,
 * iconCls, state, attributes: {nodeType, ...}, children}; a virtual root has id "1"), the history
 * of chosen users, depts and orgs, the tree search by user or dept name, the users of a dept, and
 * the grids of roles, groups and positions to pick from ({dataList, recordTotal}).
 */
class SelectionRoutes {

	private static final String CSJ = "/api/platform6/commonselectionjsp/CommonSelectionJsp/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(CSJ + "getMutilOrgTree/v1", call -> node("1", null, "root", "open", orgs(store, "-1", call.dtoText(1), true)));
		server.route("/api/platform6/commonpopup/OrgDeptSelection/getAllOrgWithCache/v1", call -> {
			List<Map<String, Object>> orgs = orgs(store, "-1", "zh_CN", false);
			return orgs.size() == 1 ? orgs.get(0) : node("1", null, "root", "open", orgs);
		});
		server.route(CSJ + "getHistoryUsersByUserIds/v1", call -> history(store, call, "SysUser", user -> user(store, user, chiefDept(store, user.get("id")), call.dtoText(3))));
		server.route(CSJ + "getHistoryDeptsByDeptIds/v1", call -> history(store, call, "SysDept", dept -> dept(store, dept, call.dtoText(3))));
		server.route(CSJ + "getHistoryOrgsByOrgIds/v1", call -> history(store, call, "SysOrg", org -> org(store, org, call.dtoText(3))));
		server.route(CSJ + "getCurrentOrg/v1", call -> StubServer.JSON.writeValueAsString(org(store, store.row("SysOrg", call.dtoText(3)), call.dtoText(1))));
		server.route(CSJ + "getSysDeptsByOrgId/v1", call -> StubServer.JSON.writeValueAsString(depts(store, call.dtoText(3), true, call.dtoText(1))));
		server.route(CSJ + "getSysDeptsByParentId/v1", call -> StubServer.JSON.writeValueAsString(depts(store, call.dtoText(3), false, call.dtoText(1))));
		server.route(CSJ + "getSysUsersByDeptId/v1", call -> {
			List<Map<String, Object>> users = users(store, List.of(call.dtoText(3)), call.dtoText(1));
			if (call.dto(4).has("checkedFlag")) {
				users.forEach(user -> user.put("checked", Boolean.parseBoolean(call.dto(4).path("checkedFlag").asText())));
			}
			return StubServer.JSON.writeValueAsString(users);
		});
		server.route(CSJ + "getAllUsersByDeptId/v1", call -> users(store, "Y".equals(call.dto(2).path("displaySubDeptUser").asText())
				? store.rows("SysDept", dept -> OrgRoutes.within(store, Store.text(dept.get("id")), call.dtoText(1))).stream().map(dept -> Store.text(dept.get("id"))).collect(Collectors.toList())
				: List.of(call.dtoText(1)), call.dtoText(3)));
		server.route(CSJ + "getMultipleOrgTreeQueryResult/v1", call -> found(store, call.dtoText(1), call.dto(2)));
		server.route(CSJ + "getUserDeptQueryResult/v1", call -> children(found(store, call.dtoText(1), call.dto(3))).stream()
				.filter(org -> org.get("id").equals(call.dtoText(2))).findFirst().orElse(org(store, store.row("SysOrg", call.dtoText(2)), call.dtoText(1))));

		server.route(CSJ + "getSysRoleWithOrg/v1", call -> grid(store.rows("SysRole", role -> "1".equals(role.get("validFlag"))
				&& ("0".equals(role.get("usageModifier")) || Objects.equals(call.dtoText(3), role.get("sysApplicationId")))), call.dto(1), call.dto(4), call.dtoText(2), "roleName", "roleCode"));
		server.route(CSJ + "getSysGroup/v1", call -> grid(store.rows("SysGroup", group -> "1".equals(group.get("type")) && (Store.blank(call.dto(2).path("filter_EQ_applicationId").asText(null))
				|| call.dto(2).path("filter_EQ_applicationId").asText().equals(group.get("sysApplicationId")))).stream()
				.map(group -> named(store, group, "SysGroupTl", "sysGroupId", call.dtoText(3), "groupName", "groupDesc")).collect(Collectors.toList()),
				call.dto(1), call.dto(2).path("multipleOrg"), call.dto(2).path("filter_LIKE_groupName").asText(), "groupName", "groupDesc"));
		server.route(CSJ + "getSysPosition/v1", call -> grid(store.rows("SysPosition").stream()
				.map(position -> named(store, position, "SysPositionTl", "sysPositionId", call.dtoText(3), "positionName", "positionDesc")).collect(Collectors.toList()),
				call.dto(1), call.dto(2).path("multipleOrg"), call.dto(2).path("filter_LIKE_positionName").asText(), "positionName", "positionDesc", "positionCode"));
	}

	/** A tree node; its attributes hold the node type. */
	private static Map<String, Object> node(Object id, Object text, String nodeType, String state, List<Map<String, Object>> children) {
		Map<String, Object> node = new LinkedHashMap<>();
		Map<String, String> attributes = new LinkedHashMap<>();
		attributes.put("nodeType", nodeType);
		node.put("id", id);
		node.put("text", text);
		node.put("iconCls", "icon-" + nodeType);
		node.put("state", state);
		node.put("attributes", attributes);
		node.put("children", children);
		return node;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> attributes(Map<String, Object> node) {
		return (Map<String, String>) node.get("attributes");
	}

	private static Map<String, Object> org(Store store, Map<String, Object> org, String language) {
		if (org == null) {
			throw new StubServer.Refusal("组织不存在");
		}
		return node(org.get("id"), UserRoutes.name(store, "SysOrgTl", "sysOrgId", org.get("id"), "orgName", language), "org", "closed", new ArrayList<>());
	}

	private static Map<String, Object> dept(Store store, Map<String, Object> dept, String language) {
		Map<String, Object> node = node(dept.get("id"), UserRoutes.name(store, "SysDeptTl", "sysDeptId", dept.get("id"), "deptName", language), "dept", "closed", new ArrayList<>());
		attributes(node).put("orgId", Store.text(dept.get("orgId")));
		return node;
	}

	/** The user's node as one of the dept's users. */
	private static Map<String, Object> user(Store store, Map<String, Object> user, Object deptId, String language) {
		Map<String, Object> node = node(user.get("id"), user.get("name"), "user", null, new ArrayList<>());
		attributes(node).put("loginName", Store.text(user.get("loginName")));
		attributes(node).put("userNo", Store.text(user.get("no")));
		attributes(node).put("deptId", Store.text(deptId));
		attributes(node).put("deptName", Store.text(UserRoutes.name(store, "SysDeptTl", "sysDeptId", deptId, "deptName", language)));
		return node;
	}

	private static Object chiefDept(Store store, Object userId) {
		Map<String, Object> place = LoginRoutes.chiefDept(store, Store.text(userId));
		return place == null ? null : place.get("deptId");
	}

	/** The nodes of the orgs under the parent, each over the orgs under it and, when asked, its top depts. */
	private static List<Map<String, Object>> orgs(Store store, String parentId, String language, boolean withDepts) {
		return Store.sorted(store.where("SysOrg", "parentOrgId", parentId), "orderBy").stream().map(row -> {
			Map<String, Object> org = org(store, row, language);
			List<Map<String, Object>> children = orgs(store, Store.text(row.get("id")), language, withDepts);
			if (withDepts) {
				children.addAll(depts(store, Store.text(row.get("id")), true, language));
			}
			org.put("children", children);
			return org;
		}).collect(Collectors.toList());
	}

	/** The nodes of the top depts of the org, or of the depts under the dept. */
	private static List<Map<String, Object>> depts(Store store, String id, boolean ofOrg, String language) {
		return Store.sorted(store.rows("SysDept", dept -> ofOrg ? "-1".equals(dept.get("parentDeptId")) && id.equals(dept.get("orgId")) : id.equals(dept.get("parentDeptId"))),
				"orderBy").stream().map(dept -> dept(store, dept, language)).collect(Collectors.toList());
	}

	/** The nodes of the users placed in the depts. */
	private static List<Map<String, Object>> users(Store store, List<String> deptIds, String language) {
		List<Map<String, Object>> users = new ArrayList<>();
		for (String deptId : deptIds) {
			for (Map<String, Object> user : Store.sorted(store.rows("SysUser", user -> !store.rows("SysUserDeptPosition",
					place -> user.get("id").equals(place.get("userId")) && deptId.equals(place.get("deptId"))).isEmpty()), "orderBy")) {
				users.add(user(store, user, deptId, language));
			}
		}
		return users;
	}

	/** The nodes of the table's rows of the ids (dto1, split at dto2) as JSON objects joined by commas, without brackets. */
	private static String history(Store store, Call call, String table, Function<Map<String, Object>, Map<String, Object>> node) throws Exception {
		String array = StubServer.JSON.writeValueAsString(Arrays.stream(call.dtoText(1).split(call.dtoText(2))).map(id -> store.row(table, id.trim()))
				.filter(Objects::nonNull).map(node).collect(Collectors.toList()));
		return array.substring(1, array.length() - 1);
	}

	/**
	 * The search of the tree: the users whose name has filter_LIKE_name (selectType user), or the
	 * depts whose name or description has filter_LIKE_deptName, under the depts and orgs above them
	 * (opened), in a virtual root.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> found(Store store, String language, JsonNode parameter) {
		Map<String, Object> root = node("1", null, "root", "open", new ArrayList<>());
		Map<String, Map<String, Object>> made = new LinkedHashMap<>();
		boolean users = "user".equals(parameter.path("selectType").asText());
		String keyword = parameter.path(users ? "filter_LIKE_name" : "filter_LIKE_deptName").asText();
		List<Object[]> hits = new ArrayList<>();
		if (users) {
			for (Map<String, Object> place : store.rows("SysUserDeptPosition")) {
				Map<String, Object> user = store.row("SysUser", Store.text(place.get("userId")));
				if (user != null && Store.like(user, "name", keyword)) {
					hits.add(new Object[] {place.get("deptId"), user(store, user, place.get("deptId"), language)});
				}
			}
		} else {
			store.rows("SysDeptTl", tl -> language.equals(tl.get("sysLanguageCode")) && (Store.like(tl, "deptName", keyword) || Store.like(tl, "deptDesc", keyword)))
					.forEach(tl -> hits.add(new Object[] {tl.get("sysDeptId"), null}));
		}
		for (Object[] hit : hits) {
			List<Map<String, Object>> path = new ArrayList<>();
			for (Map<String, Object> dept = store.row("SysDept", Store.text(hit[0])); dept != null; dept = store.row("SysDept", Store.text(dept.get("parentDeptId")))) {
				path.add(0, dept(store, dept, language));
			}
			if (path.isEmpty()) {
				continue;
			}
			path.add(0, org(store, store.row("SysOrg", attributes(path.get(0)).get("orgId")), language));
			if (hit[1] != null) {
				path.add((Map<String, Object>) hit[1]);
			}
			Map<String, Object> parent = root;
			for (Map<String, Object> node : path) {
				Map<String, Object> above = parent;
				parent.put("state", "open");
				parent = made.computeIfAbsent(above.get("id") + "/" + node.get("id"), key -> {
					children(above).add(node);
					return node;
				});
			}
		}
		return root;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> children(Map<String, Object> node) {
		return (List<Map<String, Object>>) node.get("children");
	}

	/** A copy of the row with the fields of its translation (Tl row) in the language. */
	static Map<String, Object> named(Store store, Map<String, Object> row, String table, String owner, String language, String... fields) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		for (String field : fields) {
			copy.put(field, UserRoutes.name(store, table, owner, row.get("id"), field, language));
		}
		return copy;
	}

	/**
	 * One page ({pageNo, pageSize}) of the rows of the orgs (all when orgIds is no array) that have
	 * the keyword in one of the fields: {dataList, recordTotal}.
	 */
	static Map<String, Object> grid(List<Map<String, Object>> rows, JsonNode page, JsonNode orgIds, String keyword, String... fields) {
		List<?> orgs = orgIds.isArray() ? StubServer.JSON.convertValue(orgIds, List.class) : null;
		rows.removeIf(row -> orgs != null && !orgs.contains(row.get("orgIdentity")) || Arrays.stream(fields).noneMatch(field -> Store.like(row, field, keyword)));
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("recordTotal", rows.size());
		answer.put("dataList", Store.page(Store.sorted(rows, "orderBy"), page.path("pageNo").asInt(1), page.path("pageSize").asInt(10)));
		return answer;
	}
}
