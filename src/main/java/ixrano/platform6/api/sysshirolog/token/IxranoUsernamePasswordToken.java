package ixrano.platform6.api.sysshirolog.token;

import ixrano.platform6.core.rest.msg.LogBase;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * A login: user name and password, who logs in from where, and whether the login is trusted (a
 * single-sign-on login, whose password is not checked).
 */
public class IxranoUsernamePasswordToken extends UsernamePasswordToken {

	private static final long serialVersionUID = 1L;

	private final boolean trusted;
	private final LogBase logBase;

	public IxranoUsernamePasswordToken(String username, String password, LogBase logBase) {
		this(username, password, false, logBase);
	}

	public IxranoUsernamePasswordToken(String username, String password, boolean trusted, LogBase logBase) {
		super(username, password == null ? "" : password);
		this.trusted = trusted;
		this.logBase = logBase;
	}

	public boolean isTrusted() {
		return trusted;
	}

	public LogBase getLogBase() {
		return logBase;
	}
}
