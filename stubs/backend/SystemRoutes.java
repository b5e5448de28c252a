package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's application and language services.
 */
class SystemRoutes {

	static void register(StubServer server) {
		Store store = server.store;
		server.route("/api/platform6/sysapplication/SysApplication/getSysApplicationMap/v1", call -> {
			List<Map<String, String>> apps = new ArrayList<>();
			for (Map<String, Object> app : store.rows("SysApplication")) {
				Map<String, String> map = new LinkedHashMap<>();
				app.forEach((key, value) -> map.put(key, Store.text(value)));
				apps.add(map);
			}
			return apps;
		});
		server.route("/api/platform6/syslanguage/SysLanguage/getall/v1", call -> Store.sorted(store.rows("SysLanguage"), "orderBy"));
		server.route("/api/platform6/syslanguage/SysLanguage/save/v1", call -> {
			for (JsonNode language : languages(call)) {
				Map<String, Object> row = StubServer.Call.row(language);
				if (Store.blank(row.get("languageCode")) || Store.blank(row.get("languageName"))) {
					throw new StubServer.Refusal("语言编码和名称不能为空");
				}
				Map<String, Object> same = store.first("SysLanguage", "languageCode", row.get("languageCode"));
				if (same != null && !same.get("id").equals(row.get("id"))) {
					throw new StubServer.Refusal("语言编码" + row.get("languageCode") + "已存在");
				}
				store.save("SysLanguage", row);
			}
			return null;
		});
		server.route("/api/platform6/syslanguage/SysLanguage/delete/v1", call -> {
			for (JsonNode language : languages(call)) {
				store.delete("SysLanguage", language.isTextual() ? language.asText() : language.path("id").asText());
			}
			return null;
		});
	}

	/** The non-empty list of languages that a save or delete carries as JSON text. */
	private static JsonNode languages(StubServer.Call call) throws Exception {
		String text = call.text();
		if (Store.blank(text)) {
			throw new StubServer.Refusal("没有要处理的语言");
		}
		JsonNode list = StubServer.JSON.readTree(text);
		if (!list.isArray() || list.size() == 0) {
			throw new StubServer.Refusal("没有要处理的语言");
		}
		return list;
	}
}
