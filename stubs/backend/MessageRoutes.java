package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * STAND-IN routes of the backend's messages (SysMessage: title, content, urlAddress, sendUser,
 * sendDeptId, sendDate, recvUser, recvUserName, isReaded "0"/"1", recvDate, sysApplicationId), of
 * the reload of its named caches (a reload tells the web module's caches of those tables to load
 * again), of the BPM engine's load (each load is logged in BpmEngineLoad), and of the report server:
 * /ReportServer?op=getreports lists its reports (FineReport: id, parentId "-1" at the top, text),
 * which the backend's IterativeTree turns into a tree.
 */
class MessageRoutes {

	private static final String M = "/api/platform6/sysmessage/SysMessage/";

	static void register(StubServer server) {
		Store store = server.store;
		server.route(M + "sendMessage/v1", call -> {
			Map<String, Object> message = LookupRoutes.given(call.body);
			if (store.row("SysUser", Store.text(message.get("recvUser"))) == null) {
				throw new StubServer.Refusal("接收人不存在");
			}
			message.put("isReaded", "0");
			message.put("sendDate", System.currentTimeMillis());
			store.save("SysMessage", message);
			return true;
		});
		server.route(M + "getSysMessageById/v1", call -> store.row("SysMessage", call.text()));
		server.route(M + "insertOrUpdateSysMessagesJSP/v1", call -> {
			call.dto(1).forEach(message -> store.save("SysMessage", LookupRoutes.given(message)));
			return null;
		});
		server.route(M + "deleteSysMessageById/v1", call -> {
			if (store.delete("SysMessage", call.text()) == null) {
				throw new StubServer.Refusal("消息不存在：" + call.text());
			}
			return call.text();
		});
		server.route(M + "getAllList/v1", call -> newest(store.where("SysMessage", "sysApplicationId", call.text())));
		server.route(M + "getSysMessageListBySqlAndPage/v1", call -> {
			ObjectNode filters = StubServer.JSON.createObjectNode();
			call.dto(2).fields().forEachRemaining(filter -> filters.set(filter.getKey().replace("_m_", "_"), filter.getValue()));
			List<Map<String, Object>> rows = newest(store.rows("SysMessage",
					message -> Objects.equals(call.dtoText(4), message.get("recvUser")) && AuthorizationRoutes.passes(message, filters)));
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("totalRows", rows.size());
			page.put("resultList", Store.page(rows, call.dto(1).path("pageNo").asInt(1), call.dto(1).path("pageSize").asInt(10)));
			return page;
		});

		server.route("/api/commonloader/reload/{}", call -> {
			for (String cache : call.vars.get(0).split("-")) {
				store.onChange.accept(cache.startsWith("Menu") ? "SysMenu" : cache);
			}
			return null;
		});
		server.route("/api/bpm/bpmadmin/processPublishManage/processEngineLoad/v1", call -> {
			store.save("BpmEngineLoad", new HashMap<>(Map.of("loadDate", System.currentTimeMillis())));
			return null;
		});
		server.route("/ReportServer", call -> new StubServer.Plain(store.rows("FineReport")));
		server.route("/api/platform6/finereportauthority/FineReportAuthority/IterativeTree/v1", call -> tree(call.dto(1), "-1"));
	}

	/** The messages, the newest first (the later stored first among those sent at once). */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> messages) {
		Collections.reverse(Store.sorted(messages, "sendDate"));
		return messages;
	}

	/** The tree nodes of the reports under the parent, each with the nodes under it. */
	private static List<Map<String, Object>> tree(JsonNode reports, String parentId) {
		List<Map<String, Object>> nodes = new ArrayList<>();
		for (JsonNode report : reports) {
			if (report.path("parentId").asText("-1").equals(parentId)) {
				String id = report.path("id").asText();
				List<Map<String, Object>> children = tree(reports, id);
				nodes.add(Map.of("id", id, "text", report.path("text").asText(), "_parentId", parentId, "state", children.isEmpty() ? "open" : "closed", "children", children));
			}
		}
		return nodes;
	}
}
