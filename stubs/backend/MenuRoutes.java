package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * STAND-IN routes of the backend's menu service: the menus (SysMenu: parentId "-1" for the top
 * ones, isMenu "0" for a resource, orderBy the place among the siblings), their names per language
 * (SysMenuTl: sysMenuId, sysLanguageCode, name, comments) and each user's personal menu
 * (SysPersonalMenu: userId, sysMenuId, orderBy).
 */
class MenuRoutes {

	private static final String SM = "/api/platform6/sysmenu/SysMenu/";

	@SuppressWarnings("unchecked")
	static void register(StubServer server) {
		Store store = server.store;
		server.route(SM + "getAllMenuLanguageById/{}/v1", call -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> language : Store.sorted(store.rows("SysLanguage"), "orderBy")) {
				Map<String, Object> tl = tl(store, call.vars.get(0), language.get("languageCode"));
				Map<String, Object> row = new LinkedHashMap<>(tl == null ? Map.of("id", "", "name", "", "comments", "") : tl);
				row.put("sysLanguageCode", language.get("languageCode"));
				row.put("languageName", language.get("languageName"));
				rows.add(row);
			}
			return rows;
		});
		server.route(SM + "saveSysMenuTl/{}/{}/v1", call -> {
			String id = call.vars.get(0);
			for (JsonNode item : call.body) {
				Map<String, Object> row = StubServer.Call.row(item);
				if (!Store.blank(row.get("name")) && !Store.blank(row.get("sysLanguageCode"))) {
					Map<String, Object> same = tl(store, id, row.get("sysLanguageCode"));
					row.put("id", same == null ? null : same.get("id"));
					row.put("sysMenuId", id);
					store.save("SysMenuTl", row);
				}
			}
			Map<String, Object> tl = tl(store, id, call.vars.get(1));
			return tl == null ? Map.of() : tl;
		});
		server.route(SM + "checkmenucode/v1", call -> {
			String app = call.dtoText(1), code = call.dtoText(2), id = call.dtoText(3);
			if (store.row("SysApplication", app) == null) {
				return -2;
			}
			if (Store.blank(code)) {
				return -1;
			}
			return store.rows("SysMenu", menu -> code.equals(menu.get("code")) && app.equals(menu.get("sysApplicationId")) && !menu.get("id").equals(id)).isEmpty() ? 0 : 1;
		});
		server.route(SM + "insertmenu/{}/v1", call -> save(store, StubServer.Call.row(call.body), call.vars.get(0)).get("id"));
		server.route(SM + "updatemenu/{}/v1", call -> {
			Map<String, Object> menu = StubServer.Call.row(call.body);
			if (store.row("SysMenu", Store.text(menu.get("id"))) == null) {
				throw new StubServer.Refusal("菜单不存在：" + menu.get("id"));
			}
			save(store, menu, call.vars.get(0));
			return null;
		});
		server.route(SM + "deletemenu/v1", call -> {
			call.body.forEach(id -> delete(store, id.asText()));
			return null;
		});
		server.route(SM + "getSysMenuByParentId/{}/{}/{}/{}/{}/v1", call -> nodes(store, call.vars.get(1), Integer.parseInt(call.vars.get(0)), call.vars.get(2), call.vars.get(3), call.vars.get(4)));
		server.route(SM + "getSearchTreeNode/v1", call -> {
			String language = call.body.path("language").asText();
			List<Map<String, Object>> menus = children(store, null, call.body.path("appid").asText(), call.body.path("orgId").asText());
			Set<String> found = new HashSet<>();
			for (Map<String, Object> menu : menus) {
				if (Store.like(named(store, menu, language), "name", call.body.path("searchText").asText())) {
					for (Map<String, Object> up = menu; up != null && found.add(Store.text(up.get("id"))); up = store.row("SysMenu", Store.text(up.get("parentId")))) {
					}
				}
			}
			Map<String, Map<String, Object>> nodes = new LinkedHashMap<>();
			for (Map<String, Object> menu : menus) {
				if (found.contains(Store.text(menu.get("id")))) {
					Map<String, Object> node = node(store, menu, language);
					node.put("state", "open");
					node.put("children", new ArrayList<>());
					nodes.put(Store.text(menu.get("id")), node);
				}
			}
			for (Map<String, Object> node : nodes.values()) {
				Map<String, Object> parent = nodes.get(node.get("_parentId"));
				if (parent != null) {
					((List<Object>) parent.get("children")).add(node);
				}
			}
			return nodes;
		});
		server.route(SM + "getSysMenuById/{}/{}/{}/v1", call -> {
			Map<String, Object> menu = store.row("SysMenu", call.vars.get(0));
			return menu == null ? null : named(store, menu, call.vars.get(2));
		});
		server.route(SM + "getLeftMenuList//{}/{}/v1", call -> personal(store, call, false));
		server.route(SM + "getRightMenuList//{}/{}/v1", call -> personal(store, call, true));
		server.route(SM + "setPersonalMenu//{}/{}/v1", call -> {
			String user = call.dtoText(2);
			store.deleteWhere("SysPersonalMenu", "userId", user);
			List<String> names = new ArrayList<>();
			for (JsonNode item : call.dto(1)) {
				Map<String, Object> menu = store.row("SysMenu", item.path("id").asText());
				if (menu != null) {
					store.save("SysPersonalMenu", new LinkedHashMap<>(Map.of("userId", user, "sysMenuId", menu.get("id"), "orderBy", names.size())));
					names.add(Store.text(named(store, menu, call.vars.get(1)).get("name")));
				}
			}
			return String.join(",", names);
		});
	}

	/** The menu's name row in the language, null when it has none there. */
	private static Map<String, Object> tl(Store store, String menuId, Object language) {
		return store.rows("SysMenuTl", tl -> menuId.equals(tl.get("sysMenuId")) && Objects.equals(language, tl.get("sysLanguageCode"))).stream().findFirst().orElse(null);
	}

	/** A copy of the menu with its name, comments and tlId in the language, else in any language it has. */
	static Map<String, Object> named(Store store, Map<String, Object> menu, String language) {
		Map<String, Object> row = new LinkedHashMap<>(menu);
		Map<String, Object> tl = tl(store, Store.text(menu.get("id")), language);
		if (tl == null) {
			tl = store.first("SysMenuTl", "sysMenuId", menu.get("id"));
		}
		if (tl != null) {
			row.put("name", tl.get("name"));
			row.put("comments", tl.get("comments"));
			row.put("tlId", tl.get("id"));
		}
		return row;
	}

	/**
	 * Stores the menu (a new one when its id is blank) and its name and comments (menuName before
	 * name) in the language. A menu put under another parent, or a new one without an order, goes
	 * last among its siblings; no menu may go under itself or a menu below it.
	 */
	private static Map<String, Object> save(Store store, Map<String, Object> menu, String language) {
		Map<String, Object> tl = new LinkedHashMap<>();
		Object menuName = menu.remove("menuName"), name = menu.remove("name");
		tl.put("name", menuName != null ? menuName : name);
		tl.put("comments", menu.remove("comments"));
		menu.keySet().removeAll(List.of("tlId", "languageCode", "hasChild"));
		menu.values().removeIf(Objects::isNull);
		String id = Store.text(menu.get("id")), parentId = Store.text(menu.get("parentId"));
		Map<String, Object> old = store.row("SysMenu", id);
		if (parentId != null && (old == null ? menu.get("orderBy") == null : !parentId.equals(old.get("parentId")))) {
			for (String up = parentId; up != null; up = Store.text(store.row("SysMenu", up) == null ? null : store.row("SysMenu", up).get("parentId"))) {
				if (up.equals(id)) {
					throw new StubServer.Refusal("菜单不能移到自身或其下级菜单之下");
				}
			}
			menu.put("orderBy", (long) store.where("SysMenu", "parentId", parentId).stream().mapToDouble(m -> Double.parseDouble(Store.text(m.get("orderBy")))).max().orElse(0) + 1);
		}
		Map<String, Object> saved = store.save("SysMenu", menu);
		Map<String, Object> same = tl(store, Store.text(saved.get("id")), language);
		tl.put("id", same == null ? null : same.get("id"));
		tl.put("sysMenuId", saved.get("id"));
		tl.put("sysLanguageCode", language);
		tl.values().removeIf(Objects::isNull);
		store.save("SysMenuTl", tl);
		return saved;
	}

	/** Deletes the menu, the menus below it, their names and their places in personal menus, workbench shortcuts and portlet configs. */
	private static void delete(Store store, String id) {
		store.where("SysMenu", "parentId", id).forEach(child -> delete(store, Store.text(child.get("id"))));
		store.delete("SysMenu", id);
		store.deleteWhere("SysMenuTl", "sysMenuId", id);
		store.deleteWhere("SysPersonalMenu", "sysMenuId", id);
		store.deleteWhere("WorkbenchMenu", "sysMenuId", id);
		store.deleteWhere("SysPortletMenu", "sysMenuId", id);
	}

	/** The menus of the application and org under the parent (any parent when null), in their order. */
	private static List<Map<String, Object>> children(Store store, String parentId, String app, String org) {
		return Store.sorted(store.rows("SysMenu", menu -> (parentId == null || parentId.equals(menu.get("parentId"))) && app.equals(menu.get("sysApplicationId"))
				&& org.equals(menu.get("orgIdentity"))), "orderBy");
	}

	/** The menu as a tree node named in the language; a resource has the icon icon-menures. */
	static Map<String, Object> node(Store store, Map<String, Object> menu, String language) {
		Map<String, Object> node = new LinkedHashMap<>();
		node.put("id", menu.get("id"));
		node.put("text", named(store, menu, language).get("name"));
		node.put("_parentId", menu.get("parentId"));
		boolean isMenu = !"0".equals(menu.get("isMenu"));
		node.put("iconCls", isMenu ? null : "icon-menures");
		Map<String, Object> attributes = new LinkedHashMap<>();
		attributes.put("count", store.where("SysMenu", "parentId", menu.get("id")).size());
		attributes.put("isMenu", isMenu ? 1 : 0);
		attributes.put("url", menu.get("url"));
		node.put("attributes", attributes);
		return node;
	}

	/** The tree under the parent, opened level levels deep; a node left unopened with menus below is closed. */
	static List<Map<String, Object>> nodes(Store store, String parentId, int level, String app, String language, String org) {
		List<Map<String, Object>> nodes = new ArrayList<>();
		for (Map<String, Object> menu : children(store, parentId, app, org)) {
			Map<String, Object> node = node(store, menu, language);
			List<Map<String, Object>> children = level > 1 ? nodes(store, Store.text(menu.get("id")), level - 1, app, language, org) : List.of();
			node.put("state", level <= 1 && !store.where("SysMenu", "parentId", menu.get("id")).isEmpty() ? "closed" : "open");
			node.put("children", children);
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * The user's personal menus (chosen) in their order, or the application's menu pages not chosen
	 * yet, whose name holds menuName.
	 */
	private static List<Map<String, Object>> personal(Store store, StubServer.Call call, boolean chosen) {
		String user = call.body.path("loginSysUserId").asText(), app = call.vars.get(0), language = call.vars.get(1);
		List<Object> mine = new ArrayList<>();
		Store.sorted(store.where("SysPersonalMenu", "userId", user), "orderBy").forEach(row -> mine.add(row.get("sysMenuId")));
		List<Map<String, Object>> menus = new ArrayList<>();
		if (chosen) {
			mine.forEach(id -> menus.add(store.row("SysMenu", Store.text(id))));
		} else {
			menus.addAll(Store.sorted(store.rows("SysMenu", menu -> app.equals(menu.get("sysApplicationId")) && !"0".equals(menu.get("isMenu")) && !Store.blank(menu.get("url"))
					&& !mine.contains(menu.get("id"))), "orderBy"));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> menu : menus) {
			Map<String, Object> row = named(store, menu, language);
			if (Store.like(row, "name", call.body.path("menuName").asText(null))) {
				rows.add(row);
			}
		}
		return rows;
	}
}
