package ixrano.platform6.api.sysmessage;

import ixrano.platform6.api.sysmessage.dto.SysMessage;

import java.util.List;

/**
 * The messages the backend holds for the users.
 */
public interface SysMessageAPI {

	/** How many of the user's messages are unread. */
	int getSysMessageCount(String userId);

	/** The user's unread messages, the newest first. */
	List<SysMessage> getNoReadSysMessageByUserId(String userId);

	SysMessage getSysMessageById(String id);

	/** Saves the messages (new or changed) in the backend. */
	void insertOrUpdateSysMessagesJSP(List<SysMessage> sysMessages, String userId, String orgIdentity);

	void reLoad();
}
