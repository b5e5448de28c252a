/*
 * Records login outcomes for the security backend through the per-thread state in LogUserHolder.
 * beforeLogin stores the login name on the thread. loginFailure runs later on the same thread and
 * reads that name together with any recorded refusal reason; it puts the reason in the session for
 * the login page and posts it. afterLogin posts a success record for the user held in
 * ContextHolder's context.
 */
package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.api.sysshirolog.utils.HttpRequestResponseHolder;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * The security log of the logins: a refused login goes to the backend (which keeps the user's lock
 * log) and its reason to the login page; a successful one to the backend's security log.
 */
@Service
public class SecurityLogServiceImpl {

	/**
	 * Shared prefix of both endpoints; each call appends its operation and version.
	 */
	private static final String PERMISSION_URL = "/api/platform6/shiroSecurity/permisstion/";

	public void beforeLogin(HttpRequestResponseHolder holder, String userName) throws Exception {
		LogUserHolder.ThreadLocal_LOGIN_NAME.set(userName);
	}

	public void loginFailure(HttpRequestResponseHolder holder) {
		// When nothing has recorded a reason on this thread, the generic IxranoRealm.WRONG_LOGIN
		// text is used.
		String message = LogUserHolder.ThreadLocal_FAILURE.get() == null ? IxranoRealm.WRONG_LOGIN : LogUserHolder.ThreadLocal_FAILURE.get();
		holder.getRequest().getSession().setAttribute("exception_msg_", message);
		// The user id is null because a refused login has no user yet, only the name that
		// beforeLogin stored on this thread.
		LogBase who = new LogBase(RestClientConfig.systemid, LogUserHolder.ThreadLocal_LOGIN_NAME.get(), null,
				SessionHelper.getClientIp(holder.getRequest()));
		RestClient.doPost(RestClientConfig.getRestHost("syshirosecurity") + PERMISSION_URL + "loginFailure/v1",
				new Muti2Bean<>(who, message), new GenericType<ResponseMsg<Void>>() {});
	}

	public void afterLogin(HttpRequestResponseHolder holder, boolean isCas) throws Exception {
		// Needs a logged-in user in the context, because user is dereferenced without a null
		// check.
		SecurityUser user = ContextHolder.getContext().getLoginUser();
		LogBase who = new LogBase(RestClientConfig.systemid, user.getLoginName(), user.getUserId(),
				SessionHelper.getClientIp(holder.getRequest()));
		RestClient.doPost(RestClientConfig.getRestHost("syshirosecurity") + PERMISSION_URL + "commonrecordlog/v1",
				new Muti3Bean<>(who, "登录", isCas ? "单点登录成功" : "登录成功"), new GenericType<ResponseMsg<Void>>() {});
	}
}
