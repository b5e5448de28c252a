package ixrano.platform6.api.syssso.loder;

import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.core.GenericType;

/**
 * The single-sign-on settings that the backend holds: ccssoMap has the Properties of each
 * "&lt;type&gt;_&lt;application id&gt;", fillerConfigProps the switch ("1" on, "0" off) of each SSO filter
 * by its class name.
 */
public class SsoPropsLoader {

	public static final Map<String, Object> ccssoMap = new ConcurrentHashMap<>();

	public static final Map<String, String> fillerConfigProps = new ConcurrentHashMap<>();

	/** Reads the settings from the backend again. */
	@SuppressWarnings("unchecked")
	public static void load() {
		String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/commonloader/load/SysSsoProps";
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new IllegalStateException("single-sign-on settings cannot be loaded: " + responseMsg.getErrorDesc());
		}
		for (Map<String, Object> row : responseMsg.getResponseBody()) {
			Properties props = new Properties();
			props.putAll((Map<String, String>) row.get("props"));
			ccssoMap.put((String) row.get("id"), props);
			fillerConfigProps.putAll((Map<String, String>) row.get("filters"));
		}
	}
}
