/*
 * One message to a user, with its sender, dates, link and read state, as SysMessageAPImpl caches
 * it.
 */
package ixrano.platform6.api.sysmessage.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * A message sent to a user (recvUser); isReaded is "1" once the user read it, at recvDate.
 */
public class SysMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String urlAddress;
	private String sendUser;
	private String sendDeptId;
	/**
	 * The unread list is sorted on this, newest first.
	 */
	private Date sendDate;
	/**
	 * Compared with the user id to find a user's messages.
	 */
	private String recvUser;
	private String recvUserName;
	/**
	 * Any value other than "1", including null, counts as unread.
	 */
	private String isReaded;
	private Date recvDate;
	private String sysApplicationId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrlAddress() {
		return urlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public String getSendDeptId() {
		return sendDeptId;
	}

	public void setSendDeptId(String sendDeptId) {
		this.sendDeptId = sendDeptId;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getRecvUser() {
		return recvUser;
	}

	public void setRecvUser(String recvUser) {
		this.recvUser = recvUser;
	}

	public String getRecvUserName() {
		return recvUserName;
	}

	public void setRecvUserName(String recvUserName) {
		this.recvUserName = recvUserName;
	}

	public String getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(String isReaded) {
		this.isReaded = isReaded;
	}

	public Date getRecvDate() {
		return recvDate;
	}

	public void setRecvDate(Date recvDate) {
		this.recvDate = recvDate;
	}

	public String getSysApplicationId() {
		return sysApplicationId;
	}

	public void setSysApplicationId(String sysApplicationId) {
		this.sysApplicationId = sysApplicationId;
	}
}
