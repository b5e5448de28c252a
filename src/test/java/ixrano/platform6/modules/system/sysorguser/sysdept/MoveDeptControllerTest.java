/*
 * Moves depts of the seeded org through the move-dept handlers. Three depts are put straight into
 * the backend store. The test opens the move view, reads the dept tree at several levels and
 * searches it, then moves depts. After each move it checks the tree answers, and it checks that a
 * move under the dept's own descendant is refused.
 */
package ixrano.platform6.modules.system.sysorguser.sysdept;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class MoveDeptControllerTest extends WebTestBase {

	/** Adds a dept of the seeded org to the backend under the parent ("-1" for the top). */
	private static void dept(String id, String parent, String name) {
		// These rows have only ids, parent, org and name, with no code or type. orgId and
		// orgIdentity both name org-root.
		Map<String, Object> dept = new HashMap<>();
		dept.put("id", id);
		dept.put("parentDeptId", parent);
		dept.put("orgId", "org-root");
		dept.put("orgIdentity", "org-root");
		backend.store.save("SysDept", dept);
		Map<String, Object> tl = new HashMap<>();
		tl.put("sysDeptId", id);
		tl.put("sysLanguageCode", "zh_CN");
		tl.put("deptName", name);
		backend.store.save("SysDeptTl", tl);
	}

	@Test
	public void movesADeptUnderAnotherOne() throws Exception {
		dept("mv-a", "-1", "移动甲");
		dept("mv-b", "-1", "移动乙");
		dept("mv-b1", "mv-b", "移动乙一");
		MockHttpSession session = admin();
		// The move view for mv-b carries the dept's org id as o.
		assertPage(mvc.perform(get("/sysdept/move/view/mv-b").session(session)).andExpect(model().attribute("o", "org-root")).andReturn(),
				"avicit/platform6/modules/system/sysdept/moveDept");
		String tree = "/sysdept/move/deptTree/list";
		// From the org-root node, mv-b's count attribute is 1, its single child mv-b1.
		mvc.perform(get(tree).session(session).param("level", "3").param("root", "1").param("type", "0").param("id", "org-root"))
				.andExpect(jsonPath("$[0].children[?(@.id == 'mv-b')].attributes.count").value(1));
		// Asked at level 1, the tree answers the org node itself, closed so it can be expanded
		// later.
		mvc.perform(get(tree).session(session).param("level", "1").param("root", "1").param("type", "0").param("id", "org-root"))
				.andExpect(jsonPath("$[0].id").value("org-root")).andExpect(jsonPath("$[0].state").value("closed"));
		// s is the search text and c the dept being moved. mv-b and its child also match 移动 but
		// are left out, leaving only mv-a as a place to move to.
		mvc.perform(get("/sysdept/move/deptTree/search/list").session(session).param("s", "移动").param("c", "mv-b").param("i", "org-root"))
				.andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.data[0].children[*].id").value("mv-a"));

		// type 1 means the destination is a dept. A successful move answers with no flag.
		mvc.perform(post("/sysdept/move/deptTree/save").session(session).param("src", "mv-b").param("des", "mv-a").param("type", "1"))
				.andExpect(jsonPath("$.flag").doesNotExist());
		// Read from mv-a, mv-b now sits under it with mv-b1 still below, so the subtree moved
		// along.
		mvc.perform(get(tree).session(session).param("level", "2").param("root", "0").param("type", "1").param("id", "mv-a"))
				.andExpect(jsonPath("$[0].id").value("mv-b")).andExpect(jsonPath("$[0].children[0].id").value("mv-b1"));
		// mv-b1 is now a descendant of mv-a, so moving mv-a under it is refused with flag 1.
		mvc.perform(post("/sysdept/move/deptTree/save").session(session).param("src", "mv-a").param("des", "mv-b1").param("type", "1"))
				.andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.msg").value("部门移动失败【不能移到本部门或其下级部门之下】！"));
		// type 0 moves mv-b back to the top of the org, after which its _parentId is the org id.
		mvc.perform(post("/sysdept/move/deptTree/save").session(session).param("src", "mv-b").param("des", "org-root").param("type", "0"));
		mvc.perform(get(tree).session(session).param("level", "1").param("root", "0").param("type", "0").param("id", "org-root"))
				.andExpect(jsonPath("$[?(@.id == 'mv-b')]._parentId").value("org-root"));
	}
}
