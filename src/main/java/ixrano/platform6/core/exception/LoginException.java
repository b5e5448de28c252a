package ixrano.platform6.core.exception;

/**
 * A login refused before or after the password check; the message is shown on the login page.
 */
public class LoginException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}
}
