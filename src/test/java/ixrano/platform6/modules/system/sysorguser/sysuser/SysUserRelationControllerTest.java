/*
 * Walks one user relation through its whole life with an admin session: save, paged query,
 * deactivation, listing, delete, and then the answers that repeat calls get for the deleted id. A
 * second test sends a row without user2Id and expects the backend's refusal.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class SysUserRelationControllerTest extends WebTestBase {

	private static final String URL = "/sysUserRelationController/";

	@Test
	public void managesTheRelationsOfUsers() throws Exception {
		MockHttpSession session = admin();
		String id = (String) backendUser("u4relation1", "pw").get("id");
		assertPage(mvc.perform(get(URL + "toUserRelation").session(session)).andReturn(), "ixrano/platform6/modules/system/sysuserrelation/userrelation");
		// Each row links user1Id to user2Id with a relation code; flag 0 marks an accepted save.
		mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(session)
				.param("datas", "[{\"user1Id\":\"" + id + "\",\"user2Id\":\"user-admin\",\"relation\":\"2\"}]")).andExpect(jsonPath("$.flag").value(0));
		// Filtered by user1Id, the single row shows the other user's name resolved as user2Name.
		String page = mvc.perform(get(URL + "getSysUserRelationVo").session(session).param("page", "1").param("rows", "10").param("user1Id", id))
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].user2Name").value("管理员"))
				.andReturn().getResponse().getContentAsString();
		String relation = JsonPath.read(page, "$.rows[0].id");
		// flag "0" deactivates the relation, and result 0 marks success.
		mvc.perform(post(URL + "changeValidFlag").session(session).param("ids", relation).param("flag", "0")).andExpect(jsonPath("$.result").value(0));
		// The full list still includes the relation while it is inactive, now with validFlag "0".
		mvc.perform(get(URL + "getAllSysUserRelationVo").session(session)).andExpect(jsonPath("$.rows[?(@.id == '" + relation + "')].validFlag", hasItem("0")));
		mvc.perform(post(URL + "deleteUserRelation").session(session).param("ids", relation)).andExpect(jsonPath("$.result").value(0));
		mvc.perform(get(URL + "getSysUserRelationVo").session(session).param("page", "1").param("rows", "10"))
				.andExpect(jsonPath("$.rows[*].id", not(hasItem(relation))));
		// With the relation deleted, changing its flag or deleting it again answers result 1.
		mvc.perform(post(URL + "changeValidFlag").session(session).param("ids", relation).param("flag", "1")).andExpect(jsonPath("$.result").value(1));
		mvc.perform(post(URL + "deleteUserRelation").session(session).param("ids", relation)).andExpect(jsonPath("$.result").value(1));
		// The relation type lookup must contain code "2", the one saved above.
		mvc.perform(get(URL + "getComboData").session(session).param("lookupType", "PLATFORM_SYS_USER_RELATION_TYPE"))
				.andExpect(jsonPath("$.lookup[*].lookupCode", hasItem("2")));
	}

	@Test
	public void aRefusedSaveAnswersTheFailureAndTheBackendsReason() throws Exception {
		// A row without user2Id is refused with flag 1 and the backend's message.
		mvc.perform(post(URL + "saveOrUpdateSysUserRelation").session(admin()).param("datas", "[{\"user1Id\":\"user-admin\",\"relation\":\"1\"}]"))
				.andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.msg").value("人员和关系不能为空"));
	}
}
