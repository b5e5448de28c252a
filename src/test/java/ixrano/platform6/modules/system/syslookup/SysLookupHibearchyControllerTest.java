/*
 * Exercises the /sysLookupHibearchy controller, which keeps lookup codes as a tree. The tests add
 * a top node and a child, read the tree level by level, update a node, refuse to delete a parent
 * that still has children and refuse a duplicate code under the same parent. call posts one form
 * parameter to a handler; add builds the dataVo JSON, asserts success and returns the new node's
 * id from $.bean.id.
 */
package ixrano.platform6.modules.system.syslookup;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysLookupHibearchyControllerTest extends WebTestBase {

	private static ResultActions call(MockHttpSession session, String handler, String name, String value) throws Exception {
		return mvc.perform(post("/sysLookupHibearchy/" + handler).session(session).param(name, value));
	}

	private static String add(MockHttpSession session, String parentId, String code) throws Exception {
		// lookupName is the code with a 名 suffix, so the tree text can be checked against the
		// code.
		String answer = call(session, "addHibearchy", "dataVo", "{\"parentId\":\"" + parentId + "\",\"lookupCode\":\"" + code + "\",\"lookupName\":\"" + code + "名\"}")
				.andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString();
		return JsonPath.read(answer, "$.bean.id");
	}

	@Test
	public void managesTheHierarchyTree() throws Exception {
		MockHttpSession session = admin();
		// An empty parentId creates a node at the top of the tree.
		String top = add(session, "", "H_CN");
		String child = add(session, top, "H_BJ");
		// An empty id lists the top level; a node that has children comes back "closed", and a
		// leaf comes back "open".
		call(session, "getHibearchyTreeData", "id", "").andExpect(jsonPath("$[?(@.id == '" + top + "')].state").value("closed"));
		call(session, "getHibearchyTreeData", "id", top).andExpect(jsonPath("$[0].text").value("H_BJ名")).andExpect(jsonPath("$[0].state").value("open"));
		// getHibearchy answers the stored node, whose parentId is the top node's id.
		call(session, "getHibearchy", "id", child).andExpect(jsonPath("$.bean.parentId").value(top));
		// The update keeps the code and changes the name, and the answer's bean already carries
		// the new name.
		call(session, "updateHibearchy", "dataVo", "{\"id\":\"" + child + "\",\"lookupCode\":\"H_BJ\",\"lookupName\":\"北京\"}")
				.andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.bean.lookupName").value("北京"));
		call(session, "getHibearchyTreeData", "id", top).andExpect(jsonPath("$[0].text").value("北京"));
		call(session, "isHasChirdren", "id", top).andExpect(jsonPath("$.isHasChildren").value(true));
		// Deleting the top node is refused while the child exists; once the child is deleted, the
		// top node reports no children.
		call(session, "deleteHibearchy", "id", top).andExpect(jsonPath("$.flag").value("failure"));
		call(session, "deleteHibearchy", "id", child).andExpect(jsonPath("$.flag").value("success"));
		call(session, "isHasChirdren", "id", top).andExpect(jsonPath("$.isHasChildren").value(false));
	}

	@Test
	public void aRefusedAddAnswersTheFailureFlag() throws Exception {
		MockHttpSession session = admin();
		String top = add(session, "-1", "H_US");
		add(session, top, "H_NY");
		// A second H_NY under the same parent is refused, even with a different name.
		call(session, "addHibearchy", "dataVo", "{\"parentId\":\"" + top + "\",\"lookupCode\":\"H_NY\",\"lookupName\":\"x\"}").andExpect(jsonPath("$.flag").value("failure"));
	}
}
