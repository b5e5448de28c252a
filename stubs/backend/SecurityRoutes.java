package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's password levels (SysPasswordTempletLevel: code, name and user
 * secret level unique within the application), their rules (SysPasswordTemplet rows whose
 * templetType is the level's id; a new level starts with a copy of the default rules, type "-1")
 * and the users' IP limits.
 */
class SecurityRoutes {

	static final String PW = "/api/platform6/syspassword/SysPassword/", IP = "/api/platform6/sysuserlimitip/SysUserLimitIp/";

	/** The unique level fields and the check code of a duplicate. */
	private static final String[][] UNIQUE = {{"templetName", "-4"}, {"templetCode", "-5"}, {"secretLevel", "-6"}};

	static void register(StubServer server) {
		Store store = server.store;
		server.route(PW + "getSysPasswordTempletLevelPageList/v1", call -> UserRoutes.paging(RoleRoutes.filtered(store.where("SysPasswordTempletLevel",
				"sysApplicationId", call.dtoText(3)), call.dto(2)), call.dto(1)));
		server.route(PW + "checkTemplet/v1", call -> check(store, call.body));
		server.route(PW + "insertSysPasswordTempletLevel/v1", call -> {
			Map<String, Object> level = store.save("SysPasswordTempletLevel", LookupRoutes.given(call.dto(1)));
			for (Map<String, Object> rule : store.where("SysPasswordTemplet", "templetType", "-1")) {
				Map<String, Object> copy = new LinkedHashMap<>(rule);
				copy.remove("id");
				copy.put("templetType", level.get("id"));
				store.save("SysPasswordTemplet", copy);
			}
			return null;
		});
		server.route(PW + "updateSysPasswordTempletLevel/v1", call -> {
			store.existing("SysPasswordTempletLevel", call.body.path("id").asText());
			store.save("SysPasswordTempletLevel", LookupRoutes.given(call.body));
			return null;
		});
		server.route(PW + "deleteSysPasswordTempletLevelCascadeById/v1", call -> {
			store.delete("SysPasswordTempletLevel", call.text());
			store.deleteWhere("SysPasswordTemplet", "templetType", call.text());
			return null;
		});
		server.route(PW + "getSysPasswordTempletPageList/v1", call -> UserRoutes.paging(RoleRoutes.filtered(store.rows("SysPasswordTemplet"), call.dto(2)), call.dto(1)));
		server.route(PW + "updateSysPasswordTemplet/v1", call -> {
			Map<String, Object> rule = RoleRoutes.merged(store, "SysPasswordTemplet", call.body);
			if (Store.blank(rule.get("templetKey")) || !String.valueOf(rule.get("templetValue")).matches("\\d+")) {
				throw new Refusal("规则不存在或值不是数字");
			}
			store.save("SysPasswordTemplet", rule);
			return null;
		});

		server.route(IP + "insertOrUpdateSysUserLimitIpsJSP/v1", call -> {
			for (JsonNode node : call.dto(1)) {
				Map<String, Object> limit = RoleRoutes.merged(store, "SysUserLimitIp", node);
				limit.remove("userLimitUserName");
				if (store.row("SysUser", Store.text(limit.get("userLimitUserId"))) == null || Store.blank(limit.get("userLimitIp"))) {
					throw new Refusal("用户和IP不能为空");
				}
				store.save("SysUserLimitIp", limit);
			}
			return null;
		});
		server.route(IP + "deleteSysUserLimitIpById/v1", call -> {
			call.body.forEach(id -> store.delete("SysUserLimitIp", id.asText()));
			return null;
		});
		server.route(IP + "getSysUserLimitIpListByPage/v1", call -> UserRoutes.paging(RoleRoutes.filtered(store.rows("SysUserLimitIp"), call.dto(2)), call.dto(1)));
		server.route(IP + "getAllList/v1", call -> store.rows("SysUserLimitIp"));
	}

	/** 0 when the level may be stored; -1 no code, -2 no name, else the code of a field another level of the application has. */
	private static int check(Store store, JsonNode level) {
		if (Store.blank(level.path("templetCode").asText(null)) || Store.blank(level.path("templetName").asText(null))) {
			return Store.blank(level.path("templetCode").asText(null)) ? -1 : -2;
		}
		for (String[] unique : UNIQUE) {
			String value = level.path(unique[0]).asText(null);
			if (!Store.blank(value) && !store.rows("SysPasswordTempletLevel", row -> value.equals(Store.text(row.get(unique[0])))
					&& level.path("sysApplicationId").asText().equals(row.get("sysApplicationId")) && !row.get("id").equals(level.path("id").asText())).isEmpty()) {
				return Integer.parseInt(unique[1]);
			}
		}
		return 0;
	}
}
