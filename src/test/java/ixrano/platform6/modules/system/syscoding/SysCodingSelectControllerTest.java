/*
 * Exercises the coding select controller against a rule written straight into the backend store.
 * The rule has four parts: the constant QT, a value of the common segment seg-area, the current
 * year and a two-digit serial. The tests list and look up the rule, and build the default code and
 * the values of each segment. They also save codes, page through and export the saved codes to
 * Excel, and check that the code QTXX202401 is refused.
 */
package ixrano.platform6.modules.system.syscoding;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.io.ByteArrayInputStream;
import java.time.Year;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class SysCodingSelectControllerTest extends WebTestBase {

	private static final String URL = "/sysCodingSelectController/";

	/** A rule of code: "QT", a value of segment seg-area (BJ, SH), the year, a 2-digit serial. */
	private static String rule(String code) {
		// Map.of gives an immutable map, so it is copied into a HashMap before it is handed to the
		// store.
		Map<String, Object> rule = new HashMap<>(Map.of("codingCode", code, "codingName", code + "规则", "sysApplicationId", "platform6"));
		String id = (String) backend.store.save("SysCodingRuleBase", rule).get("id");
		// Each row holds the segment type, the field that configures it and that field's value.
		// segmentIndex is one-based, so QT is segment 1 and the year is segment 3.
		String[][] segments = {{"const", "segmentValue", "QT"}, {"com", "comSegmentId", "seg-area"}, {"date", "segmentValue", "yyyy"}, {"serial", "segmentLength", "2"}};
		for (int i = 0; i < segments.length; i++) {
			backend.store.save("SysCodingRuleSegment", new HashMap<>(Map.of("ruleBaseId", id, "segmentIndex", i + 1,
					"segmentType", segments[i][0], segments[i][1], segments[i][2])));
		}
		return id;
	}

	@Test
	public void picksACodeByRule() throws Exception {
		MockHttpSession session = admin();
		String id = rule("PICK");
		mvc.perform(post(URL + "getCodingRuleListJsonData").session(session).param("isDisplaySelect", "true"))
				.andExpect(jsonPath("$[0].name").value("--请选择--")).andExpect(jsonPath("$[*].code", hasItem(id)));
		mvc.perform(post(URL + "getSysCodingBaseId").session(session).param("codingCode", "PICK")).andExpect(jsonPath("$.baseId").value(id));
		// When the code matches no rule, the base id is still found through codingName.
		mvc.perform(post(URL + "getSysCodingBaseId").session(session).param("codingCode", "NONE").param("codingName", "PICK规则"))
				.andExpect(jsonPath("$.baseId").value(id));
		// segments[1] is the second segment, seg-area, and its values include SH.
		mvc.perform(post(URL + "getSysCodingData").session(session).param("baseId", id))
				.andExpect(jsonPath("$.baseId").value(id)).andExpect(jsonPath("$.segments[1].values[*].segmentValue", hasItem("SH")));
		// The expected default is QT, then BJ, then the four-digit year, then 01.
		// segmentValueLength gives each segment's width, 2,2,4,2.
		mvc.perform(post(URL + "getDefaultCodingValue").session(session).param("baseId", id))
				.andExpect(jsonPath("$.codingValue").value("QTBJ" + Year.now() + "01")).andExpect(jsonPath("$.segmentValueLength").value("2,2,4,2"));
		// With segment 2 set to SH, the values answered for the segments are exactly the year and
		// the serial 01, in that order.
		mvc.perform(post(URL + "getSegmentValuesData").session(session).param("baseId", id).param("segmentIndex", "2").param("segmentValue2", "SH"))
				.andExpect(jsonPath("$.values[*].value", CoreMatchers.is(java.util.List.of(Year.now().toString(), "01"))));
		mvc.perform(post(URL + "saveCoding").session(session).param("codingId", id).param("codingValue", "QTSH" + Year.now() + "01")
				.param("segmentValueLength", "2,2,4,2")).andExpect(jsonPath("$.flag").value("success"));
	}

	@Test
	public void pagesAndExportsTheCodesTaken() throws Exception {
		MockHttpSession session = admin();
		String id = rule("USED");
		// Two codes that differ only in the area segment are saved under the same rule.
		for (String area : new String[] {"BJ", "SH"}) {
			mvc.perform(post(URL + "saveCoding").session(session).param("codingId", id).param("codingValue", "QT" + area + "202401")
					.param("segmentValueLength", "2,2,4,2")).andExpect(jsonPath("$.flag").value("success"));
		}
		// With one row per page, page 2 holds the second code, QTSH202401, while total still
		// counts both codes.
		mvc.perform(post(URL + "getUsedCodingData").session(session).param("page", "2").param("rows", "1").param("searchCodingName", "USED"))
				.andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].codingValue").value("QTSH202401"));
		// The export is filtered to the single BJ code, and the Content-Disposition value must end
		// in .xlsx".
		byte[] xlsx = mvc.perform(post(URL + "exportExcel4CodingSelectData").session(session).param("searchCodingValue", "QTBJ202401"))
				.andExpect(header().string("Content-Disposition", CoreMatchers.endsWith(".xlsx\""))).andReturn().getResponse().getContentAsByteArray();
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
			// Two physical rows means one row besides the single matching code, which sits at
			// index 1.
			assertEquals(2, book.getSheet("编码导出").getPhysicalNumberOfRows());
			assertEquals("测试模块", book.getSheet("编码导出").getRow(1).getCell(2).getStringCellValue());
		}
	}

	@Test
	public void aRefusedCodeAnswersTheFailureFlag() throws Exception {
		MockHttpSession session = admin();
		String id = rule("REFUSE");
		// XX is neither BJ nor SH, the seg-area values named for this rule, and saving must answer
		// flag failure.
		mvc.perform(post(URL + "saveCoding").session(session).param("codingId", id).param("codingValue", "QTXX202401").param("segmentValueLength", "2,2,4,2"))
				.andExpect(jsonPath("$.flag").value("failure"));
	}
}
