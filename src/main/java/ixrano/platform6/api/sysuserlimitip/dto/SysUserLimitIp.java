/*
 * A serializable bean for one row of the backend's SysUserLimitIp table, filled by
 * BackendCache.loadAll from the backend's JSON; since JsonHelper ignores unknown properties, extra
 * columns in a row leave the bean unchanged.
 */
package ixrano.platform6.api.sysuserlimitip.dto;

import java.io.Serializable;

/**
 * An IP address a user may log in from; userLimitUserName is the user's name, for display.
 */
public class SysUserLimitIp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userLimitUserId;
	private String userLimitUserName;
	/**
	 * Kept as the text the backend sends; nothing here checks its format.
	 */
	private String userLimitIp;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserLimitUserId() {
		return userLimitUserId;
	}

	public void setUserLimitUserId(String userLimitUserId) {
		this.userLimitUserId = userLimitUserId;
	}

	public String getUserLimitUserName() {
		return userLimitUserName;
	}

	public void setUserLimitUserName(String userLimitUserName) {
		this.userLimitUserName = userLimitUserName;
	}

	public String getUserLimitIp() {
		return userLimitIp;
	}

	public void setUserLimitIp(String userLimitIp) {
		this.userLimitIp = userLimitIp;
	}
}
