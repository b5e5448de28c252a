package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.sysuser.dto.SysDept;

/**
 * What one login passes between its steps on the thread that serves it.
 */
public class LogUserHolder {

	/** The dept the user is to work in after a single-sign-on login. */
	public static final ThreadLocal<SysDept> ThreadLocal_DEPT = new ThreadLocal<>();

	/** The login name being logged in. */
	public static final ThreadLocal<String> ThreadLocal_LOGIN_NAME = new ThreadLocal<>();

	/** Why the password check refused the login. */
	public static final ThreadLocal<String> ThreadLocal_FAILURE = new ThreadLocal<>();

	public static void clearAll() {
		ThreadLocal_DEPT.remove();
		ThreadLocal_LOGIN_NAME.remove();
		ThreadLocal_FAILURE.remove();
	}
}
