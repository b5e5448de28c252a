package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's group services: system groups (SysGroup of type "1" in an org,
 * their name unique per language among the system groups), their names per language (SysGroupTl:
 * sysGroupId, sysLanguageCode, groupName, groupDesc) and their members (SysUserGroup: sysUserId,
 * sysGroupId), which personal groups have too.
 */
class GroupRoutes {

	private static final String G = UserRoutes.P + "SysGroup/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(G + "insertOrUpdateSysGroupsJSP/v1", call -> {
			String language = call.dto(2).path("currentLanguageCode").asText();
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> group = RoleRoutes.merged(store, "SysGroup", node);
				Object name = group.remove("groupName"), desc = group.remove("groupDesc");
				Map<String, Object> same = named(store, name, language);
				if (Store.blank(name) || same != null && !same.get("sysGroupId").equals(group.get("id"))) {
					throw new Refusal(Store.blank(name) ? "组名称不能为空" : name + " 已存在");
				}
				group.putIfAbsent("type", "1");
				group.putIfAbsent("orgIdentity", call.dto(2).path("currentOrgId").asText());
				group.putIfAbsent("validFlag", "1");
				name(store, Store.text(store.save("SysGroup", group).get("id")), language, name, desc);
			}
			return null;
		});
		server.route(G + "deleteSysGroupsByIds/v1", call -> {
			call.body.forEach(id -> store.existing("SysGroup", id.asText()));
			call.body.forEach(id -> delete(store, id.asText()));
			return null;
		});
		server.route(G + "getListByCondition/v1", call -> {
			JsonNode filters = call.dto(2);
			String language = filters.path("languageCode").asText(call.dto(3).path("currentLanguageCode").asText());
			List<Map<String, Object>> groups = Store.sorted(store.rows("SysGroup", group -> "1".equals(group.get("type"))
					&& call.dto(3).path("currentOrgId").asText().equals(group.get("orgIdentity"))), "orderBy").stream()
					.map(group -> SelectionRoutes.named(store, group, "SysGroupTl", "sysGroupId", language, "groupName", "groupDesc"))
					.filter(group -> Store.like(group, "groupName", filters.path("group_name").asText())
							&& (!filters.has("valid_flag") || filters.path("valid_flag").asText().equals(group.get("validFlag")))).collect(Collectors.toList());
			return LookupRoutes.page(groups, call.dto(1), StubServer.JSON.createObjectNode());
		});
		server.route(G + "getSysGroupTlByGroupName/v1", call -> named(store, call.dtoText(1), call.dto(2).path("currentLanguageCode").asText()));
		server.route(G + "getSysGroupTlByParentId/v1", call -> store.where("SysGroupTl", "sysGroupId", call.text()));
		StubServer.Route deleteNames = call -> {
			for (String id : call.text().split(",")) {
				store.existing("SysGroupTl", id.trim());
			}
			for (String id : call.text().split(",")) {
				store.delete("SysGroupTl", id.trim());
			}
			return null;
		};
		server.route(G + "deleteSysGroupTlAll/v1", deleteNames);
		server.route(G + "updateSysGroupTl/v1", deleteNames);

		server.route(G + "getSysUserListByGroupIdAndPage/v1", call -> UserRoutes.paging(RoleRoutes.filtered(store.rows("SysUser",
				user -> !members(store, user.get("id"), call.dto(2).path("groupId").asText()).isEmpty()), call.dto(2)), call.dto(1)));
		server.route(G + "getSysUserListExcludeGroupId/{}/v1", call -> UserRoutes.paging(RoleRoutes.filtered(store.rows("SysUser",
				user -> members(store, user.get("id"), call.vars.get(0)).isEmpty()), call.dto(2)), call.dto(1)));
		StubServer.Route addMembers = call -> {
			for (JsonNode user : call.dto(1)) {
				String userId = user.isTextual() ? user.asText() : user.path("id").asText();
				if (store.row("SysUser", userId) == null || store.row("SysGroup", call.dtoText(2)) == null) {
					throw new Refusal("用户或分组不存在");
				}
				if (members(store, userId, call.dtoText(2)).isEmpty()) {
					store.save("SysUserGroup", new LinkedHashMap<>(Map.of("sysUserId", userId, "sysGroupId", call.dtoText(2))));
				}
			}
			return null;
		};
		server.route(G + "insertUserGroup/v1", addMembers);
		server.route(G + "insertUserGroupByIDs/batch/v1", addMembers);
		server.route(G + "deleteUserGroupJSP/v1", call -> {
			store.existing("SysGroup", call.dtoText(2));
			call.dto(1).forEach(user -> members(store, user.path("id").asText(), call.dtoText(2)).forEach(link -> store.delete("SysUserGroup", Store.text(link.get("id")))));
			return null;
		});
	}

	/** The user's links to the group. */
	private static List<Map<String, Object>> members(Store store, Object userId, String groupId) {
		return store.rows("SysUserGroup", link -> Objects.equals(userId, link.get("sysUserId")) && groupId.equals(link.get("sysGroupId")));
	}

	/** The name row (Tl) in the language of the system group of that name, or null. */
	private static Map<String, Object> named(Store store, Object name, String language) {
		return store.rows("SysGroupTl", tl -> language.equals(tl.get("sysLanguageCode")) && Objects.equals(name, tl.get("groupName"))
				&& !store.rows("SysGroup", group -> group.get("id").equals(tl.get("sysGroupId")) && "1".equals(group.get("type"))).isEmpty()).stream().findFirst().orElse(null);
	}

	/** Stores the group's name and description in the language (its Tl row of that language). */
	static void name(Store store, String groupId, String language, Object name, Object desc) {
		Map<String, Object> tl = store.rows("SysGroupTl", row -> groupId.equals(row.get("sysGroupId")) && language.equals(row.get("sysLanguageCode")))
				.stream().findFirst().orElse(new LinkedHashMap<>(Map.of("sysGroupId", groupId, "sysLanguageCode", language)));
		tl.put("groupName", name);
		tl.put("groupDesc", desc);
		store.save("SysGroupTl", tl);
	}

	/** Deletes the group with its names and members. */
	static void delete(Store store, String id) {
		store.delete("SysGroup", id);
		store.deleteWhere("SysGroupTl", "sysGroupId", id);
		store.deleteWhere("SysUserGroup", "sysGroupId", id);
	}
}
