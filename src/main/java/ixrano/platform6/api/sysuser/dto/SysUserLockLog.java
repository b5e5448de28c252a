/*
 * Serializable record of one lock-log entry, holding the user's ids, the application, the client
 * address, the time and a reason text.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * An entry of the lock log: a failed login of a user (username is the user's no).
 */
public class SysUserLockLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	/**
	 * Not the login name, which has its own field below, so both forms of the user's name are
	 * kept.
	 */
	private String username;
	private String loginName;
	private String appId;
	/**
	 * Client address kept as text, so both IPv4 and IPv6 forms fit.
	 */
	private String lockIp;
	/**
	 * The getter and setter hand this mutable Date through without copying, so callers share it
	 * with this entry.
	 */
	private Date lockDate;
	/**
	 * Free text; this class puts no limit on its values.
	 */
	private String lockReason;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLockIp() {
		return lockIp;
	}

	public void setLockIp(String lockIp) {
		this.lockIp = lockIp;
	}

	public Date getLockDate() {
		return lockDate;
	}

	public void setLockDate(Date lockDate) {
		this.lockDate = lockDate;
	}

	public String getLockReason() {
		return lockReason;
	}

	public void setLockReason(String lockReason) {
		this.lockReason = lockReason;
	}
}
