/*
 * Drives the /syslanguage controller: it adds, renames and deletes a language record through save,
 * list and delete, checks that an empty save is refused, and checks the page that shows the
 * session's current language. This controller answers flag 0 for success and 1 for failure, unlike
 * the string flags the other controllers use. The managing test cleans up after itself by deleting
 * the record it added.
 */
package ixrano.platform6.modules.system.syslanguage;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class SysLanguageControllerTest extends WebTestBase {

	@Test
	public void managesLanguages() throws Exception {
		MockHttpSession session = admin();
		assertPage(mvc.perform(get("/syslanguage/mgr").session(session)).andReturn(), "ixrano/platform6/modules/system/syslanguage/syslanguage");

		// data is a JSON array of rows; a row without an id is inserted as a new language.
		mvc.perform(post("/syslanguage/save").session(session).param("data", "[{\"languageCode\":\"fr_FR\",\"languageName\":\"Français\",\"orderBy\":3}]"))
				.andExpect(jsonPath("$.flag").value(0));
		String list = mvc.perform(get("/syslanguage/list").session(session)).andExpect(jsonPath("$.rows[*].languageName", hasItem("Français")))
				.andReturn().getResponse().getContentAsString();
		// The generated id is found by filtering the list on the language code; the update and the
		// delete below both need it.
		String id = JsonPath.<java.util.List<String>>read(list, "$.rows[?(@.languageCode == 'fr_FR')].id").get(0);

		// Posting the same id with a new name updates the row in place; orderBy may be left out on
		// an update.
		mvc.perform(post("/syslanguage/save").session(session).param("data", "[{\"id\":\"" + id + "\",\"languageCode\":\"fr_FR\",\"languageName\":\"French\"}]"))
				.andExpect(jsonPath("$.flag").value(0));
		mvc.perform(get("/syslanguage/list").session(session)).andExpect(jsonPath("$.rows[*].languageName", hasItem("French")));

		// A delete row needs only the id; the final list must no longer contain the code.
		mvc.perform(post("/syslanguage/delete").session(session).param("data", "[{\"id\":\"" + id + "\"}]")).andExpect(jsonPath("$.flag").value(0));
		mvc.perform(get("/syslanguage/list").session(session)).andExpect(jsonPath("$.rows[*].languageCode", not(hasItem("fr_FR"))));
	}

	@Test
	public void aSaveTheBackendRefusesAnswersTheFailureFlag() throws Exception {
		MockHttpSession session = admin();
		// An empty data parameter gives flag 1, with a message saying there is no language to
		// process.
		mvc.perform(post("/syslanguage/save").session(session).param("data", ""))
				.andExpect(jsonPath("$.flag").value(1))
				.andExpect(jsonPath("$.msg").value("保存失败：没有要处理的语言"));
	}

	@Test
	public void switchLanguageShowsTheCurrentLanguageName() throws Exception {
		MockHttpSession session = admin();
		// With the CURRENT_LANGUAGE attribute removed, the change page's "code" is the empty
		// string; with en_US set, it is that language's display name.
		session.removeAttribute("CURRENT_LANGUAGE");
		MockHttpSession english = admin();
		english.setAttribute("CURRENT_LANGUAGE", "en_US");
		assertPage(mvc.perform(get("/syslanguage/change").session(session)).andExpect(model().attribute("code", "")).andReturn(),
				"ixrano/platform6/modules/system/syslanguage/syslanguagechange");
		mvc.perform(get("/syslanguage/change").session(english)).andExpect(model().attribute("code", "English"));
		// syslist answers its rows under "list" rather than "rows", and the bundled zh_CN language
		// is always among them.
		mvc.perform(get("/syslanguage/syslist").session(session)).andExpect(jsonPath("$.list[*].languageCode", hasItem("zh_CN")));
	}
}
