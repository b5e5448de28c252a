/*
 * Exercises the system message handlers through MockMvc. The administrator session sends messages
 * to a backend user, and that user's own logged-in session then pages, filters, marks, deletes,
 * counts and reads them. Each test creates its own login name, so the totals it checks cover only
 * the messages that test sent. The send and page helpers hold the shared URL prefix and the
 * request shapes.
 */
package ixrano.platform6.modules.system.sysmessage;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.test.WebTestBase;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

public class SysMessageControllerTest extends WebTestBase {

	/**
	 * Every handler name is appended straight to this prefix, so it must keep its trailing slash.
	 */
	private static final String URL = "/sysmessage/sysMessageController/";

	/** The administrator sends the message to the user. */
	private static ResultActions send(String recvUser, String title, String content) throws Exception {
		// Always sends from the administrator session with a fixed receiver display name. recvUser
		// must be the receiver's id. The tests read result 0 as sent and 1 as refused, with the
		// reason in msg.
		return mvc.perform(post(URL + "sengMessage").session(admin()).param("recvUser", recvUser).param("recvUserName", "收件人").param("title", title).param("content", content));
	}

	/** The first page of the user's messages, filtered by the name and value given. */
	private static ResultActions page(MockHttpSession session, String... filter) throws Exception {
		MockHttpServletRequestBuilder request = get(URL + "getSysMessageListByPage").session(session);
		// Expects either no filter arguments or a parameter name followed by its value. With none,
		// the request is sent unfiltered, and anything past the second element is ignored.
		return mvc.perform(filter.length == 0 ? request : request.param(filter[0], filter[1]));
	}

	@Test
	public void sendsAMessage() throws Exception {
		// backendUser answers the created user as a map, and its id is what send needs as
		// recvUser.
		String user = (String) backendUser("msg_send", "pw").get("id");
		send(user, "通知", "明天开会").andExpect(jsonPath("$.result").value(0));
		// As the receiver sees it, the message names the administrator as sender and isReaded is
		// the string "0" until it is read.
		page(login("msg_send", "pw")).andExpect(jsonPath("$.rows[0].title").value("通知")).andExpect(jsonPath("$.rows[0].content").value("明天开会"))
				.andExpect(jsonPath("$.rows[0].sendUser").value("user-admin")).andExpect(jsonPath("$.rows[0].isReaded").value("0"));
	}

	@Test
	public void refusesTooLongAndUnaddressedMessages() throws Exception {
		String user = (String) backendUser("msg_long", "pw").get("id");
		// Together with the last send below, this pins the bounds: a 256-character title and
		// 1001-character content are refused, while 255 and 1000 pass, so both limits are
		// inclusive.
		send(user, "t".repeat(256), "c").andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("发送消息失败:标题超长!"));
		send(user, "t", "c".repeat(1001)).andExpect(jsonPath("$.msg").value("发送消息失败:内容超长!"));
		// A receiver id with no user behind it is refused rather than stored.
		send("nobody", "t", "c").andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("发送消息失败:接收人不存在"));
		send(user, "t".repeat(255), "c".repeat(1000)).andExpect(jsonPath("$.result").value(0));
		// Only the in-limit message was stored, because the three refused sends left nothing
		// behind, so the total is 1.
		page(login("msg_long", "pw")).andExpect(jsonPath("$.total").value(1));
	}

	@Test
	public void managesOnesMessages() throws Exception {
		String user = (String) backendUser("msg_manage", "pw").get("id");
		send(user, "甲报告", "1");
		send(user, "乙报告", "2");
		send(user, "丙通知", "3");
		MockHttpSession session = login("msg_manage", "pw");
		assertPage(mvc.perform(get(URL + "toSysMessage").session(session)).andReturn(), "ixrano/platform6/modules/system/sysmessage/sysmessage");
		// The LIKE filter on the title matches the two titles sharing the same ending, so the
		// total is 2. The raw JSON is kept to take those two ids.
		String rows = page(session, "filter_LIKE_m_TITLE", "报告").andExpect(jsonPath("$.total").value(2)).andReturn().getResponse().getContentAsString();
		// With two rows per page, page 2 holds only the third message, and it is 甲报告, the first
		// one sent, so the earliest sent comes last.
		mvc.perform(get(URL + "getSysMessageListByPage").session(session).param("rows", "2").param("page", "2")).andExpect(jsonPath("$.total").value(3))
				.andExpect(jsonPath("$.rows[*].title", is(List.of("甲报告"))));
		// Messages are listed per receiver: the administrator's own page lacks the user's messages
		// even though the administrator sent them.
		page(admin()).andExpect(jsonPath("$.rows[*].title", not(hasItem("甲报告"))));

		// markSysMessages and deleteSysMessages both take ids as one comma-joined string.
		String ids = JsonPath.read(rows, "$.rows[0].id") + "," + JsonPath.read(rows, "$.rows[1].id");
		mvc.perform(post(URL + "markSysMessages").session(session).param("ids", ids).param("mark", "1")).andExpect(jsonPath("$.result").value(0));
		page(session, "filter_EQ_m_IS_READED", "1").andExpect(jsonPath("$.total").value(2));
		// Unmarking one with mark 0 leaves two unread: that one plus 丙通知, which was never marked.
		mvc.perform(post(URL + "markSysMessages").session(session).param("ids", ids.split(",")[0]).param("mark", "0"));
		page(session, "filter_EQ_m_IS_READED", "0").andExpect(jsonPath("$.total").value(2));

		mvc.perform(post(URL + "deleteSysMessages").session(session).param("ids", ids)).andExpect(jsonPath("$.result").value(0));
		// Repeating the delete with ids that are already gone answers result 1.
		mvc.perform(post(URL + "deleteSysMessages").session(session).param("ids", ids)).andExpect(jsonPath("$.result").value(1));
		page(session).andExpect(jsonPath("$.rows[*].title", is(List.of("丙通知"))));
		// getAllSysMessage answers the remaining messages unpaged under sysMessageList.
		mvc.perform(get(URL + "getAllSysMessage").session(session)).andExpect(jsonPath("$.sysMessageList[*].title", hasItem("丙通知")))
				.andExpect(jsonPath("$.sysMessageList[*].title", not(hasItem("甲报告"))));
	}

	@Test
	public void notifiesTheReceiverOfTheNewestUnreadMessage() throws Exception {
		String user = (String) backendUser("msg_notify", "pw").get("id");
		MockHttpSession session = login("msg_notify", "pw");
		// The body is a bare number, the receiver's unread count, which starts at 0 for a new
		// user.
		mvc.perform(get(URL + "getSysMessageCount").session(session)).andExpect(content().string("0"));
		send(user, "先", "1");
		send(user, "后", "2");
		mvc.perform(get(URL + "getSysMessageCount").session(session)).andExpect(content().string("2"));
		// The latest unread message is the one sent last, 后. Its JSON is kept to read the message
		// id.
		String latest = mvc.perform(post(URL + "getLatestMessageByReceiveUserId").session(session)).andExpect(jsonPath("$.title").value("后"))
				.andReturn().getResponse().getContentAsString();
		// Reading the message drops the unread count to 1 and makes 先 the latest unread.
		mvc.perform(post(URL + "updateSysMessageReadStatus").session(session).param("sysMessageId", (String) JsonPath.read(latest, "$.id")));
		mvc.perform(get(URL + "getSysMessageCount").session(session)).andExpect(content().string("1"));
		mvc.perform(post(URL + "getLatestMessageByReceiveUserId").session(session)).andExpect(jsonPath("$.title").value("先"));
		// Reading also fills recvDate, which comes back as a number.
		page(session, "filter_EQ_m_IS_READED", "1").andExpect(jsonPath("$.rows[0].title").value("后")).andExpect(jsonPath("$.rows[0].recvDate").isNumber());
		// The count is per receiver, so the administrator still has none.
		mvc.perform(get(URL + "getSysMessageCount").session(admin())).andExpect(content().string("0"));

		// Both answer plain-text settings, and the test pins their current values.
		mvc.perform(get(URL + "getMessageRequestInterval").session(session)).andExpect(content().string("20000"));
		mvc.perform(get(URL + "getMessageDilogControl").session(session)).andExpect(content().string("1"));
	}
}
