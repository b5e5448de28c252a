/*
 * Tests the /syslookuptype controller: lookup types, the codes inside a type, their per-language
 * names, the dropdown answers built from them and the ways a save or delete is refused. BASE
 * carries the segment 1, the application and the language. Each test first sets the shared session
 * field, which the read helper uses for every request. type() creates a type through the form's
 * save handler and then finds its id with a filter on the code; read either extracts one JSON path
 * from the answer or only performs the request.
 */
package ixrano.platform6.modules.system.syslookup;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.api.syslookup.dto.SysLookupType;
import ixrano.platform6.test.WebTestBase;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

public class SysLookupTypeControllerTest extends WebTestBase {

	/**
	 * The segments after the controller are 1, the application platform6 and the language zh_CN;
	 * the translation and delete paths used below don't carry them.
	 */
	private static final String BASE = "/syslookuptype/1/platform6/zh_CN";

	/**
	 * Set at the start of each test; read() attaches it to every request, so it must be set before
	 * any helper is called.
	 */
	private MockHttpSession session;

	/** The answer's JSON path, or the answer itself for path null. */
	private <T> T read(MockHttpServletRequestBuilder request, String path) throws Exception {
		// The body is read whatever the status; with a null path the request runs only for its
		// effect and nothing is parsed.
		String answer = mvc.perform(request.session(session)).andReturn().getResponse().getContentAsString();
		return path == null ? null : JsonPath.read(answer, path);
	}

	/** A JSON body written with ' for ". */
	private static MockHttpServletRequestBuilder json(String url, String body) {
		// Every apostrophe becomes a double quote, so no value written here may contain an
		// apostrophe.
		return post(url).contentType(APPLICATION_JSON).content(body.replace('\'', '"'));
	}

	private static MockHttpServletRequestBuilder datas(String url, String datas) {
		// Sends the rows as the datas form parameter, with the same quote replacement as json.
		return post(url).param("datas", datas.replace('\'', '"'));
	}

	/** Adds a type through the form's handler; answers its id. */
	private String type(String code) throws Exception {
		// The id segment "null" makes this an insert of a new type.
		read(json(BASE + "/operation/saveSysLookupType/null", "{'lookupType':'" + code + "','lookupTypeName':'" + code + "名','validFlag':'1','usageModifier':'1'}"), null);
		// The LIKE filter could match more than one type, but each test calls type() before any
		// similar code exists (T_COLOUR before T_COLOUR_B), so rows[0] is the new type.
		return read(get(BASE + "/allSysLookupType").param("param", "{\"filter-LIKE-LOOKUP_TYPE\":\"" + code + "\"}"), "$.rows[0].id");
	}

	@Test
	public void managesLookupTypes() throws Exception {
		session = admin();
		MvcResult page = mvc.perform(get("/syslookuptype/sysLookupTypeInfo").session(session)).andReturn();
		assertPage(page, "avicit/platform6/modules/system/syslookuptype/syslookupType");
		// The page's url attribute loses its first nine characters, as long as "platform/", giving
		// the grid path the page itself calls.
		String grid = "/" + ((String) page.getRequest().getAttribute("url")).substring(9) + "/allSysLookupType";
		String id = type("T_COLOUR");
		type("T_COLOUR_B");
		// The lower-case filter matches both T_COLOUR and T_COLOUR_B, so the match ignores case;
		// rows=1 cuts the page to one row while total still counts 2.
		mvc.perform(get(grid).session(session).param("param", "{\"filter-LIKE-LOOKUP_TYPE\":\"t_colour\"}").param("rows", "1"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows.length()").value(1));

		assertPage(mvc.perform(get(BASE + "/operation/add/null").session(session)).andReturn(), "ixrano/platform6/modules/system/syslookuptype/addSyslookupType");
		MvcResult edit = mvc.perform(get(BASE + "/operation/edit/" + id).session(session)).andReturn();
		assertPage(edit, "ixrano/platform6/modules/system/syslookuptype/editSyslookupType");
		assertEquals("T_COLOUR名", ((SysLookupType) edit.getRequest().getAttribute("syslookupType")).getLookupTypeName());
		// Saving with the type's id updates the existing type, and the filter by the new name then
		// finds that same id.
		assertEquals("success", read(json(BASE + "/operation/saveSysLookupType/" + id, "{'lookupType':'T_COLOUR','lookupTypeName':'颜色'}"), "$.flag"));
		mvc.perform(get(grid).session(session).param("param", "{\"filter-LIKE-LOOKUP_TYPE_NAME\":\"颜色\"}")).andExpect(jsonPath("$.rows[0].id").value(id));

		// The delete takes a JSON array of ids; afterwards only T_COLOUR_B still matches the
		// filter.
		read(json("/syslookuptype/operation/lookuptype/delete", "['" + id + "']"), null);
		mvc.perform(get(grid).session(session).param("param", "{\"filter-LIKE-LOOKUP_TYPE\":\"t_colour\"}")).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void managesTheCodesOfAType() throws Exception {
		session = admin();
		String pid = type("T_SIZE");
		// displayOrder and validFlag are accepted both as JSON numbers and as strings.
		assertEquals("success", read(datas(BASE + "/operation/saveSysLookup/" + pid,
				"[{'lookupCode':'L','lookupName':'大','displayOrder':2,'validFlag':1},{'lookupCode':'S','lookupName':'小','displayOrder':'1','validFlag':'1'}]"), "$.flag"));
		// Codes are listed by displayOrder, so S (1) comes before L (2), even though L was posted
		// first.
		mvc.perform(get(BASE + "/allSysLookup/" + pid).session(session)).andExpect(jsonPath("$.rows[0].lookupName").value("小")).andExpect(jsonPath("$.rows[1].lookupName").value("大"));
		String small = "['" + read(get(BASE + "/allSysLookup/" + pid), "$.rows[0].id") + "']";
		read(json("/syslookuptype/operation/lookup/delete", small), null);
		mvc.perform(get(BASE + "/allSysLookup/" + pid).session(session)).andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.rows[0].lookupCode").value("L"));
		// Deleting the same id a second time is refused.
		assertEquals("failure", read(json("/syslookuptype/operation/lookup/delete", small), "$.flag"));
	}

	@Test
	public void translatesTypeAndCodeNames() throws Exception {
		session = admin();
		String pid = type("T_FRUIT");
		read(datas(BASE + "/operation/saveSysLookup/" + pid, "[{'lookupCode':'A','lookupName':'苹果','validFlag':'1'}]"), null);
		String code = read(get(BASE + "/allSysLookup/" + pid), "$.rows[0].id");
		// The dialog for a type (segment 1) points its url at that type's syslookuptypetl path.
		MvcResult dialog = mvc.perform(get(BASE + "/chooseLanguage/1/" + pid).session(session)).andReturn();
		assertPage(dialog, "avicit/platform6/modules/system/syslookuptype/chooseLanguage");
		assertEquals("platform/syslookuptype/syslookuptypetl/" + pid, dialog.getRequest().getAttribute("url"));

		// Each row gives the controller segment, the owner id and the name field, so the type and
		// a code of it go through the same save, list and delete steps.
		for (String[] item : new String[][] {{"syslookuptypetl", pid, "lookupTypeName"}, {"syslookuptl", code, "lookupName"}}) {
			String tl = "/syslookuptype/" + item[0] + "/" + item[1];
			assertEquals("success", read(datas(tl + "/save", "[{'sysLanguageCode':'en_US','" + item[2] + "':'Fruit'}]"), "$.flag"));
			// Row 0 is the default language and row 1 is English.
			mvc.perform(get(tl + "/getAllLanguage").session(session)).andExpect(jsonPath("$.rows[1].languageName").value("English"));
			// Row 1 of allData is the en_US translation just saved; after it is deleted one row
			// remains, and deleting it again fails.
			String english = "['" + read(get(tl + "/allData"), "$.rows[1].id") + "']";
			read(json(tl + "/delete", english), null);
			mvc.perform(get(tl + "/allData").session(session)).andExpect(jsonPath("$.rows.length()").value(1));
			assertEquals("failure", read(json(tl + "/delete", english), "$.flag"));
		}
	}

	@Test
	public void dropdownsAnswerTheCodesInTheRequestedLanguage() throws Exception {
		session = admin();
		String pid = type("T_DAY");
		read(datas(BASE + "/operation/saveSysLookup/" + pid, "[{'lookupCode':'1','lookupName':'周一','displayOrder':1,'validFlag':'1'},"
				+ "{'lookupCode':'2','lookupName':'周二','displayOrder':2,'validFlag':'1'}]"), null);
		// Only the first code (周一) gets an English name.
		read(datas("/syslookuptype/syslookuptl/" + read(get(BASE + "/allSysLookup/" + pid), "$.rows[0].id") + "/save", "[{'sysLanguageCode':'en_US','lookupName':'Monday'}]"), null);
		// The P_L_CODE cookie picks the language: the translated code answers in English, and the
		// untranslated one keeps its own name.
		mvc.perform(get("/syslookuptype/getLookUpCode/T_DAY").session(session).cookie(new Cookie("P_L_CODE", "en_US")))
				.andExpect(jsonPath("$[*].lookupName").value(hasItems("Monday", "周二")));
		// A trailing 1 puts an entry with an empty code before the codes; a trailing 0 leaves the
		// first code at index 0.
		mvc.perform(get("/syslookuptype/getLookUpCode/T_DAY/1").session(session)).andExpect(jsonPath("$[0].lookupCode").value("")).andExpect(jsonPath("$[1].lookupName").value("周一"));
		mvc.perform(get("/syslookuptype/getLookUpCode/T_DAY/0").session(session)).andExpect(jsonPath("$[0].lookupCode").value("1"));
		// getLookUpJsonData answers code and name pairs in display order, and an empty array when
		// lookUpCode is missing.
		mvc.perform(get("/sysLookupHibearchy/getLookUpJsonData").session(session).param("lookUpCode", "T_DAY"))
				.andExpect(jsonPath("$[1].code").value("2")).andExpect(jsonPath("$[1].name").value("周二"));
		mvc.perform(get("/sysLookupHibearchy/getLookUpJsonData").session(session)).andExpect(content().string("[]"));
		mvc.perform(get("/sysLookupHibearchy/getSysLanguages").session(session)).andExpect(jsonPath("$[?(@.code == 'zh_CN')].name").value("中文"));
	}

	@Test
	public void aRefusedOrIncompleteSaveFailsAndTheFirstRefusedDeleteStopsTheRest() throws Exception {
		session = admin();
		String pid = type("T_DUP"), save = BASE + "/operation/saveSysLookup/" + pid;
		// A second type with an existing code is refused with an error that names the code.
		assertEquals("代码T_DUP已存在", read(json(BASE + "/operation/saveSysLookupType/null", "{'lookupType':'T_DUP'}"), "$.error"));
		// Two rows with the same code in one save are refused just as a clash with a stored code
		// would be.
		assertEquals("代码X已存在", read(datas(save, "[{'lookupCode':'X','validFlag':'1'},{'lookupCode':'X','validFlag':'1'}]"), "$.error"));
		// A row without validFlag fails, and so does a save with no datas parameter.
		assertEquals("failure", read(datas(save, "[{'lookupCode':'Y'}]"), "$.flag"));
		assertEquals("failure", read(post(save), "$.flag"));
		// The first refused id stops the deletes: the later type stays.
		assertEquals("系统代码类型PLATFORM_SEX不能删除", read(json("/syslookuptype/operation/lookuptype/delete", "['lt-PLATFORM_SEX','" + pid + "']"), "$.error"));
		// EQ matches the code exactly, so total 1 shows the T_DUP type survived the refused
		// delete.
		mvc.perform(get(BASE + "/allSysLookupType").session(session).param("param", "{\"filter-EQ-LOOKUP_TYPE\":\"T_DUP\"}")).andExpect(jsonPath("$.total").value(1));
	}
}
