package ixrano.platform6.api.sysshirolog.intercept;

import ixrano.platform6.api.sysshirolog.utils.HttpRequestResponseHolder;

/**
 * A hook around the form and single-sign-on logins: every bean of this type in the root context is
 * called. A LoginException from beforeLogin or afterLogin refuses the login with its message.
 */
public interface SecurityInterceptor {

	void beforeLogin(HttpRequestResponseHolder holder) throws Exception;

	void loginFailure(HttpRequestResponseHolder holder);

	void afterLogin(HttpRequestResponseHolder holder) throws Exception;
}
