package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Call;
import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's user services: users, their depts and positions, their roles,
 * the lock log, password changes and the relations between users. A new user's password is
 * {@value #INITIAL_PASSWORD}.
 */
class UserRoutes {

	static final String P = "/api/platform6/sysorguser/", INITIAL_PASSWORD = "123456";

	/** The unique user fields: check operation, its body key, the field, its label. */
	private static final String[][] UNIQUE = {{"checkLoginName", "loginName", "loginName", "用户登录名"},
			{"checkUserCode", "value", "no", "用户编码"}, {"checkUnitCode", "value", "unitCode", "统一集团编码"}};

	static void register(StubServer server) {
		Store store = server.store;
		for (String[] unique : UNIQUE) {
			StubServer.Route check = call -> taken(store, unique[2], call.body.path(unique[1]).asText(""), call.body.path("id").asText(null),
					unique[2].equals("no") ? unique[3] : null);
			server.route(P + "SysUser/" + unique[0] + "/v1", check);
			server.route(P + "SysUser/" + unique[0] + "ById/v1", check);
		}
		server.route(P + "SysUser/insertSysUserVo/v1", call -> {
			Map<String, Object> user = checkedUser(store, call.dto(1));
			if (store.row("SysUser", Store.text(user.get("id"))) != null) {
				throw new Refusal("用户已存在");
			}
			user.put("sysApplicationId", call.dtoText(2));
			store.save("SysUser", user);
			if (!Store.blank(user.get("deptId"))) {
				Map<String, Object> place = new LinkedHashMap<>();
				place.put("userId", user.get("id"));
				place.put("deptId", user.get("deptId"));
				place.put("isChiefDept", "1");
				place.put("isManager", user.get("isManager"));
				store.save("SysUserDeptPosition", place);
			}
			password(store, Store.text(user.get("id")), INITIAL_PASSWORD);
			return null;
		});
		server.route(P + "SysUser/updateSysUserVo/v1", call -> {
			Map<String, Object> user = checkedUser(store, call.dto(1));
			if (store.row("SysUser", Store.text(user.get("id"))) == null) {
				throw new Refusal("用户不存在");
			}
			store.save("SysUser", user);
			return true;
		});
		server.route(P + "SysUser/addKeyValue/v1", call -> {
			Map<String, Object> entry = new LinkedHashMap<>();
			entry.put("id", call.body.path("string").asText());
			entry.put("value", call.body.path("string2").asText());
			store.save("SysKeyValue", entry);
			return null;
		});
		server.route(P + "SysUser/getSysUserVoById/v1", call -> {
			Map<String, Object> user = store.row("SysUser", call.dto(1).path("id").asText());
			return user == null ? null : LoginRoutes.withDept(store, user);
		});
		server.route(P + "SysUser/sysuserlocklog/getUser/v1", call -> store.row("SysUser", call.text()));
		server.route(P + "SysUser/doCheckResourceUser/v1", call -> {
			Set<String> columns = store.rows("SysUser").stream().flatMap(row -> row.keySet().stream()).collect(Collectors.toSet());
			List<Map<String, Object>> users = store.rows("SysUser", row -> {
				for (Map.Entry<String, Object> filter : Call.row(call.dto(2)).entrySet()) {
					String value = Store.text(filter.getValue());
					if (Store.blank(value) || !columns.contains(filter.getKey()) && !filter.getKey().equals("deptId")) {
						continue;
					}
					if (filter.getKey().equals("deptId") ? store.rows("SysUserDeptPosition",
							place -> row.get("id").equals(place.get("userId")) && value.equals(place.get("deptId"))).isEmpty()
							: !Store.like(row, filter.getKey(), value)) {
						return false;
					}
				}
				return true;
			});
			return paging(Store.sorted(users, "orderBy"), call.dto(1));
		});
		server.route(P + "SysUser/deleteOperations/v1", call -> {
			for (int i = 0; i < call.dto(1).size(); i++) {
				String userId = call.dto(1).get(i).asText(), deptId = call.dto(2).path(i).asText();
				for (Map<String, Object> place : store.where("SysUserDeptPosition", "userId", userId)) {
					if (Store.blank(deptId) || deptId.equals(place.get("deptId"))) {
						store.delete("SysUserDeptPosition", Store.text(place.get("id")));
					}
				}
				if (store.where("SysUserDeptPosition", "userId", userId).isEmpty()) {
					store.delete("SysUser", userId);
					store.delete("SysUserPassword", userId);
					store.deleteWhere("SysUserRole", "sysUserId", userId);
					store.deleteWhere("SysUserGroup", "sysUserId", userId);
					store.deleteWhere("SysUserLimitIp", "userLimitUserId", userId);
				}
			}
			return null;
		});
		server.route(P + "SysUser/sysuserlocklog/getData/v1", call -> {
			JsonNode paging = call.dto(2).path("pageParameter");
			List<Map<String, Object>> entries = store.rows("SysUserLockLog", row -> matches(row, call.dto(1)));
			Map<String, Object> parameter = new LinkedHashMap<>();
			parameter.put("page", paging.path("page").asInt(1));
			parameter.put("rows", paging.path("rows").asInt(10));
			parameter.put("totalCount", entries.size());
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("result", Store.page(entries, paging.path("page").asInt(1), paging.path("rows").asInt(10)));
			answer.put("pageParameter", parameter);
			return answer;
		});

		server.route(P + "SysUserDeptPosition/getDeptListInfoByUserId/v1", call -> {
			String language = call.dto(2).path("currentLanguageCode").asText();
			return store.where("SysUserDeptPosition", "userId", call.dtoText(1)).stream().map(place -> {
				Map<String, Object> row = new LinkedHashMap<>(place);
				row.put("deptName", name(store, "SysDeptTl", "sysDeptId", place.get("deptId"), "deptName", language));
				row.put("positionName", name(store, "SysPositionTl", "sysPositionId", place.get("positionId"), "positionName", language));
				return row;
			}).collect(Collectors.toList());
		});
		server.route(P + "SysUserDeptPosition/insertOrUpdateSysUserDeptPosition/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> place = Call.row(node);
				place.values().removeIf(Objects::isNull);
				if (Store.blank(place.get("deptId"))) {
					throw new Refusal("部门不能为空");
				}
				place.put("userId", call.dtoText(2));
				place = store.save("SysUserDeptPosition", place);
				for (Map<String, Object> other : store.where("SysUserDeptPosition", "userId", call.dtoText(2))) {
					if ("1".equals(place.get("isChiefDept")) && other != place) {
						other.put("isChiefDept", "0");
						store.save("SysUserDeptPosition", other);
					}
				}
			}
			return true;
		});
		server.route(P + "SysUserDeptPosition/deleteSysUserDeptPosition/v1", call -> store.delete("SysUserDeptPosition", call.dtoText(1)));

		server.route(P + "SysRole/getSysRoleListBySysUserId/v1", call -> store.where("SysUserRole", "sysUserId", call.body.path("sysUserId").asText())
				.stream().map(link -> {
					Map<String, Object> role = store.row("SysRole", Store.text(link.get("sysRoleId")));
					Map<String, String> row = new LinkedHashMap<>();
					row.put("ID", Store.text(link.get("id")));
					row.put("SYS_ROLE_ID", Store.text(link.get("sysRoleId")));
					row.put("ROLE_NAME", role == null ? null : Store.text(role.get("roleName")));
					row.put("ROLE_TYPE", role == null ? null : Store.text(role.get("roleType")));
					row.put("VALID_FLAG", role == null ? null : Store.text(role.get("validFlag")));
					return row;
				}).collect(Collectors.toList()));
		server.route(P + "SysRole/insertOrUpdateUserRole/v1", call -> {
			for (String roleId : call.body.path("roleIds").asText().split(",")) {
				if (store.row("SysRole", roleId.trim()) == null) {
					throw new Refusal("角色不存在：" + roleId);
				}
				if (links(store, call.body.path("userId").asText(), roleId.trim(), call.body.path("applicationId").asText()).isEmpty()) {
					Map<String, Object> link = new LinkedHashMap<>();
					link.put("sysUserId", call.body.path("userId").asText());
					link.put("sysRoleId", roleId.trim());
					link.put("orgIdentity", call.body.path("orgIdentity").asText());
					link.put("sysApplicationId", call.body.path("applicationId").asText());
					store.save("SysUserRole", link);
				}
			}
			return null;
		});
		server.route(P + "SysRole/deleteUserRole/v1", call -> {
			links(store, call.body.path("userId").asText(), call.body.path("roleId").asText(), call.body.path("applicationId").asText())
					.forEach(link -> store.delete("SysUserRole", Store.text(link.get("id"))));
			return null;
		});

		server.route("/api/platform6/syspassword/SysPassword/changePassword/v1", call -> {
			Map<String, Object> stored = store.row("SysUserPassword", call.body.path("userId").asText());
			if (stored == null || !stored.get("password").equals(LoginRoutes.sha256(call.body.path("oldPassword").asText()))) {
				throw new Refusal("原密码错误");
			}
			return changed(store, call);
		});
		server.route("/api/platform6/syspassword/SysPassword/modifyPassword/v1", call -> changed(store, call));

		server.route(P + "SysUserRelation/getAllSysUserRelationVo/v1", call -> relations(store, row -> true));
		server.route(P + "SysUserRelation/getAllSysUserRelationVoByPage/v1", call -> paging(relations(store,
				row -> call.dtoText(5).equals(row.get("orgIdentity")) && matches(row, call.dto(2))), call.dto(1)));
		server.route(P + "SysUserRelation/changeValidFlag/v1", call -> {
			knownRelations(store, call.dtoText(1));
			for (String id : call.dtoText(1).split(",")) {
				Map<String, Object> relation = store.row("SysUserRelation", id);
				if (relation != null) {
					relation.put("validFlag", call.dtoText(2));
					store.save("SysUserRelation", relation);
				}
			}
			return null;
		});
		server.route(P + "SysUserRelation/deleteUserRelation/v1", call -> {
			knownRelations(store, call.dtoText(1));
			for (String id : call.dtoText(1).split(",")) {
				store.delete("SysUserRelation", id);
			}
			return null;
		});
		server.route(P + "SysUserRelation/insertOrUpdateSysUserRelationJSP/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> relation = Call.row(node);
				relation.values().removeIf(Objects::isNull);
				relation.keySet().removeIf(key -> key.endsWith("Name"));
				if (Store.blank(relation.get("user1Id")) || Store.blank(relation.get("user2Id")) || Store.blank(relation.get("relation"))) {
					throw new Refusal("人员和关系不能为空");
				}
				relation.put("orgIdentity", call.dto(2).path("currentOrgId").asText());
				relation.putIfAbsent("validFlag", "1");
				store.save("SysUserRelation", relation);
			}
			return null;
		});
	}

	/** True when another user than the one of the id has the value in the field; a blank value is free, or refused when the label is given. */
	static boolean taken(Store store, String field, String value, String id, String label) {
		if (Store.blank(value)) {
			if (label != null) {
				throw new Refusal(label + "不能为空");
			}
			return false;
		}
		return !store.rows("SysUser", row -> value.equals(row.get(field)) && !row.get("id").equals(id)).isEmpty();
	}

	/** The user to store (without its unset fields), refused when a unique field is blank or taken. */
	private static Map<String, Object> checkedUser(Store store, JsonNode node) {
		Map<String, Object> user = Call.row(node);
		user.values().removeIf(Objects::isNull);
		for (String[] unique : UNIQUE) {
			if (taken(store, unique[2], Store.text(user.get(unique[2])), Store.text(user.get("id")), unique[2].equals("unitCode") ? null : unique[3])) {
				throw new Refusal(unique[3] + "【" + user.get(unique[2]) + "】已存在");
			}
		}
		return user;
	}

	/** True when the row has the value of every filter that has one. */
	static boolean matches(Map<String, Object> row, JsonNode filters) {
		for (Map.Entry<String, Object> filter : Call.row(filters).entrySet()) {
			if (!Store.blank(filter.getValue()) && !Store.text(filter.getValue()).equals(Store.text(row.get(filter.getKey())))) {
				return false;
			}
		}
		return true;
	}

	/** One page of the rows as a Paging: the page asked for (pageNo, pageSize; size 0 for all), the rows and their count. */
	static Map<String, Object> paging(List<Map<String, Object>> rows, JsonNode asked) {
		Map<String, Object> paging = Call.row(asked);
		paging.put("totalCount", rows.size());
		paging.put("result", Store.page(rows, asked.path("pageNo").asInt(1), asked.path("pageSize").asInt(10)));
		return paging;
	}

	/** The name of an owner in a *Tl table in the language, else in any. */
	static Object name(Store store, String table, String owner, Object ownerId, String field, String language) {
		List<Map<String, Object>> names = store.where(table, owner, ownerId);
		names.sort((a, b) -> Boolean.compare(!language.equals(a.get("sysLanguageCode")), !language.equals(b.get("sysLanguageCode"))));
		return names.isEmpty() ? null : names.get(0).get(field);
	}

	private static List<Map<String, Object>> links(Store store, String userId, String roleId, String appId) {
		return store.rows("SysUserRole", link -> userId.equals(link.get("sysUserId")) && roleId.equals(link.get("sysRoleId")) && appId.equals(link.get("sysApplicationId")));
	}

	private static void password(Store store, String userId, String password) {
		Map<String, Object> secret = new LinkedHashMap<>();
		secret.put("id", userId);
		secret.put("password", LoginRoutes.sha256(password));
		store.save("SysUserPassword", secret);
	}

	/** Stores the new password of the user of the change. */
	private static Map<String, String> changed(Store store, Call call) {
		Map<String, Object> user = store.row("SysUser", call.body.path("userId").asText());
		if (user == null) {
			throw new Refusal("用户不存在");
		}
		if (Store.blank(call.body.path("newPassword").asText())) {
			throw new Refusal("新密码不能为空");
		}
		password(store, Store.text(user.get("id")), call.body.path("newPassword").asText());
		user.put("lastPasswordDate", System.currentTimeMillis());
		store.save("SysUser", user);
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("s", "密码修改成功");
		return answer;
	}

	/** Refuses the ids (comma separated) when one of them is no stored relation. */
	private static void knownRelations(Store store, String ids) {
		for (String id : ids.split(",")) {
			store.existing("SysUserRelation", id);
		}
	}

	/** The relations that pass the test, with the names of their users. */
	private static List<Map<String, Object>> relations(Store store, java.util.function.Predicate<Map<String, Object>> test) {
		return store.rows("SysUserRelation", test).stream().map(relation -> {
			Map<String, Object> row = new LinkedHashMap<>(relation);
			for (String user : new String[] {"user1", "user2"}) {
				Map<String, Object> found = store.row("SysUser", Store.text(relation.get(user + "Id")));
				row.put(user + "Name", found == null ? null : found.get("name"));
			}
			return row;
		}).collect(Collectors.toList());
	}
}
