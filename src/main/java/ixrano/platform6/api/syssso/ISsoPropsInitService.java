package ixrano.platform6.api.syssso;

import java.util.Map;
import java.util.Properties;

/**
 * Stores the single-sign-on settings in the backend.
 */
public interface ISsoPropsInitService {

	/** Stores the settings of the type (e.g. "cas") for this application, with the filter switches. */
	void ssoProps2DB(Map<String, String> filters, String type, Properties props) throws Exception;
}
