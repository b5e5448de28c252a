package ixrano.platform6.api.sysshirolog.context;

import ixrano.platform6.api.session.dto.SecurityUser;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * What the current thread works for: the request it serves and the user logged in on it.
 */
public class ContextHolder {

	/** The security context of the current thread. */
	public static class Context {

		/** The user that the login on this thread authenticated. */
		public SecurityUser getLoginUser() {
			return (SecurityUser) SecurityUtils.getSubject().getPrincipal();
		}
	}

	private static final Context CONTEXT = new Context();

	public static Context getContext() {
		return CONTEXT;
	}

	public static HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}
}
