package ixrano.platform6.api.syssso.filter;

/**
 * The switch of the CAS single-sign-on filter: SsoPropsLoader.fillerConfigProps holds "1" (on) or "0" (off) under this
 * class's name. The filter itself belongs to the single-sign-on client, which this module does not
 * include.
 */
public final class CASFilter {

	private CASFilter() {
	}
}
