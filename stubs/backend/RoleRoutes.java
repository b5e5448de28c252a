package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's role services: the roles (unique code and name within their
 * application), the users of a role, and the three-officer roles (the fixed roles; the fixed
 * administrator role is switched off by stopAdmin).
 */
class RoleRoutes {

	static final String R = UserRoutes.P + "SysRole/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(R + "getSanYuanRole/{}/v1", call -> Store.sorted(store.rows("SysRole", role -> role.get("fixedOrder") != null
				&& ("true".equals(call.vars.get(0)) || !"1".equals(Store.text(role.get("fixedOrder"))))), "fixedOrder"));
		server.route(R + "getNotSanYuanUser/{}/{}/v1", call -> store.rows("SysUser",
				user -> !member(store, user.get("id"), call.vars.get(0)) && inOrg(store, user, call.vars.get(1))));
		server.route(R + "getSanYuanUser/{}/{}/v1", call -> LookupRoutes.page(store.rows("SysUser", user -> member(store, user.get("id"), call.vars.get(0))
				&& inOrg(store, user, call.vars.get(1)) && (Store.like(user, "name", call.dtoText(2)) || Store.like(user, "loginName", call.dtoText(2)))),
				call.dto(1), StubServer.JSON.createObjectNode()));
		server.route(R + "stopAdmin/v1", call -> {
			Map<String, Object> admin = store.first("SysRole", "fixedOrder", 1);
			if (admin == null) {
				throw new Refusal("管理员角色不存在");
			}
			admin.put("validFlag", "0");
			store.save("SysRole", admin);
			return null;
		});

		server.route(R + "insertOrUpdateSysRoleJSP/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> role = merged(store, "SysRole", node);
				for (String field : new String[] {"roleCode", "roleName"}) {
					Map<String, Object> same = role(store, field, role.get(field), role.get("sysApplicationId"));
					if (Store.blank(role.get(field)) || same != null && !same.get("id").equals(role.get("id"))) {
						throw new Refusal(Store.blank(role.get(field)) ? "角色编码和名称不能为空" : role.get(field) + " 已存在");
					}
				}
				role.putIfAbsent("orgIdentity", call.dtoText(2));
				role.putIfAbsent("validFlag", "1");
				store.save("SysRole", role);
			}
			return null;
		});
		server.route(R + "deleteSysRoles/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> role = store.row("SysRole", node.path("id").asText());
				if (role != null && role.get("fixedOrder") != null) {
					throw new Refusal("固定角色不能删除");
				}
				store.delete("SysRole", node.path("id").asText());
				store.deleteWhere("SysUserRole", "sysRoleId", node.path("id").asText());
			}
			return null;
		});
		server.route(R + "getPageList/v1", call -> UserRoutes.paging(filtered(Store.sorted(store.rows("SysRole",
				role -> Objects.equals(call.dtoText(3), role.get("orgIdentity"))), "orderBy").stream().map(role -> {
					Map<String, Object> row = new LinkedHashMap<>(role);
					Map<String, Object> app = store.row("SysApplication", Store.text(role.get("sysApplicationId")));
					row.put("sysApplicationName", app == null ? null : app.get("applicationName"));
					return row;
				}).collect(Collectors.toList()), call.dto(2)), call.dto(1)));
		server.route(R + "getAllList/v1", call -> store.rows("SysRole"));
		server.route(R + "checkPropertyValid/v1", call -> {
			Map<String, Object> same = role(store, call.dtoText(1), call.dtoText(2), call.dto(3).path("applicationId").asText());
			return same == null ? null : same.get("id");
		});

		server.route(R + "getSysUserListByRoldIdAndPage/v1", call -> UserRoutes.paging(filtered(store.rows("SysUser",
				user -> member(store, user.get("id"), call.dto(2).path("roleId").asText())), call.dto(2)), call.dto(1)));
		server.route(R + "insertUserRole/v1", call -> {
			for (String userId : call.body.path("userId").asText().split(",")) {
				for (String roleId : call.body.path("roleIds").asText().split(",")) {
					if (store.row("SysUser", userId) == null || store.row("SysRole", roleId) == null) {
						throw new Refusal("用户或角色不存在");
					}
					if (!member(store, userId, roleId)) {
						Map<String, Object> link = new LinkedHashMap<>();
						link.put("sysUserId", userId);
						link.put("sysRoleId", roleId);
						link.put("orgIdentity", call.body.path("orgId").asText());
						link.put("sysApplicationId", call.body.path("applicationId").asText());
						store.save("SysUserRole", link);
					}
				}
			}
			return null;
		});
		server.route(R + "deleteUserRolesJSP/v1", call -> {
			for (JsonNode user : call.dto(1)) {
				store.rows("SysUserRole", link -> user.path("id").asText().equals(link.get("sysUserId")) && call.dtoText(2).equals(link.get("sysRoleId")))
						.forEach(link -> store.delete("SysUserRole", Store.text(link.get("id"))));
			}
			return null;
		});
	}

	/** The role of the application whose field has the value, or null. */
	private static Map<String, Object> role(Store store, String field, Object value, Object appId) {
		List<Map<String, Object>> found = store.rows("SysRole", role -> value != null && Store.text(value).equals(Store.text(role.get(field)))
				&& Objects.equals(Store.text(appId), Store.text(role.get("sysApplicationId"))));
		return found.isEmpty() ? null : found.get(0);
	}

	/** True when the user holds the role (of the id). */
	private static boolean member(Store store, Object userId, String roleId) {
		return !store.rows("SysUserRole", link -> Objects.equals(userId, link.get("sysUserId")) && roleId.equals(link.get("sysRoleId"))).isEmpty();
	}

	/** True when one of the user's depts (its dept, the depts it has a place in) belongs to the org. */
	private static boolean inOrg(Store store, Map<String, Object> user, String org) {
		List<Object> depts = store.where("SysUserDeptPosition", "userId", user.get("id")).stream().map(place -> place.get("deptId")).collect(Collectors.toList());
		depts.add(user.get("deptId"));
		return depts.stream().map(id -> store.row("SysDept", Store.text(id))).anyMatch(dept -> dept != null && org.equals(dept.get("orgIdentity")));
	}

	/** The body's row (without its null fields) over the stored row of its id, if any. */
	static Map<String, Object> merged(Store store, String table, JsonNode node) {
		Map<String, Object> row = LookupRoutes.given(node);
		Map<String, Object> stored = store.row(table, Store.text(row.get("id")));
		if (stored != null) {
			stored.forEach(row::putIfAbsent);
		}
		return row;
	}

	/**
	 * The rows that pass the grid's filters: keys "filter_EQ_field" (equal) or "filter_LIKE_field"
	 * (contains, ignoring case); other keys and blank values filter nothing.
	 */
	static List<Map<String, Object>> filtered(List<Map<String, Object>> rows, JsonNode filters) {
		filters.fields().forEachRemaining(filter -> {
			String[] parts = filter.getKey().split("_", 3);
			String value = filter.getValue().asText();
			if (parts.length == 3 && parts[0].equals("filter") && !Store.blank(value)) {
				rows.removeIf(row -> parts[1].equals("EQ") ? !value.equals(Store.text(row.get(parts[2]))) : !Store.like(row, parts[2], value));
			}
		});
		return rows;
	}
}
