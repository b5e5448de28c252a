package ixrano.platform6.api.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Reads what the login put into the HTTP session.
 */
public class SessionHelper {

	/** The language the user works in, null when the session holds none. */
	public static String getCurrentUserLanguageCode(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		return session == null ? null : (String) session.getAttribute("CURRENT_LANGUAGE");
	}
}
