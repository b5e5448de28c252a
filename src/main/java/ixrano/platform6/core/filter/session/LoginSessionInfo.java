package ixrano.platform6.core.filter.session;

import java.util.HashMap;

/**
 * Session attributes to change together: a LoginSessionInfo set as a session attribute is taken
 * apart by the session filter, which puts each of its entries into the session.
 */
public class LoginSessionInfo extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
