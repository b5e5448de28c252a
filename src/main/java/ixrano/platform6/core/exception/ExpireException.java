package ixrano.platform6.core.exception;

/**
 * A login refused because an account or its password has expired.
 */
public class ExpireException extends LoginException {

	private static final long serialVersionUID = 1L;

	public ExpireException(String message) {
		super(message);
	}
}
