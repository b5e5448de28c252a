package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's profile services: profile options (SysProfileOption) and their
 * values per level (SysProfileOptionValue: levelCode site/app/role/dept/user, allowed where the
 * option's &lt;level&gt;EnabledFlag is "Y"; one value per level and levelValue).
 */
class ProfileRoutes {

	static final String PROFILE = "/api/platform6/sysprofile/SysProfile/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(PROFILE + "getSysProfileByPage/v1", call -> LookupRoutes.page(store.rows("SysProfileOption",
				row -> "0".equals(row.get("usageModifier")) || call.dtoText(3).equals(row.get("sysApplicationId"))), call.dto(1), call.dto(2)));
		StubServer.Route option = call -> store.row("SysProfileOption", call.text());
		server.route(PROFILE + "getSysProfileOptionById/v1", option);
		server.route(PROFILE + "getSysProfileOptionInfo/v1", option);
		StubServer.Route save = call -> {
			Map<String, Object> row = LookupRoutes.given(call.body);
			if (Store.blank(row.get("profileOptionCode"))) {
				throw new StubServer.Refusal("编码不能为空");
			}
			if (!store.rows("SysProfileOption", r -> r.get("profileOptionCode").equals(row.get("profileOptionCode")) && !r.get("id").equals(row.get("id"))).isEmpty()) {
				throw new StubServer.Refusal("编码" + row.get("profileOptionCode") + "已存在");
			}
			return store.save("SysProfileOption", row).get("id");
		};
		server.route(PROFILE + "insertSysProfileOption/v1", save);
		server.route(PROFILE + "updateSysProfile/v1", save);
		server.route(PROFILE + "deldetSysProfiles/v1", call -> {
			for (JsonNode id : call.body) {
				store.deleteWhere("SysProfileOptionValue", "sysProfileOptionId", id.asText());
				store.delete("SysProfileOption", id.asText());
			}
			return null;
		});
		server.route(PROFILE + "getSysProfileOptionValueByParentIdForEasyUi/v1", call -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> value : store.where("SysProfileOptionValue", "sysProfileOptionId", call.text())) {
				Map<String, Object> row = new LinkedHashMap<>(value);
				row.put("creationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number) value.get("creationDate")).longValue())));
				rows.add(row);
			}
			return rows;
		});
		server.route(PROFILE + "deleteSysProfileOptionValueByIdArray/v1", call -> {
			for (JsonNode id : call.body) {
				if (store.delete("SysProfileOptionValue", id.asText()) == null) {
					throw new StubServer.Refusal("值不存在：" + id.asText());
				}
			}
			return call.body;
		});
		server.route(PROFILE + "insertOrUpdateSysProfileOptionValue/{}/v1", call -> {
			String pid = call.vars.get(0);
			Map<String, Object> owner = store.row("SysProfileOption", pid);
			for (JsonNode node : call.body) {
				Map<String, Object> value = LookupRoutes.given(node);
				value.put("sysProfileOptionId", pid);
				if (owner == null || !"Y".equals(owner.get(value.get("levelCode") + "EnabledFlag"))) {
					throw new StubServer.Refusal("层级" + value.get("levelCode") + "未启用");
				}
				if (!store.rows("SysProfileOptionValue", r -> pid.equals(r.get("sysProfileOptionId")) && r.get("levelCode").equals(value.get("levelCode"))
						&& r.get("levelValue").equals(value.get("levelValue")) && !r.get("id").equals(value.get("id"))).isEmpty()) {
					throw new StubServer.Refusal("层级" + value.get("levelCode") + "的" + value.get("levelValue") + "已有值");
				}
				value.putIfAbsent("creationDate", System.currentTimeMillis());
				store.save("SysProfileOptionValue", value);
			}
			return null;
		});
	}
}
