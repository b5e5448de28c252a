/*
 * A plain holder for one logged-in session: its user, department, login and online times, address
 * and session count.
 */
package ixrano.platform6.api.sysonline.dto;

import java.io.Serializable;

/**
 * A logged-in session as the online-user list shows it.
 */
public class OnlineUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String loginName;
	private String name;
	private String deptId;
	private String deptName;
	/**
	 * Both times are kept as strings, so their format is whatever the code that fills them writes.
	 */
	private String loginTime;
	private String onlineTime;
	private String ip;
	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int sessionNum;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(String onlineTime) {
		this.onlineTime = onlineTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getSessionNum() {
		return sessionNum;
	}

	public void setSessionNum(int sessionNum) {
		this.sessionNum = sessionNum;
	}
}
