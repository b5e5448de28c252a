/*
 * Checks the report-authority pages and the report tree from getModuleTree. The tree is built by
 * reaching a report server whose address is read from the SysProfileOptionValue row
 * pv-fine-report. tree writes that row just before each request, so every test picks its own
 * server. A reachable server answers result 0 with the tree, and an unreachable one answers result
 * 1 with a message.
 */
package ixrano.platform6.modules.system.finereportauthority;

import static org.hamcrest.CoreMatchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;

import ixrano.platform6.test.WebTestBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class FineReportAuthorityControllerTest extends WebTestBase {

	private static final String URL = "/fineReportAuthorityController/", VIEWS = "avicit/platform6/modules/system/finereport/";

	/** The report tree, with the report server at the address. */
	private static ResultActions tree(MockHttpSession session, String reportServer) throws Exception {
		// The row keeps the fixed id pv-fine-report; profileOptionValue holds the server address
		// the tree request will use.
		Map<String, Object> value = new HashMap<>();
		value.put("id", "pv-fine-report");
		value.put("profileOptionValue", reportServer);
		backend.store.save("SysProfileOptionValue", value);
		return mvc.perform(get(URL + "getModuleTree").session(session));
	}

	@Test
	public void showsTheReportTree() throws Exception {
		MockHttpSession session = admin();
		// Besides the view name, the page request must carry appId platform6 as a request
		// attribute.
		assertPage(mvc.perform(get(URL + "fineReportInfo").session(session)).andExpect(request().attribute("appId", "platform6")).andReturn(), VIEWS + "fineReportManager");
		assertPage(mvc.perform(get(URL + "toAddRoleJsp").session(session)).andReturn(), VIEWS + "roleAdd");
		assertPage(mvc.perform(get(URL + "toAddGroupJsp").session(session)).andReturn(), VIEWS + "groupAdd");
		assertPage(mvc.perform(get(URL + "toAddPositionJsp").session(session)).andReturn(), VIEWS + "positionAdd");
		// rest.host.default is the address of the test server. The tree lists a folder 销售, closed,
		// before the file 库存.cpt. The folder's child has the path id sales/month.cpt, and its
		// _parentId is the folder's id, sales.
		tree(session, System.getProperty("rest.host.default")).andExpect(jsonPath("$.result").value(0))
				.andExpect(jsonPath("$.data[*].text", is(List.of("销售", "库存.cpt")))).andExpect(jsonPath("$.data[0].state").value("closed"))
				.andExpect(jsonPath("$.data[0].children[0].id").value("sales/month.cpt")).andExpect(jsonPath("$.data[0].children[0]._parentId").value("sales"));
	}

	@Test
	public void answersTheMessageWhenTheReportServerIsDown() throws Exception {
		// Nothing is expected to listen on localhost port 1, so the tree request fails. The
		// endpoint answers result 1 and a message instead of an error status.
		tree(admin(), "http://localhost:1").andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("报表服务未启动，请联系管理员！"));
	}
}
