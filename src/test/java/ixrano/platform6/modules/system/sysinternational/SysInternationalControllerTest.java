/*
 * Exercises the controller that edits message properties per language. It checks the editor pages
 * and their model, and that a saved key reaches each language's properties file on the classpath.
 * It also checks that a save whose values don't match its languages is refused and writes nothing,
 * that a file the handler cannot read is left untouched, and that the language list follows the
 * SysLanguage records. Each test logs in its own admin session. The language test deletes the
 * record it adds, so the other tests still see exactly zh_CN and en_US.
 */
package ixrano.platform6.modules.system.sysinternational;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysInternationalControllerTest extends WebTestBase {

	/**
	 * The path ends in a slash, so handler names such as initPage or operation/save are appended
	 * to it as they are.
	 */
	private static final String URL = "/sysInternationalController/";

	@Test
	public void opensTheEditorPages() throws Exception {
		MockHttpSession session = admin();
		// With no extra SysLanguage rows, "loc" holds the two language codes in this order, and
		// "model" names the properties base name the editor opens on.
		assertPage(mvc.perform(post(URL + "initPage").session(session))
				.andExpect(model().attribute("state", "1")).andExpect(model().attribute("model", "messages"))
				.andExpect(model().attribute("loc", new String[] {"zh_CN", "en_US"})).andReturn(),
				"avicit/platform6/modules/system/sysinternational/sysinternationalManage");
		assertPage(mvc.perform(post(URL + "initPageH5").session(session)).andExpect(model().attribute("state", "1")).andReturn(),
				"ixrano/platform6/console/international/international");
	}

	@Test
	public void writesAKeyInEveryLanguagesFile() throws Exception {
		MockHttpSession session = admin();
		// The list is read before anything is written: the bundled key platform.save must already
		// show its value in both languages, one JSON column per language code.
		mvc.perform(post(URL + "list").session(session).param("model", "messages"))
				.andExpect(jsonPath("$.rows[?(@.key == 'platform.save')].zh_CN", hasItem("保存")))
				.andExpect(jsonPath("$.rows[?(@.key == 'platform.save')].en_US", hasItem("Save")));
		// The nanoTime suffix makes the values and the refused key new on each run, so a value
		// left in the properties files by an earlier run cannot make these asserts pass.
		String text = "T" + System.nanoTime();
		// Three locals, the last one blank, against only two values: the save is refused with the
		// failure flag, and the final assert shows the key never reached the Chinese file.
		mvc.perform(post(URL + "operation/save").session(session).param("model", "messages")
				.param("data", "{\"key\":\"test.refused" + text + "\",\"locals\":[\"zh_CN\",\"en_US\",\"\"],\"values\":[\"拒绝\",\"\"]}"))
				.andExpect(jsonPath("$.flag").value("failure"));
		// Three locals with three values, the trailing pair blank, are accepted; the blank pair is
		// not expected to appear anywhere afterwards.
		mvc.perform(post(URL + "operation/save").session(session).param("model", "messages")
				.param("data", "{\"key\":\"test.key\",\"locals\":[\"zh_CN\",\"en_US\",\"\"],\"values\":[\"中" + text + "\",\"" + text + "\",\"\"]}"))
				.andExpect(jsonPath("$.flag").value("success"));
		mvc.perform(post(URL + "listH5").session(session).param("model", "messages"))
				.andExpect(jsonPath("$.rows[?(@.key == 'test.key')].zh_CN", hasItem("中" + text)))
				.andExpect(jsonPath("$.rows[?(@.key == 'test.key')].en_US", hasItem(text)));
		// Both files are loaded straight from the classpath after the save, so the asserts show
		// that the handler wrote to the files themselves.
		Properties english = new Properties(), chinese = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/i18n/messages_en_US.properties");
				InputStream zh = getClass().getResourceAsStream("/i18n/messages_zh_CN.properties")) {
			english.load(in);
			chinese.load(zh);
		}
		assertEquals(text, english.getProperty("test.key"));
		assertNull(chinese.getProperty("test.refused" + text));
	}

	@Test
	public void aFileThatCannotBeReadIsLeftAsItIs() throws Exception {
		// The file sits in the classpath i18n folder under a separate "paths" base name, which the
		// save below addresses with model=paths.
		File file = new File(getClass().getResource("/i18n").getPath(), "paths_zh_CN.properties");
		String text = "keep=1\npath=C:\\users\\admin\n";
		Files.writeString(file.toPath(), text);
		try {
			mvc.perform(post(URL + "operation/save").session(admin()).param("model", "paths")
					.param("data", "{\"key\":\"new.key\",\"locals\":[\"zh_CN\",\"\"],\"values\":[\"新\",\"\"]}"))
					.andExpect(jsonPath("$.flag").value("failure"));
			assertEquals(text, Files.readString(file.toPath()));
		} finally {
			// The file is deleted in finally so that a failed assert cannot leave it behind for
			// later tests.
			file.delete();
		}
	}

	@Test
	public void theEditorShowsTheLanguagesThereAreNow() throws Exception {
		MockHttpSession session = admin();
		mvc.perform(post(URL + "initPage").session(session)).andExpect(model().attribute("loc", new String[] {"zh_CN", "en_US"}));
		// The language is added through the language controller, whose success flag is the number
		// 0 rather than a string.
		mvc.perform(post("/syslanguage/save").session(session).param("data", "[{\"languageCode\":\"de_DE\",\"languageName\":\"Deutsch\",\"orderBy\":3}]"))
				.andExpect(jsonPath("$.flag").value(0));
		try {
			// The new code is appended after the existing two, and "lang" gives the display names
			// in the same order as "loc".
			mvc.perform(post(URL + "initPage").session(session)).andExpect(model().attribute("loc", new String[] {"zh_CN", "en_US", "de_DE"}))
					.andExpect(model().attribute("lang", new String[] {"中文", "English", "Deutsch"}));
		} finally {
			// The record is removed directly from the backend store, so the other tests still see
			// only two languages.
			backend.store.deleteWhere("SysLanguage", "languageCode", "de_DE");
		}
	}
}
