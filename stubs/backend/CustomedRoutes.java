package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's personal settings: SysCustomed rows (userId, customedKey,
 * customedValue, isDefault, orgIdentity, sysApplicationId), one key once per user and application;
 * the menu styles to choose from (the lookups of a lookup type); the switch of the user's dept
 * (kept as the keys PLATFORM_LAST_ORG_ID / PLATFORM_LAST_DEPT_ID); and personal groups: SysGroup
 * rows of type "2" owned by userId (orgIdentity, sysApplicationId, validFlag, orderBy), named in
 * SysGroupTl (sysGroupId, sysLanguageCode, groupName, groupDesc).
 */
class CustomedRoutes {

	private static final String BASE = "/api/platform6/syscustomed/SysCustomed/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(BASE + "insertOrUpdateSysCustomedJSP/{}/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> setting = StubServer.Call.row(node);
				setting.put("userId", call.dtoText(2));
				setting.put("orgIdentity", call.dtoText(3));
				setting.put("sysApplicationId", call.vars.get(0));
				if (Store.blank(setting.get("customedKey"))) {
					throw new StubServer.Refusal("键不能为空");
				}
				if (settings(store, setting).stream().anyMatch(same -> !same.get("id").equals(setting.get("id")))) {
					throw new StubServer.Refusal("键" + setting.get("customedKey") + "已存在");
				}
				store.save("SysCustomed", setting);
			}
			return null;
		});
		server.route(BASE + "deleteSysCustomedById/v1", call -> {
			if (store.delete("SysCustomed", call.dtoText(1)) == null) {
				throw new StubServer.Refusal("设置不存在：" + call.dtoText(1));
			}
			return null;
		});
		server.route(BASE + "getPageList/v1", call -> {
			List<Map<String, Object>> rows = store.rows("SysCustomed", row -> row.get("userId").equals(call.dtoText(3))
					&& row.get("sysApplicationId").equals(call.dtoText(4)));
			call.dto(2).fields().forEachRemaining(filter -> rows.removeIf(row -> filter.getKey().startsWith("filter_LIKE_")
					&& !Store.like(row, filter.getKey().substring(12), filter.getValue().asText())));
			Map<String, Object> paging = StubServer.Call.row(call.dto(1));
			paging.put("totalCount", rows.size());
			paging.put("result", Store.page(rows, call.dto(1).path("pageNo").asInt(1), call.dto(1).path("pageSize").asInt(10)));
			return paging;
		});
		server.route(BASE + "saveCustomedKeyValueForDefault/v1", call -> saveDefault(store, StubServer.Call.row(call.body)));
		server.route(BASE + "saveCustomesMenuStyle/v1", call -> {
			Map<String, Object> style = StubServer.Call.row(call.body);
			style.put("customedKey", "PLATFORM_MENU_STYLE");
			return saveDefault(store, style);
		});
		server.route(BASE + "getAllMainPageMenuStyle/v1", call -> {
			List<Map<String, Object>> styles = new ArrayList<>();
			Map<String, Object> type = store.first("SysLookupType", "lookupType", call.dtoText(1));
			List<Map<String, Object>> lookups = type == null ? List.of() : store.rows("SysLookup", row -> type.get("id").equals(row.get("sysLookupTypeId")) && "1".equals(row.get("validFlag")));
			for (Map<String, Object> lookup : Store.sorted(new ArrayList<>(lookups), "displayOrder")) {
				List<Map<String, Object>> names = store.where("SysLookupTl", "sysLookupId", lookup.get("id"));
				Map<String, Object> name = names.stream().filter(tl -> tl.get("sysLanguageCode").equals(call.dtoText(2))).findFirst().orElse(names.isEmpty() ? Map.of() : names.get(0));
				Map<String, Object> style = new LinkedHashMap<>();
				style.put("menuStyleUrl", lookup.get("lookupCode"));
				style.put("menuStyleName", name.get("lookupName"));
				styles.add(style);
			}
			return styles;
		});
		server.route(BASE + "switchUserDept/v1", call -> {
			Map<String, Object> parameter = StubServer.Call.row(call.dto(1));
			Map<String, Object> dept = store.row("SysDept", Store.text(Store.blank(parameter.get("deptId")) ? call.dtoText(2) : parameter.get("deptId")));
			if (dept == null || store.row("SysUser", Store.text(parameter.get("userId"))) == null || Store.blank(parameter.get("sysApplicationId"))) {
				throw new StubServer.Refusal("用户、部门或应用不存在");
			}
			for (String[] last : new String[][] {{"PLATFORM_LAST_ORG_ID", Store.text(dept.get("orgId"))}, {"PLATFORM_LAST_DEPT_ID", Store.text(dept.get("id"))}}) {
				Map<String, Object> setting = new LinkedHashMap<>();
				setting.put("userId", parameter.get("userId"));
				setting.put("sysApplicationId", parameter.get("sysApplicationId"));
				setting.put("orgIdentity", dept.get("orgIdentity"));
				setting.put("customedKey", last[0]);
				setting.put("customedValue", last[1]);
				saveDefault(store, setting);
			}
			return null;
		});

		server.route(BASE + "insertOrUpdatePersonalGroupJSP/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> vo = StubServer.Call.row(node);
				if (Store.blank(vo.get("groupName"))) {
					throw new StubServer.Refusal("组名称不能为空");
				}
				Map<String, Object> group = new LinkedHashMap<>();
				group.put("id", vo.get("id"));
				group.put("type", "2");
				group.put("userId", call.dtoText(3));
				group.put("orgIdentity", call.dtoText(2));
				group.put("sysApplicationId", call.dtoText(4));
				group.put("validFlag", "1");
				group.put("orderBy", vo.get("orderBy"));
				GroupRoutes.name(store, Store.text(store.save("SysGroup", group).get("id")), call.dtoText(5), vo.get("groupName"), vo.get("groupDesc"));
			}
			return null;
		});
		server.route(BASE + "getPersonalGroupListByPage/v1", call -> {
			List<Map<String, Object>> groups = new ArrayList<>();
			for (Map<String, Object> group : Store.sorted(store.rows("SysGroup", row -> "2".equals(row.get("type"))
					&& call.dtoText(3).equals(row.get("userId")) && call.dtoText(4).equals(row.get("sysApplicationId"))), "orderBy")) {
				Map<String, Object> name = store.first("SysGroupTl", "sysGroupId", group.get("id"));
				Map<String, Object> vo = new LinkedHashMap<>();
				vo.put("id", group.get("id"));
				vo.put("groupName", name == null ? null : name.get("groupName"));
				vo.put("groupDesc", name == null ? null : name.get("groupDesc"));
				vo.put("orderBy", group.get("orderBy"));
				groups.add(vo);
			}
			Map<String, Object> page = StubServer.Call.row(call.dto(1));
			page.put("entityCount", groups.size());
			page.put("entities", Store.page(groups, call.dto(1).path("page").asInt(1), call.dto(1).path("rows").asInt(10)));
			return page;
		});
		server.route(BASE + "deletePersonalGroupsJSP/{}/v1", call -> {
			for (JsonNode node : call.tree()) {
				String id = node.isTextual() ? node.asText() : node.path("id").asText();
				Map<String, Object> group = store.row("SysGroup", id);
				if (group != null && "2".equals(group.get("type"))) {
					GroupRoutes.delete(store, id);
				}
			}
			return null;
		});
	}

	/** The settings of the same user, key and application as the setting. */
	private static List<Map<String, Object>> settings(Store store, Map<String, Object> setting) {
		return store.rows("SysCustomed", row -> row.get("userId").equals(setting.get("userId"))
				&& row.get("customedKey").equals(setting.get("customedKey")) && row.get("sysApplicationId").equals(setting.get("sysApplicationId")));
	}

	/** Keeps the setting as the user's only one of its key, the default. */
	private static Map<String, Object> saveDefault(Store store, Map<String, Object> setting) {
		if (Store.blank(setting.get("customedValue")) || Store.blank(setting.get("userId"))) {
			throw new StubServer.Refusal("要保存的数据为空");
		}
		settings(store, setting).forEach(row -> store.delete("SysCustomed", Store.text(row.get("id"))));
		setting.put("isDefault", "1");
		return store.save("SysCustomed", setting);
	}
}
