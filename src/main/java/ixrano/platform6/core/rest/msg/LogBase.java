/*
 * Carries the actor of a backend call for its security log: the application id, the login name,
 * the user id, the user name and the client address. A field that no constructor or setter fills
 * stays null.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * Who does something, for the backend's security log: application, user and client address.
 */
public class LogBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String loginName;
	private String userId;
	private String userName;
	private String clientIp;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public LogBase() {
	}

	/**
	 * Leaves userName null; use the five-argument form when the log should name the user.
	 */
	public LogBase(String appId, String loginName, String userId, String clientIp) {
		this.appId = appId;
		this.loginName = loginName;
		this.userId = userId;
		this.clientIp = clientIp;
	}

	/**
	 * Delegates the other four fields, so both constructors fill them the same way.
	 */
	public LogBase(String appId, String loginName, String userId, String userName, String clientIp) {
		this(appId, loginName, userId, clientIp);
		this.userName = userName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
}
