/*
 * Holds the backend's messages in memory to count and list a user's unread ones and to find one by
 * id; saving goes straight to the backend.
 */
package ixrano.platform6.api.sysmessage.impl;

import ixrano.platform6.api.sysmessage.SysMessageAPI;
import ixrano.platform6.api.sysmessage.dto.SysMessage;
import ixrano.platform6.core.cache.BackendCache;
import ixrano.platform6.core.rest.msg.Muti3Bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's messages (SysMessage: recvUser, isReaded "1" once read, sendDate).
 */
@Service
public class SysMessageAPImpl extends BackendCache implements SysMessageAPI {

	private volatile List<SysMessage> messages;

	public SysMessageAPImpl() {
		super("SysMessage");
	}

	@Override
	protected void load() {
		messages = loadAll("SysMessage", SysMessage.class);
	}

	@Override
	public int getSysMessageCount(String userId) {
		// Builds and sorts the full unread list only to take its size.
		return getNoReadSysMessageByUserId(userId).size();
	}

	@Override
	public List<SysMessage> getNoReadSysMessageByUserId(String userId) {
		fresh();
		// Sorted oldest first, then reversed, so sends on days 1, 3 and 2 come back as 3, 2, 1.
		// Messages with equal dates come out in reverse load order.
		List<SysMessage> unread = messages.stream().filter(message -> userId.equals(message.getRecvUser()) && !"1".equals(message.getIsReaded()))
				.sorted(Comparator.comparing(SysMessage::getSendDate)).collect(Collectors.toList());
		Collections.reverse(unread);
		return unread;
	}

	@Override
	public SysMessage getSysMessageById(String id) {
		fresh();
		return first(messages, message -> message.getId().equals(id));
	}

	@Override
	public void insertOrUpdateSysMessagesJSP(List<SysMessage> sysMessages, String userId, String orgIdentity) {
		// Posts the three values together in one bean; the cached list is not changed here.
		post("sysmessage", "/api/platform6/sysmessage/SysMessage/insertOrUpdateSysMessagesJSP/v1", new Muti3Bean<>(sysMessages, userId, orgIdentity));
	}
}
