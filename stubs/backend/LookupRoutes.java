package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's lookup services: lookup types (SysLookupType + SysLookupTypeTl),
 * their codes (SysLookup + SysLookupTl), the lookup hierarchy (SysLookupHibearchy) and the secret
 * level relations (SysSecretRelation). Names are kept per language in the *Tl tables.
 */
class LookupRoutes {

	static final String LOOKUP = "/api/platform6/syslookup/SysLookup/", TREE = "/api/platform6/syslookup/sysLookupHibearchy/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(LOOKUP + "getSysLookupTypeByIdAndLanguage/{}/{}/v1", call -> named(store, "SysLookupType", store.row("SysLookupType", call.vars.get(0)), call.vars.get(1)));
		server.route(LOOKUP + "getSysLookupTypeByPage/v1", call -> {
			String appId = call.dto(3).path("appid").asText();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> type : store.rows("SysLookupType", row -> "0".equals(row.get("usageModifier")) || appId.equals(row.get("sysApplicationId")))) {
				rows.add(named(store, "SysLookupType", type, call.dto(3).path("language").asText()));
			}
			return page(rows, call.dto(1), call.dto(2));
		});
		server.route(LOOKUP + "getSysLookupByParentIdForEasyUi/{}/{}/v1", call -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> lookup : Store.sorted(store.where("SysLookup", "sysLookupTypeId", call.vars.get(0)), "displayOrder")) {
				rows.add(named(store, "SysLookup", lookup, call.vars.get(1)));
			}
			return rows;
		});
		server.route(LOOKUP + "getSysLookupTypeTlByTypeIdForE/{}/v1", call -> store.where("SysLookupTypeTl", "sysLookupTypeId", call.vars.get(0)));
		server.route(LOOKUP + "getSysLookupTlByTypeIdForE/{}/v1", call -> store.where("SysLookupTl", "sysLookupId", call.vars.get(0)));
		StubServer.Route saveType = call -> saveNamed(store, "SysLookupType", given(call.body), call.vars.get(0));
		server.route(LOOKUP + "insetSysLookupType/{}/{}/v1", saveType);
		server.route(LOOKUP + "updateSysLookupType/{}/{}/v1", saveType);
		server.route(LOOKUP + "insertOrUpdateSysLookup/{}/{}/v1", call -> {
			for (JsonNode node : call.body) {
				Map<String, Object> lookup = given(node);
				lookup.put("sysLookupTypeId", call.vars.get(0));
				saveNamed(store, "SysLookup", lookup, call.vars.get(1));
			}
			return null;
		});
		server.route(LOOKUP + "insertOrUpdateSysLookupTypeTl/{}/v1", call -> saveNames(store, "SysLookupType", call));
		server.route(LOOKUP + "insertOrUpdateSysLookupTl/{}/v1", call -> saveNames(store, "SysLookup", call));
		server.route(LOOKUP + "deleteSysLookupTypeTlByIds/v1", call -> delete(store, "SysLookupTypeTl", call.body));
		server.route(LOOKUP + "deleteSysLookupTlByIds/v1", call -> delete(store, "SysLookupTl", call.body));
		server.route(LOOKUP + "deleteSysLookupTypeByIds/v1", call -> {
			for (JsonNode id : call.body) {
				Map<String, Object> type = store.row("SysLookupType", id.asText());
				if (type != null && "1".equals(type.get("systemFlag"))) {
					throw new StubServer.Refusal("系统代码类型" + type.get("lookupType") + "不能删除");
				}
				for (Map<String, Object> lookup : store.where("SysLookup", "sysLookupTypeId", id.asText())) {
					store.deleteWhere("SysLookupTl", "sysLookupId", lookup.get("id"));
					store.delete("SysLookup", Store.text(lookup.get("id")));
				}
				store.deleteWhere("SysLookupTypeTl", "sysLookupTypeId", id.asText());
				store.delete("SysLookupType", id.asText());
			}
			return null;
		});
		server.route(LOOKUP + "deleteSysLookupByIds/v1", call -> {
			Object deleted = delete(store, "SysLookup", call.body);
			for (JsonNode id : call.body) {
				store.deleteWhere("SysLookupTl", "sysLookupId", id.asText());
			}
			return deleted;
		});
		server.route(LOOKUP + "getAllLookupTypeLanguageById/{}/v1", call -> languages(store, "SysLookupType", call.vars.get(0)));
		server.route(LOOKUP + "getAllLookupLanguageById/{}/v1", call -> languages(store, "SysLookup", call.vars.get(0)));

		server.route(TREE + "getHibearchyTreeData/v1", call -> {
			String parentId = Store.blank(call.dtoText(2)) ? "-1" : call.dtoText(2);
			List<Map<String, Object>> nodes = new ArrayList<>();
			for (Map<String, Object> row : Store.sorted(store.rows("SysLookupHibearchy",
					row -> parentId.equals(row.get("parentId")) && call.dtoText(1).equals(row.get("sysApplicationId"))), "displayOrder")) {
				Map<String, Object> node = new LinkedHashMap<>();
				node.put("id", row.get("id"));
				node.put("text", row.get("lookupName"));
				node.put("state", store.first("SysLookupHibearchy", "parentId", row.get("id")) == null ? "open" : "closed");
				nodes.add(node);
			}
			return nodes;
		});
		server.route(TREE + "getHibearchyById/v1", call -> store.row("SysLookupHibearchy", call.text()));
		server.route(TREE + "addHibearchy/v1", call -> saveNode(store, given(call.body)));
		server.route(TREE + "updateHibearchy/v1", call -> saveNode(store, given(call.body)));
		server.route(TREE + "deleteHibearchy/v1", call -> {
			if (store.first("SysLookupHibearchy", "parentId", call.text()) != null) {
				throw new StubServer.Refusal("请先删除下级");
			}
			store.delete("SysLookupHibearchy", call.text());
			return flag(call.text());
		});
		server.route(TREE + "isHasChirdren/v1", call -> store.first("SysLookupHibearchy", "parentId", call.text()) != null);

		server.route("/api/platform6/syslookup/SysSecretRelation/delete/v1", call -> store.delete("SysSecretRelation", call.dtoText(1)));
		server.route("/api/platform6/syslookup/SysSecretRelation/insert/v1", call -> {
			Map<String, Object> relation = new LinkedHashMap<>();
			relation.put("wordSecret", call.dtoText(1));
			relation.put("userSecret", call.dtoText(2));
			if (!store.rows("SysSecretRelation", row -> row.get("wordSecret").equals(relation.get("wordSecret")) && row.get("userSecret").equals(relation.get("userSecret"))).isEmpty()) {
				throw new StubServer.Refusal("密级对应关系已存在");
			}
			return store.save("SysSecretRelation", relation);
		});
	}

	/** The body's row without its null fields, so that an update keeps what the form did not send. */
	static Map<String, Object> given(JsonNode node) {
		Map<String, Object> row = StubServer.Call.row(node);
		row.values().removeIf(Objects::isNull);
		return row;
	}

	/**
	 * One page of the rows ({entityCount, entities}) that pass the grid's filters: keys
	 * "filter-LIKE-COLUMN" (contains, ignoring case) or "filter-EQ-COLUMN", COLUMN naming a field
	 * in upper snake case (LOOKUP_TYPE = lookupType).
	 */
	static Map<String, Object> page(List<Map<String, Object>> rows, JsonNode page, JsonNode filters) {
		for (Iterator<Map.Entry<String, JsonNode>> it = filters.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> filter = it.next();
			String[] parts = filter.getKey().split("-", 3);
			StringBuilder field = new StringBuilder();
			for (String word : parts[2].toLowerCase().split("_")) {
				field.append(field.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
			}
			String value = filter.getValue().asText();
			rows.removeIf(row -> "EQ".equals(parts[1]) ? !Store.blank(value) && !value.equals(Store.text(row.get(field.toString())))
					: !Store.like(row, field.toString(), value));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("entityCount", rows.size());
		result.put("entities", Store.page(rows, page.path("page").asInt(1), page.path("rows").asInt(10)));
		return result;
	}

	/** A copy of the row with its name in the language (else any stored name) from the table's Tl rows. */
	private static Map<String, Object> named(Store store, String table, Map<String, Object> row, String language) {
		if (row == null) {
			return null;
		}
		Map<String, Object> copy = new LinkedHashMap<>(row);
		for (Map<String, Object> tl : store.where(table + "Tl", parent(table), row.get("id"))) {
			if (language.equals(tl.get("sysLanguageCode")) || !copy.containsKey(name(table))) {
				copy.put(name(table), tl.get(name(table)));
			}
		}
		return copy;
	}

	/** Saves a type or code whose code is unique (types everywhere, codes within their type), and its name in the language. */
	private static Object saveNamed(Store store, String table, Map<String, Object> row, String language) {
		String code = table.equals("SysLookup") ? "lookupCode" : "lookupType";
		if (Store.blank(row.get(code))) {
			throw new StubServer.Refusal("代码不能为空");
		}
		for (Map<String, Object> same : store.where(table, code, row.get(code))) {
			if (!same.get("id").equals(row.get("id")) && (code.equals("lookupType") || same.get("sysLookupTypeId").equals(row.get("sysLookupTypeId")))) {
				throw new StubServer.Refusal("代码" + row.get(code) + "已存在");
			}
		}
		Object name = row.remove(name(table));
		Map<String, Object> saved = store.save(table, row);
		Map<String, Object> tl = store.rows(table + "Tl", r -> saved.get("id").equals(r.get(parent(table))) && language.equals(r.get("sysLanguageCode")))
				.stream().findFirst().orElseGet(LinkedHashMap::new);
		tl.put(parent(table), saved.get("id"));
		tl.put("sysLanguageCode", language);
		tl.put(name(table), name);
		store.save(table + "Tl", tl);
		return saved.get("id");
	}

	/** Saves the names of one type or code, one per language. */
	private static Object saveNames(Store store, String table, StubServer.Call call) {
		for (JsonNode node : call.body) {
			Map<String, Object> tl = given(node);
			tl.put(parent(table), call.vars.get(0));
			if (Store.blank(tl.get("sysLanguageCode")) || Store.blank(tl.get(name(table)))) {
				throw new StubServer.Refusal("语言和名称不能为空");
			}
			if (!store.rows(table + "Tl", r -> call.vars.get(0).equals(r.get(parent(table))) && tl.get("sysLanguageCode").equals(r.get("sysLanguageCode"))
					&& !r.get("id").equals(tl.get("id"))).isEmpty()) {
				throw new StubServer.Refusal("语言" + tl.get("sysLanguageCode") + "已有名称");
			}
			store.save(table + "Tl", tl);
		}
		return null;
	}

	/** The languages (code, name) that a type or code has a name in. */
	private static List<Map<String, Object>> languages(Store store, String table, String id) {
		List<Map<String, Object>> languages = new ArrayList<>();
		for (Map<String, Object> tl : store.where(table + "Tl", parent(table), id)) {
			Map<String, Object> language = store.first("SysLanguage", "languageCode", tl.get("sysLanguageCode"));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("languageCode", tl.get("sysLanguageCode"));
			row.put("languageName", language == null ? null : language.get("languageName"));
			languages.add(row);
		}
		return languages;
	}

	/** Saves a hierarchy node whose code is unique among its siblings (a top node when it names no parent). */
	private static Object saveNode(Store store, Map<String, Object> given) {
		Map<String, Object> node = new LinkedHashMap<>();
		Map<String, Object> stored = store.row("SysLookupHibearchy", Store.text(given.get("id")));
		if (stored != null) {
			node.putAll(stored);
		}
		node.putAll(given);
		if (Store.blank(node.get("parentId"))) {
			node.put("parentId", "-1");
		}
		if (Store.blank(node.get("lookupCode")) || Store.blank(node.get("lookupName"))) {
			throw new StubServer.Refusal("代码和名称不能为空");
		}
		if (!store.rows("SysLookupHibearchy", row -> row.get("parentId").equals(node.get("parentId")) && row.get("lookupCode").equals(node.get("lookupCode"))
				&& !row.get("id").equals(node.get("id"))).isEmpty()) {
			throw new StubServer.Refusal("代码" + node.get("lookupCode") + "已存在");
		}
		return flag(store.save("SysLookupHibearchy", node).get("id"));
	}

	private static Map<String, Object> flag(Object id) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("flag", "success");
		result.put("id", id);
		return result;
	}

	/** Deletes the rows of the ids; refuses all when one of them is not there. */
	private static Object delete(Store store, String table, JsonNode ids) {
		for (JsonNode id : ids) {
			store.existing(table, id.asText());
		}
		for (JsonNode id : ids) {
			store.delete(table, id.asText());
		}
		return ids;
	}

	private static String parent(String table) {
		return table.equals("SysLookup") ? "sysLookupId" : "sysLookupTypeId";
	}

	private static String name(String table) {
		return table.equals("SysLookup") ? "lookupName" : "lookupTypeName";
	}
}
