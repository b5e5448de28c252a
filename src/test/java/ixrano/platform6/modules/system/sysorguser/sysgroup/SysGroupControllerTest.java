/*
 * Manages system groups through the /sysgroup handlers with an administrator session. The tests
 * save groups as JSON through the grid save, page and filter them, check name uniqueness, delete
 * them, add and remove a group's users, and keep a group's names per language. addGroup saves a
 * group and then looks it up by name to learn its id, which the later calls need. Each test uses
 * its own name prefix, so searches count only that test's groups.
 */
package ixrano.platform6.modules.system.sysorguser.sysgroup;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.notNullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

import com.jayway.jsonpath.JsonPath;

public class SysGroupControllerTest extends WebTestBase {

	private MockHttpSession session;

	private ResultActions save(String group) throws Exception {
		// Groups are written with single quotes, turned into double quotes and wrapped in an
		// array, because the handler takes a JSON list. So no value can hold an apostrophe.
		return mvc.perform(post("/sysgroup/saveOrUpdateSysGroups").session(session).param("datas", "[" + group.replace('\'', '"') + "]"));
	}

	/** Adds a system group through the grid's save; answers its id. */
	private String addGroup(String name) throws Exception {
		save("{'groupName':'" + name + "','groupDesc':'" + name + "说明','validFlag':'1','sysApplicationId':'platform6'}").andExpect(jsonPath("$.result").value(0));
		// The new group's id is read from the first search row, which holds only while the name
		// matches no other group.
		return JsonPath.read(grid("getSysGroupListByPage", "searchName=" + name).andReturn().getResponse().getContentAsString(), "$.rows[0].id");
	}

	/** A page of a grid (9 rows) of the handler with the filter (name=value). */
	private ResultActions grid(String url, String filter) throws Exception {
		return mvc.perform(get("/sysgroup/" + url + "?page=1&rows=9&" + filter).session(session));
	}

	@Test
	public void managesGroups() throws Exception {
		session = admin();
		assertPage(mvc.perform(get("/sysgroup/sysgroupinfo").session(session)).andReturn(), "ixrano/platform6/modules/system/sysgroup/sysgroup");
		String id = addGroup("gm项目组");
		addGroup("gm球队");
		// The name search ignores case, so GM finds both gm groups.
		grid("getSysGroupListByPage", "searchName=GM").andExpect(jsonPath("$.total").value(2));
		// Saving with an id updates that group, renaming it and setting validFlag 0, so the
		// validFlag=0 filter lists only it.
		save("{'id':'" + id + "','groupName':'gm产品组','validFlag':'0'}").andExpect(jsonPath("$.result").value(0));
		grid("getSysGroupListByPage", "validFlag=0").andExpect(jsonPath("$.rows[*].groupName", is(List.of("gm产品组"))));
		// A new group with a taken name is refused with an error naming it.
		save("{'groupName':'gm球队'}").andExpect(jsonPath("$.error").value("gm球队 已存在"));
		// The name check answers plain text: a message with a leading space when the name is
		// taken, and an empty body when it is free.
		mvc.perform(post("/sysgroup/checkGroupNameValid").session(session).param("groupName", "gm产品组")).andExpect(content().string(" gm产品组 已存在"));
		mvc.perform(post("/sysgroup/checkGroupNameValid").session(session).param("groupName", "gm空")).andExpect(content().string(""));
		// A name of one space is treated as empty.
		mvc.perform(post("/sysgroup/checkGroupNameValid").session(session).param("groupName", " ")).andExpect(content().string("该字段值不允许为空!"));
		// Deletion takes a JSON array of ids as the request body.
		mvc.perform(post("/sysgroup/deleteSysGroups").session(session).contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
				.andExpect(jsonPath("$.result").value(0));
		// The renamed group is gone, leaving only gm球队.
		grid("getSysGroupListByPage", "searchName=gm").andExpect(jsonPath("$.rows[*].groupName", is(List.of("gm球队"))));
		mvc.perform(post("/sysgroup/deleteSysGroups").session(session).contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
				.andExpect(jsonPath("$.result").value(1));
	}

	@Test
	public void managesTheUsersOfAGroup() throws Exception {
		session = admin();
		String group = addGroup("gu组");
		String one = (String) backendUser("gu_one", "pw").get("id"), two = (String) backendUser("gu_two", "pw").get("id");
		// loginName matches as a prefix, finding both new users.
		grid("getUserListByCondition", "loginName=gu_").andExpect(jsonPath("$.total").value(2));
		// Users can be added either as an ids parameter or as datas, a JSON list of objects with
		// an id.
		mvc.perform(post("/sysgroup/saveUserGroupByIDs").session(session).param("ids", one).param("groupId", group)).andExpect(jsonPath("$.result").value(0));
		mvc.perform(post("/sysgroup/saveUserGroup").session(session).param("datas", "[{\"id\":\"" + two + "\"}]").param("groupId", group))
				.andExpect(jsonPath("$.result").value(0));
		// The group's users come back in the order they were added.
		grid("getUerListByConditionAndPage", "groupId=" + group).andExpect(jsonPath("$.rows[*].loginName", is(List.of("gu_one", "gu_two"))));
		mvc.perform(post("/sysgroup/deleteUserGroup").session(session).param("datas", "[{\"id\":\"" + one + "\"}]").param("groupId", group))
				.andExpect(jsonPath("$.result").value(0));
		grid("getUerListByConditionAndPage", "groupId=" + group).andExpect(jsonPath("$.rows[*].loginName", is(List.of("gu_two"))));
		// This handler lists users outside the group that match the filter, so only the removed
		// gu_one shows.
		grid("getUserListByPage/" + group, "filter_LIKE_loginName=gu_").andExpect(jsonPath("$.rows[*].loginName", is(List.of("gu_one"))));
		// An empty list with no groupId answers the general error message.
		mvc.perform(post("/sysgroup/saveUserGroup").session(session).param("datas", "[]")).andExpect(jsonPath("$.msg").value("后台处理异常,请联系管理员！"));
		// a group that was deleted meanwhile
		mvc.perform(post("/sysgroup/deleteSysGroups").session(session).contentType(MediaType.APPLICATION_JSON).content("[\"" + group + "\"]"));
		// Once the group is gone, each membership call answers result 1.
		mvc.perform(post("/sysgroup/saveUserGroupByIDs").session(session).param("ids", one).param("groupId", group)).andExpect(jsonPath("$.result").value(1));
		mvc.perform(post("/sysgroup/saveUserGroup").session(session).param("datas", "[{\"id\":\"" + one + "\"}]").param("groupId", group))
				.andExpect(jsonPath("$.result").value(1));
		mvc.perform(post("/sysgroup/deleteUserGroup").session(session).param("datas", "[{\"id\":\"" + two + "\"}]").param("groupId", group))
				.andExpect(jsonPath("$.result").value(1));
	}

	@Test
	public void managesTheNamesOfAGroupPerLanguage() throws Exception {
		session = admin();
		String group = addGroup("gl组");
		// With the session language set to en_US, saving the name by id adds an English name
		// beside the zh_CN one rather than replacing it.
		session.setAttribute("CURRENT_LANGUAGE", "en_US");
		save("{'id':'" + group + "','groupName':'gl group'}").andExpect(jsonPath("$.result").value(0));
		assertPage(mvc.perform(get("/sysgroup/toLanguageListView").session(session).param("id", group)).andExpect(model().attribute("groupId", group))
				.andExpect(model().attribute("allLanguageList", notNullValue())).andReturn(), "avicit/platform6/modules/system/sysgroup/sysgroupTl");
		// The names come back zh_CN first, then English, and their row ids are kept for the
		// deletes.
		String names = mvc.perform(get("/sysgroup/getSysGroupTlByParentId").session(session).param("id", group)).andExpect(jsonPath("$.rows[*].groupName",
				is(List.of("gl组", "gl group")))).andReturn().getResponse().getContentAsString();
		mvc.perform(post("/sysgroup/deleteSysGroupTl").session(session).param("ids", (String) JsonPath.read(names, "$.rows[1].id"))).andExpect(jsonPath("$.result").value(0));
		// Deleting the remaining row by id leaves no names for the group.
		mvc.perform(post("/sysgroup/deleteSysGroupTlAll").session(session).param("ids", (String) JsonPath.read(names, "$.rows[0].id")));
		mvc.perform(get("/sysgroup/getSysGroupTlByParentId").session(session).param("id", group)).andExpect(jsonPath("$.rows").isEmpty());
		// Deleting the already removed English row answers result 1.
		mvc.perform(post("/sysgroup/deleteSysGroupTl").session(session).param("ids", (String) JsonPath.read(names, "$.rows[1].id"))).andExpect(jsonPath("$.result").value(1));
	}
}
