package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import backend.StubServer.Refusal;

/**
 * STAND-IN routes of the backend's dept services: finding depts by name and moving a dept (with
 * the depts under it) under another dept or to the top of an org.
 */
class OrgRoutes {

	static void register(StubServer server) {
		Store store = server.store;
		server.route(UserRoutes.P + "SysDept/searchDept/v1", call -> store.rows("SysDeptTl", tl -> Store.like(tl, "deptName", call.body.path("s").asText())
				&& !within(store, Store.text(tl.get("sysDeptId")), call.body.path("c").asText())).stream()
				.map(tl -> Store.text(tl.get("sysDeptId"))).distinct().map(id -> {
					Map<String, Object> hit = new LinkedHashMap<>();
					hit.put("id", id);
					hit.put("name", UserRoutes.name(store, "SysDeptTl", "sysDeptId", id, "deptName", "zh_CN"));
					return hit;
				}).collect(Collectors.toList()));
		server.route(UserRoutes.P + "SysDept/movedept/v1", call -> {
			String src = call.body.path("src").asText(), des = call.body.path("des").asText();
			boolean toOrg = "0".equals(call.body.path("type").asText());
			Map<String, Object> target = store.row(toOrg ? "SysOrg" : "SysDept", des);
			if (store.row("SysDept", src) == null || target == null) {
				throw new Refusal("部门或目标不存在");
			}
			if (!toOrg && within(store, des, src)) {
				throw new Refusal("不能移到本部门或其下级部门之下");
			}
			String orgId = toOrg ? des : Store.text(target.get("orgId"));
			for (Map<String, Object> dept : store.rows("SysDept", dept -> within(store, Store.text(dept.get("id")), src))) {
				dept.put("orgId", orgId);
				if (dept.get("id").equals(src)) {
					dept.put("parentDeptId", toOrg ? "-1" : des);
				}
				store.save("SysDept", dept);
			}
			return null;
		});
	}

	/** True when the dept is the other dept or lies under it. */
	static boolean within(Store store, String deptId, String ancestorId) {
		for (Map<String, Object> dept = store.row("SysDept", deptId); dept != null; dept = store.row("SysDept", Store.text(dept.get("parentDeptId")))) {
			if (dept.get("id").equals(ancestorId)) {
				return true;
			}
		}
		return false;
	}
}
