/*
 * Tests the /syssecret controller, which records which document secrecy levels each user secrecy
 * level may see. getWordSecretList lists the document levels for one user level and marks each
 * allowed one with remark "1". saveSingleSetAuth toggles one pair of levels, so calling it twice
 * with the same pair restores the state it started from. The first test relies on pair (2, 3)
 * starting out unset.
 */
package ixrano.platform6.modules.system.syslookup;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysSecretRelationControllerTest extends WebTestBase {

	@Test
	public void togglesWhichDocumentLevelsAUserLevelSees() throws Exception {
		MockHttpSession session = admin();
		assertPage(mvc.perform(get("/syssecret/toSecretManager").session(session)).andReturn(), "avicit/platform6/modules/system/secret/secretManager");
		assertPage(mvc.perform(get("/syssecret/toSecret").session(session)).andReturn(), "ixrano/platform6/console/secret/secret");
		mvc.perform(get("/syssecret/getUserSecretList").session(session)).andExpect(jsonPath("$.rows[*].lookupName").value(hasItems("非密", "核心")));
		// Before any save, the second document row (内部) has no remark for user level 3.
		mvc.perform(get("/syssecret/getWordSecretList").session(session).param("userSecret", "3"))
				.andExpect(jsonPath("$.rows[1].lookupName").value("内部")).andExpect(jsonPath("$.rows[1].remark").doesNotExist());

		// Toggling pair (2, 3) sets remark "1" on that one row, for user level 3 only; level 4 and
		// the other rows are not affected.
		mvc.perform(get("/syssecret/saveSingleSetAuth").session(session).param("wordSecret", "2").param("userSecret", "3")).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/syssecret/getWordSecretList").session(session).param("userSecret", "3"))
				.andExpect(jsonPath("$.rows[1].remark").value("1")).andExpect(jsonPath("$.rows[2].remark").doesNotExist());
		mvc.perform(get("/syssecret/getWordSecretList").session(session).param("userSecret", "4")).andExpect(jsonPath("$.rows[1].remark").doesNotExist());

		// The same pair sent again toggles the mark off, which also leaves the data as the test
		// found it.
		mvc.perform(get("/syssecret/saveSingleSetAuth").session(session).param("wordSecret", "2").param("userSecret", "3")).andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(get("/syssecret/getWordSecretList").session(session).param("userSecret", "3")).andExpect(jsonPath("$.rows[1].remark").doesNotExist());
	}

	@Test
	public void bothLevelsAreNeeded() throws Exception {
		MockHttpSession session = admin();
		// Without userSecret the save answers flag "error", and the list answers no rows.
		mvc.perform(get("/syssecret/saveSingleSetAuth").session(session).param("wordSecret", "2")).andExpect(jsonPath("$.flag").value("error"));
		mvc.perform(get("/syssecret/getWordSecretList").session(session)).andExpect(jsonPath("$.rows.length()").value(0));
	}
}
