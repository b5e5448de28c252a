package ixrano.platform6.api.session.dto;

import java.util.HashMap;

/**
 * Session values that a backend call takes along, by name (see SessionParam.makeSessionBean).
 */
public class SessionBean extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
