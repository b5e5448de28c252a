/*
 * Registers handlers on the server's routes that read and write the server's Store tables and
 * reject bad input by throwing Refusal. Before saving, the common-segment routes check each
 * value's length against its segment and refuse a value its segment already has. The rule routes
 * look up the rule first, and an unknown id is refused. build then walks the rule's segments in
 * segmentIndex order, adding each value to a running code, so a serial segment counts only the
 * used codes that start with the text built before it. createSelectCoding splits the code by the
 * given lengths and checks each part in check. When asked, it first deletes the form's earlier
 * codes. It then refuses a code already taken and records the new one in SysCodingUsedInfo, where
 * later serial numbers are read from.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's coding services: common segments (SysCodingComSegment) and
 * their values (SysCodingComSegmentValues, each as long as its segment), coding rules
 * (SysCodingRuleBase) built from their segments (SysCodingRuleSegment: ruleBaseId, segmentIndex,
 * segmentType, segmentValue, comSegmentId, segmentLength), and the codes taken (SysCodingUsedInfo).
 * A rule segment gives: const its text segmentValue, date today in the pattern segmentValue, com a
 * value of the common segment comSegmentId (the chosen one, else the first), serial the number
 * after the highest one taken behind the same beginning, segmentLength digits.
 */
class CodingRoutes {

	private static final String SEGMENT = "/api/platform6/syscoding/sysCodingComSegment/";
	private static final String SELECT = "/api/platform6/syscoding/sysCodingSelect/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(SEGMENT + "findComSegmentList/v1", call -> store.where("SysCodingComSegment", "sysApplicationId", call.text()));
		server.route(SEGMENT + "findComSegmentListPage/v1", call -> {
			String name = call.dto(3).path("searchName").asText(null);
			List<Map<String, Object>> rows = store.rows("SysCodingComSegment",
					row -> call.dtoText(1).equals(row.get("sysApplicationId")) && Store.like(row, "segmentName", name));
			Map<String, Object> paging = StubServer.Call.row(call.dto(2).path("pageParameter"));
			paging.put("totalCount", rows.size());
			return Map.of("pageParameter", paging, "result", page(rows, call.dto(2).path("pageParameter")));
		});
		server.route(SEGMENT + "getComSegment/v1", call -> store.row("SysCodingComSegment", call.text()));
		server.route(SEGMENT + "getComSegmentValues/v1", call -> store.row("SysCodingComSegmentValues", call.text()));
		server.route(SEGMENT + "findComSegmentValues/v1", call -> store.where("SysCodingComSegmentValues", "segmentId", call.text()));
		for (String save : new String[] {"addComSegment", "updateComSegment"}) {
			server.route(SEGMENT + save + "/v1", call -> {
				Map<String, Object> segment = StubServer.Call.row(call.body);
				if (Store.blank(segment.get("segmentName")) || !Store.text(segment.get("segmentLength")).matches("[1-9][0-9]*")) {
					throw new StubServer.Refusal("编码段名称和长度（正整数）不能为空");
				}
				return saved(store.save("SysCodingComSegment", segment));
			});
		}
		for (String save : new String[] {"addSegmentValue", "updateSegmentValue"}) {
			server.route(SEGMENT + save + "/v1", call -> {
				Map<String, Object> value = StubServer.Call.row(call.body);
				Map<String, Object> segment = store.row("SysCodingComSegment", Store.text(value.get("segmentId")));
				String text = Store.text(value.get("segmentValue"));
				if (segment == null || text == null || text.length() != Integer.parseInt(Store.text(segment.get("segmentLength")))) {
					throw new StubServer.Refusal("段值的长度须等于编码段的长度");
				}
				for (Map<String, Object> same : store.where("SysCodingComSegmentValues", "segmentId", segment.get("id"))) {
					if (text.equals(same.get("segmentValue")) && !same.get("id").equals(value.get("id"))) {
						throw new StubServer.Refusal("段值" + text + "已存在");
					}
				}
				return saved(store.save("SysCodingComSegmentValues", value));
			});
		}
		server.route(SEGMENT + "deleteComSegment/v1", call -> {
			for (String id : call.text().split(",")) {
				store.delete("SysCodingComSegment", id);
				store.deleteWhere("SysCodingComSegmentValues", "segmentId", id);
			}
			return Map.of("flag", "success");
		});
		server.route(SEGMENT + "deleteSegmentValue/v1", call -> {
			for (String id : call.text().split(",")) {
				store.delete("SysCodingComSegmentValues", id);
			}
			return true;
		});

		server.route(SELECT + "getCodingRuleBaseByCode/v1", call -> store.rows("SysCodingRuleBase",
				row -> call.dtoText(1).equals(row.get("sysApplicationId")) && row.get("codingCode").equals(call.dtoText(2))).stream().findFirst().orElse(null));
		server.route(SELECT + "getSysCodingData/v1", call -> {
			Map<String, Object> data = new LinkedHashMap<>(rule(store, call.dtoText(1)));
			data.put("segments", build(store, call.dtoText(1), 0, Map.of()));
			return data;
		});
		server.route(SELECT + "getDefaultCodingValue/v1", call -> {
			StringBuilder code = new StringBuilder();
			List<String> lengths = new ArrayList<>();
			for (Map<String, Object> segment : build(store, call.dtoText(1), 0, Map.of())) {
				code.append(segment.get("value"));
				lengths.add(String.valueOf(Store.text(segment.get("value")).length()));
			}
			return Map.of("codingValue", code.toString(), "segmentValueLength", String.join(",", lengths));
		});
		server.route(SELECT + "getSegmentValues/v1", call -> build(store, call.dtoText(1), call.dto(2).asInt(), StubServer.Call.row(call.dto(3))));
		server.route(SELECT + "createSelectCoding/v1", call -> {
			Map<String, Object> rule = rule(store, call.dtoText(1));
			String code = call.dtoText(2);
			check(store, rule, code, call.dtoText(3));
			if (call.dto(6).asBoolean()) {
				store.rows("SysCodingUsedInfo", row -> rule.get("id").equals(row.get("codingId")) && row.get("formId").equals(call.dtoText(5)))
						.forEach(row -> store.delete("SysCodingUsedInfo", Store.text(row.get("id"))));
			}
			if (!store.rows("SysCodingUsedInfo", row -> rule.get("id").equals(row.get("codingId")) && code.equals(row.get("codingValue"))).isEmpty()) {
				throw new StubServer.Refusal("编码" + code + "已被使用");
			}
			Map<String, Object> used = new LinkedHashMap<>();
			used.put("codingId", rule.get("id"));
			used.put("codingName", rule.get("codingName"));
			used.put("codingValue", code);
			used.put("moduleName", call.dtoText(4));
			used.put("formId", call.dtoText(5));
			used.put("creationDate", System.currentTimeMillis());
			used.put("sysApplicationId", rule.get("sysApplicationId"));
			return store.save("SysCodingUsedInfo", used);
		});
		server.route(SELECT + "getUsedCodingPage/v1", call -> {
			List<Map<String, Object>> rows = used(store, call.dtoText(1), call.dto(3));
			return Map.of("total", rows.size(), "rows", page(rows, call.dto(2).path("pageParameter")));
		});
		server.route(SELECT + "getUsedCodingList/v1", call -> used(store, call.dtoText(1), call.dto(2)));
	}

	private static Map<String, Object> saved(Map<String, Object> row) {
		return Map.of("flag", "success", "id", row.get("id"));
	}

	/** The page of the rows that a PageParameter (page, rows) asks for. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, JsonNode paging) {
		return Store.page(rows, paging.path("page").asInt(1), paging.path("rows").asInt(10));
	}

	private static Map<String, Object> rule(Store store, String id) {
		Map<String, Object> rule = store.row("SysCodingRuleBase", id);
		if (rule == null) {
			throw new StubServer.Refusal("编码规则不存在：" + id);
		}
		return rule;
	}

	private static List<Map<String, Object>> segments(Store store, String ruleId) {
		return Store.sorted(store.where("SysCodingRuleSegment", "ruleBaseId", ruleId), "segmentIndex");
	}

	/**
	 * The segments of the rule after segment index from, each with its value (for com also its
	 * values): segmentValueN of chosen where given (N = segmentIndex), else the segment's default.
	 */
	private static List<Map<String, Object>> build(Store store, String ruleId, int from, Map<String, Object> chosen) {
		rule(store, ruleId);
		List<Map<String, Object>> built = new ArrayList<>();
		StringBuilder code = new StringBuilder();
		for (Map<String, Object> segment : segments(store, ruleId)) {
			int index = Integer.parseInt(Store.text(segment.get("segmentIndex")));
			Map<String, Object> part = new LinkedHashMap<>(segment);
			String value = Store.blank(chosen.get("segmentValue" + index)) ? null : Store.text(chosen.get("segmentValue" + index));
			switch (Store.text(segment.get("segmentType"))) {
			case "com":
				List<Map<String, Object>> values = store.where("SysCodingComSegmentValues", "segmentId", segment.get("comSegmentId"));
				part.put("values", values);
				value = value != null ? value : values.isEmpty() ? "" : Store.text(values.get(0).get("segmentValue"));
				break;
			case "date":
				value = value != null ? value : new SimpleDateFormat(Store.text(segment.get("segmentValue"))).format(new Date());
				break;
			case "serial":
				value = serial(store, ruleId, code.toString(), Integer.parseInt(Store.text(segment.get("segmentLength"))));
				break;
			default:
				value = Store.text(segment.get("segmentValue"));
			}
			part.put("value", value);
			code.append(value);
			if (index > from) {
				built.add(part);
			}
		}
		return built;
	}

	/** The next serial number of the rule behind the beginning, of the length. */
	private static String serial(Store store, String ruleId, String beginning, int length) {
		int highest = 0;
		for (Map<String, Object> used : store.where("SysCodingUsedInfo", "codingId", ruleId)) {
			String code = Store.text(used.get("codingValue"));
			if (code.startsWith(beginning) && code.length() >= beginning.length() + length) {
				highest = Math.max(highest, Integer.parseInt(code.substring(beginning.length(), beginning.length() + length)));
			}
		}
		String next = String.valueOf(highest + 1);
		if (next.length() > length) {
			throw new StubServer.Refusal("流水号已用完");
		}
		return "0".repeat(length - next.length()) + next;
	}

	/** Refuses a code whose segment values (of the lengths) do not fit the rule's segments. */
	private static void check(Store store, Map<String, Object> rule, String code, String lengths) {
		List<Map<String, Object>> segments = segments(store, Store.text(rule.get("id")));
		String[] sizes = lengths == null ? new String[0] : lengths.split(",");
		int at = 0;
		for (int i = 0; i < segments.size() && sizes.length == segments.size(); i++) {
			Map<String, Object> segment = segments.get(i);
			int end = at + Integer.parseInt(sizes[i].trim());
			String part = end <= code.length() ? code.substring(at, end) : null;
			String type = Store.text(segment.get("segmentType"));
			boolean fits = part != null && ("const".equals(type) ? part.equals(segment.get("segmentValue"))
					: "com".equals(type) ? store.where("SysCodingComSegmentValues", "segmentId", segment.get("comSegmentId")).stream().anyMatch(v -> part.equals(v.get("segmentValue")))
					: "serial".equals(type) ? part.matches("[0-9]+") && part.length() == Integer.parseInt(Store.text(segment.get("segmentLength")))
					: true);
			if (!fits) {
				throw new StubServer.Refusal("编码" + code + "的第" + (i + 1) + "段不符合编码规则");
			}
			at = end;
		}
		if (sizes.length != segments.size() || at != code.length()) {
			throw new StubServer.Refusal("编码" + code + "的段与编码规则不符");
		}
	}

	/** The codes taken in the application, filtered by rule name, code and module (contained). */
	private static List<Map<String, Object>> used(Store store, String appId, JsonNode filters) {
		return store.rows("SysCodingUsedInfo", row -> appId.equals(row.get("sysApplicationId"))
				&& Store.like(row, "codingName", filters.path("searchCodingName").asText(null))
				&& Store.like(row, "codingValue", filters.path("searchCodingValue").asText(null))
				&& Store.like(row, "moduleName", filters.path("searchModuleName").asText(null)));
	}
}
