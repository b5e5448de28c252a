/*
 * Drives the coding common-segment controller through add, page, edit form, update, select list
 * and delete, first for segments and then for the values under a segment. Each test uses one admin
 * session. The helper segment posts a JSON segment and reads the new id from the response. Later
 * calls pass that id back as id, segmentId or ids. A third test checks that adds the backend
 * refuses come back with flag failure.
 */
package ixrano.platform6.modules.system.syscoding;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import ixrano.platform6.test.WebTestBase;

import org.hamcrest.CoreMatchers;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jayway.jsonpath.JsonPath;

public class SysCodingComSegmentControllerTest extends WebTestBase {

	private static final String URL = "/sysCodingComSegmentController/";

	/** Adds a segment and answers its id. */
	static String segment(MockHttpSession session, String name, int length) throws Exception {
		// Fails the calling test unless the add answers flag success. The name and length are
		// spliced into the JSON without escaping, so a name must not contain quotes.
		return JsonPath.read(mvc.perform(post(URL + "addComSegment").session(session)
				.param("comSegment", "{\"segmentName\":\"" + name + "\",\"segmentLength\":" + length + "}"))
				.andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString(), "$.id");
	}

	@Test
	public void managesSegments() throws Exception {
		MockHttpSession session = admin();
		String id = segment(session, "项目段", 3);
		// The search text 项目 matches the new segment by part of its name. A total of 1 assumes no
		// other stored segment matches.
		mvc.perform(post(URL + "getComSegmentListData").session(session).param("page", "1").param("rows", "10").param("searchName", "项目"))
				.andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].segmentLength").value(3));
		// The edit form must render the view named here and carry the loaded segment as the
		// comSegment model attribute.
		assertPage(mvc.perform(post(URL + "toUpdateComSegmentJsp").session(session).param("id", id))
				.andExpect(model().attribute("comSegment", CoreMatchers.notNullValue())).andReturn(),
				"avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentUpdate");
		// The update sends the whole segment again with the new name 工程段 and keeps the id, so the
		// same record changes.
		mvc.perform(post(URL + "updateComSegment").session(session)
				.param("comSegment", "{\"id\":\"" + id + "\",\"segmentName\":\"工程段\",\"segmentLength\":3,\"sysApplicationId\":\"platform6\"}"))
				.andExpect(jsonPath("$.flag").value("success"));
		// With isDisplaySelect true, the list opens with the --请选择-- placeholder before the real
		// segments.
		mvc.perform(post(URL + "getComSegmentData").session(session).param("isDisplaySelect", "true"))
				.andExpect(jsonPath("$[0].name").value("--请选择--")).andExpect(jsonPath("$[*].name", hasItem("工程段")));
		mvc.perform(post(URL + "deleteComSegment").session(session).param("ids", id)).andExpect(jsonPath("$.flag").value("success"));
		// After the delete, the id must be absent from the code field of every entry in the select
		// list.
		mvc.perform(post(URL + "getComSegmentData").session(session)).andExpect(jsonPath("$[*].code", not(hasItem(id))));
	}

	@Test
	public void managesSegmentValues() throws Exception {
		MockHttpSession session = admin();
		String segment = segment(session, "车间", 2);
		assertPage(mvc.perform(post(URL + "toAddComSegmentValueJsp").session(session).param("segmentId", segment)).andReturn(),
				"avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentValuesAdd");
		// Unlike segment, this add does not check the flag. It only reads the new value's id from
		// the answer.
		String value = JsonPath.read(mvc.perform(post(URL + "addSegmentValue").session(session)
				.param("dataValue", "{\"segmentId\":\"" + segment + "\",\"segmentValue\":\"C1\",\"segmentValueName\":\"一车间\"}"))
				.andReturn().getResponse().getContentAsString(), "$.id");
		// The update form needs both the owning segment id and the value id.
		assertPage(mvc.perform(post(URL + "toUpdateComSegmentValueJsp").session(session).param("segmentId", segment).param("id", value))
				.andExpect(model().attribute("segmentValues", CoreMatchers.notNullValue())).andReturn(),
				"avicit/platform6/modules/system/syscodingcomsegment/sysCodingComSegmentValuesUpdate");
		mvc.perform(post(URL + "updateSegmentValue").session(session)
				.param("dataValue", "{\"id\":\"" + value + "\",\"segmentId\":\"" + segment + "\",\"segmentValue\":\"C2\",\"segmentValueName\":\"二车间\"}"))
				.andExpect(jsonPath("$.flag").value("success"));
		// The list is filtered by segment, so exactly one row, holding the renamed value C2, is
		// expected.
		mvc.perform(post(URL + "getComSegmentValuesListData").session(session).param("segmentId", segment))
				.andExpect(jsonPath("$.rows[*].segmentValue", hasItem("C2"))).andExpect(jsonPath("$.rows.length()").value(1));
		mvc.perform(post(URL + "deleteSegmentValue").session(session).param("ids", value)).andExpect(jsonPath("$.flag").value("success"));
		// Zero rows after the delete shows that the value was removed, not merely renamed.
		mvc.perform(post(URL + "getComSegmentValuesListData").session(session).param("segmentId", segment)).andExpect(jsonPath("$.rows.length()").value(0));
	}

	@Test
	public void aRefusedSegmentOrValueAddAnswersTheFailureFlag() throws Exception {
		MockHttpSession session = admin();
		String segment = segment(session, "班组", 2);
		// The value T12 has three characters while the segment was added with length 2, and the
		// add must answer flag failure.
		mvc.perform(post(URL + "addSegmentValue").session(session).param("dataValue", "{\"segmentId\":\"" + segment + "\",\"segmentValue\":\"T12\"}"))
				.andExpect(jsonPath("$.flag").value("failure"));
		// A segment without segmentLength is also answered with failure. This call goes straight
		// through mvc because the segment helper would fail on its success check.
		mvc.perform(post(URL + "addComSegment").session(session).param("comSegment", "{\"segmentName\":\"无长度\"}")).andExpect(jsonPath("$.flag").value("failure"));
	}
}
