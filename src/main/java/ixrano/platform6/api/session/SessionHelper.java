package ixrano.platform6.api.session;

import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.rest.client.RestClientConfig;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Reads what the login (AfterLoginSessionProcess) put into the HTTP session. The methods without a
 * request read the request that the current thread serves.
 */
public class SessionHelper {

	public static final String SECURITY_USER = "CURRENT_LOGINUSER_SECURITY";
	public static final String LOGIN_USER = "CURRENT_LOGINUSER";
	public static final String ORG_IDENTITY = "CURRENT_ORG_IDENTITY";
	public static final String USER_ID = "userId";
	public static final String USER_ADMIN = "USER_ADMIN";
	public static final String DEPT_ID = "deptId";
	public static final String DEPT_NAME = "CURRENT_DEPT_TL";
	public static final String LANGUAGE = "CURRENT_LANGUAGE";

	private static Object attribute(HttpServletRequest request, String name) {
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	private static HttpServletRequest currentRequest() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest();
	}

	/** The client's address: the first of X-Forwarded-For, else the connection's. */
	public static String getClientIp(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		return forwarded == null || forwarded.isEmpty() ? request.getRemoteAddr() : forwarded.split(",")[0].trim();
	}

	public static String getSystemDefaultLanguageCode() {
		return PlatformProperties.getProperty("platform.default.language");
	}

	public static String getApplicationId() {
		return RestClientConfig.systemid;
	}

	public static SecurityUser getSecurityUser(HttpServletRequest request) {
		return (SecurityUser) attribute(request, SECURITY_USER);
	}

	public static String getLoginName(HttpServletRequest request) {
		SecurityUser user = getSecurityUser(request);
		return user == null ? null : user.getLoginName();
	}

	public static SysUser getLoginSysUser(HttpServletRequest request) {
		return (SysUser) attribute(request, LOGIN_USER);
	}

	public static String getLoginSysUserId(HttpServletRequest request) {
		return (String) attribute(request, USER_ID);
	}

	public static String getCurrentDeptId(HttpServletRequest request) {
		return (String) attribute(request, DEPT_ID);
	}

	public static String getCurrentOrgIdentity(HttpServletRequest request) {
		return (String) attribute(request, ORG_IDENTITY);
	}

	public static String getCurrentOrgIdentity() {
		return getCurrentOrgIdentity(currentRequest());
	}

	/** The language the user works in, null when the session holds none. */
	public static String getCurrentUserLanguageCode(HttpServletRequest request) {
		return (String) attribute(request, LANGUAGE);
	}

	/** The locale of the language the user works in, else of the system's default language. */
	public static Locale getLocaleByUser(HttpServletRequest request) {
		String code = getCurrentUserLanguageCode(request);
		return StringUtils.parseLocale(code == null ? getSystemDefaultLanguageCode() : code);
	}

	/** The language the current user works in, else the system's default language. */
	public static String getCurrentLanguageCode() {
		String code = getCurrentUserLanguageCode(currentRequest());
		return code == null ? getSystemDefaultLanguageCode() : code;
	}
}
