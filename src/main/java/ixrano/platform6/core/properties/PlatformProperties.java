package ixrano.platform6.core.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The platform's settings, read from platform.properties on the class path. A JVM system property
 * of the same name overrides a key.
 */
public class PlatformProperties {

	private static final Properties PROPS = new Properties();

	static {
		try (InputStream in = PlatformProperties.class.getResourceAsStream("/platform.properties")) {
			if (in != null) {
				PROPS.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("platform.properties cannot be read", e);
		}
	}

	public static String getProperty(String key) {
		return System.getProperty(key, PROPS.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	/** Whether a page (menu) that no grant names is open to every user (platform.defaultPageAuthIsGranted). */
	public static boolean defaultPageAuthIsGranted() {
		return Boolean.parseBoolean(getProperty("platform.defaultPageAuthIsGranted"));
	}
}
