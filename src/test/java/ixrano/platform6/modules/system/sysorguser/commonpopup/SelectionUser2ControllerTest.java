/*
 * Checks the role (r), position (p), group (g) and personal group (gp) tabs of the second user
 * selector. Each tab lists its nodes, or with pid the users under one node. The first test uses
 * the fixture from CommonSelectionJspControllerTest.orgs, and the second uses positions already
 * seeded in the store. The last test calls the four default picker predicates directly on DTOs
 * built from "name=value" strings. passing reduces each predicate's results on those DTOs to a
 * string of passing indexes.
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysGroupPredicate;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysPostionPredicate;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysRolePredicate;
import ixrano.platform6.modules.system.sysorguser.commonpopup.action.predicate.DefaultSysUserPredicate;
import ixrano.platform6.test.WebTestBase;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class SelectionUser2ControllerTest extends WebTestBase {

	/**
	 * Set at the start of each test to the administrator or a logged-in user, and read by tab.
	 */
	private MockHttpSession session;

	private ResultActions tab(String url) throws Exception {
		return mvc.perform(get("/commonSelection/SelectionUser2Controller/" + url).session(session));
	}

	@Test
	public void listsRolesPositionsGroupsAndPersonalGroupsWithTheirUsers() throws Exception {
		session = admin();
		CommonSelectionJspControllerTest.orgs(session);
		// The filter expression picks the fixture role out of all the roles listed.
		tab("r").andExpect(jsonPath("$[?(@.id == 't5-role')].text", is(List.of("测角色"))));
		// With pid, the role's users come in link order, each carrying its dept name in
		// attributes.
		tab("r?pid=t5-role").andExpect(jsonPath("$[*].text", is(List.of("t5zhang名", "t5li名")))).andExpect(jsonPath("$[0].attributes.deptName").value("测北科"));
		tab("p").andExpect(jsonPath("$[*].text", hasItems("测工程师", "测经理")));
		tab("p?pid=t5-eng").andExpect(jsonPath("$[*].id", is(List.of("u-t5zhang"))));
		// The group tab lists system groups only, so the personal group t5-pg is absent.
		tab("g").andExpect(jsonPath("$[*].text", hasItem("测群组"))).andExpect(jsonPath("$[*].id", not(hasItem("t5-pg"))));
		tab("g?pid=t5-grp").andExpect(jsonPath("$[*].id", is(List.of("u-t5zhang", "u-t5wang"))));
		// The personal group tab lists the logged-in administrator's own groups, marked with
		// nodeType groupPerson.
		tab("gp").andExpect(jsonPath("$[*].id", is(List.of("t5-pg")))).andExpect(jsonPath("$[0].attributes.nodeType").value("groupPerson"));
		tab("gp?pid=t5-pg").andExpect(jsonPath("$[*].id", is(List.of("u-t5li"))));
		// userKeyWord keeps only roles holding a matching user, and nests just those users as
		// children.
		tab("r?userKeyWord=t5li").andExpect(jsonPath("$[*].id", is(List.of("t5-role")))).andExpect(jsonPath("$[0].children[*].id", is(List.of("u-t5li"))));
		session = login("t5wang", "123456");
		// t5wang belongs to t5-org. multipleOrg=1 limits positions to that org's 测经理, 2 still
		// shows it, and n shows the positions of both orgs.
		tab("p?multipleOrg=1").andExpect(jsonPath("$[*].text", hasItem("测经理"))).andExpect(jsonPath("$[*].text", not(hasItem("测工程师"))));
		tab("p?multipleOrg=2").andExpect(jsonPath("$[*].text", hasItem("测经理")));
		tab("p?multipleOrg=n").andExpect(jsonPath("$[*].text", hasItems("测经理", "测工程师")));
	}

	@Test
	public void listsTheSeededPositionsWithTheirUsers() throws Exception {
		session = admin();
		// These positions come from the store's seed data, not from this class, and pos-officer is
		// held by user-admin.
		tab("p").andExpect(jsonPath("$[*].text", hasItems("主管", "专员")));
		tab("p?pid=pos-officer").andExpect(jsonPath("$[*].id", is(List.of("user-admin"))));
		mvc.perform(post("/centralizedAuthorizationController/getSysPosition").session(session).param("type", "position"))
				.andExpect(jsonPath("$.rows[*].positionName", hasItems("主管", "专员")));
	}

	private static <T> T dto(Class<T> type, String fields) {
		// Goes through row, so the values are strings that JsonHelper converts into the DTO's
		// fields.
		return JsonHelper.getInstance().convertValue(CommonSelectionJspControllerTest.row(fields), type);
	}

	/** The indexes of the rows that pass the test. */
	private static String passing(Predicate<Object> test, Object... rows) {
		// Joins passing indexes with no separator, so rows 0 and 1 passing gives "01". This stays
		// readable only while there are at most ten rows.
		return IntStream.range(0, rows.length).filter(i -> test.apply(rows[i])).mapToObj(String::valueOf).collect(Collectors.joining());
	}

	@Test
	public void thePickersKeepValidRowsOfTheOrgsAndActiveUsersWithTheKeyword() {
		Object[] roles = {dto(SysRole.class, "validFlag=1,sysApplicationId=platform6,orgIdentity=a"), dto(SysRole.class, "validFlag=1,usageModifier=0,sysApplicationId=x,orgIdentity=b"),
				dto(SysRole.class, "validFlag=1,sysApplicationId=x,orgIdentity=a"), dto(SysRole.class, "validFlag=0,sysApplicationId=platform6,orgIdentity=a"),
				dto(SysRole.class, "validFlag=1,roleType=0,sysApplicationId=platform6,orgIdentity=a")};
		// Traced: with no orgs given, row 0 (valid, platform6) and row 1 (usageModifier 0 in
		// another app) pass. Row 2 (another app), row 3 (validFlag 0) and row 4 (roleType 0) fail.
		// Adding orgs then keeps only the passing rows of those orgs.
		assertEquals("01", passing(new DefaultSysRolePredicate<>(List.of()), roles));
		assertEquals("0", passing(new DefaultSysRolePredicate<>(List.of("a")), roles));
		assertEquals("1", passing(new DefaultSysRolePredicate<>(List.of("b", "c")), roles));
		Object[] groups = {dto(SysGroup.class, "orgIdentity=a"), dto(SysGroup.class, "validFlag=1,orgIdentity=b"), dto(SysGroup.class, "validFlag=0,orgIdentity=a")};
		// Row 0 has no validFlag and still passes, while only validFlag 0 excludes row 2. The org
		// list then narrows to row 1.
		assertEquals("01", passing(new DefaultSysGroupPredicate<>(List.of()), groups));
		assertEquals("1", passing(new DefaultSysGroupPredicate<>(List.of("b")), groups));
		Object[] positions = {dto(SysPosition.class, "orgIdentity=a"), dto(SysPosition.class, "orgIdentity=b")};
		assertEquals("01", passing(new DefaultSysPostionPredicate<>(List.of()), positions));
		// Positions are filtered only by org, so a list of a and c keeps row 0.
		assertEquals("0", passing(new DefaultSysPostionPredicate<>(List.of("a", "c")), positions));
		Object[] users = {dto(SysUser.class, "name=张三,loginName=zs,status=1"), dto(SysUser.class, "name=李四,loginName=ls,nameEn=Zhang Li,status=1"),
				dto(SysUser.class, "name=王五,loginName=ww,status=1"), dto(SysUser.class, "name=张六,loginName=zl,type=1,status=1"), dto(SysUser.class, "name=张七,loginName=zq,status=0")};
		// With no keyword, active non-type-1 users pass, giving rows 0 to 2. Row 3 (type 1) and
		// row 4 (status 0) drop out. The lambda casts because the predicate applies to SysUser.
		assertEquals("012", passing(user -> new DefaultSysUserPredicate(null, null).apply((SysUser) user), users));
		// The keyword 张 keeps only 张三. 李四's English name Zhang Li does not count as a match.
		assertEquals("0", passing(user -> new DefaultSysUserPredicate(null, "张").apply((SysUser) user), users));
	}
}
