package ixrano.platform6.core.rest.client;

import ixrano.platform6.core.properties.PlatformProperties;

/**
 * Where the backend REST services are: property rest.host.&lt;key&gt;, else rest.host.default.
 */
public class RestClientConfig {

	/** The id of this application in the backend. */
	public static String systemid = PlatformProperties.getProperty("platform.application.id");

	public static String getRestHost(String key) {
		return PlatformProperties.getProperty("rest.host." + key, PlatformProperties.getProperty("rest.host.default"));
	}
}
