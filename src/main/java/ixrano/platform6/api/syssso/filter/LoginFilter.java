package ixrano.platform6.api.syssso.filter;

/**
 * The switch of the login filter that hands a single-sign-on user to the platform's login: SsoPropsLoader.fillerConfigProps holds "1" (on) or "0" (off) under this
 * class's name. The filter itself belongs to the single-sign-on client, which this module does not
 * include.
 */
public final class LoginFilter {

	private LoginFilter() {
	}
}
