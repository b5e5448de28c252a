/*
 * Writes the reason of each refused login as one warning line to this class's SLF4J logger.
 */
package ixrano.platform6.api.sysshirolog.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs refused logins.
 */
public class LoginLogUtils {

	private static final Logger log = LoggerFactory.getLogger(LoginLogUtils.class);

	public static void failture(String message) {
		log.warn("login refused: " + message);
	}
}
