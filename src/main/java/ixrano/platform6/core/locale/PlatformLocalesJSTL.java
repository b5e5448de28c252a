package ixrano.platform6.core.locale;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The platform's texts per language: the message bundle i18n/platform_&lt;language&gt;.properties.
 */
public class PlatformLocalesJSTL {

	public static final String BUNDLE = "i18n/platform";

	/** The text of the key in the locale, the key itself when the bundle has none. */
	public static String getBundleValue(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
