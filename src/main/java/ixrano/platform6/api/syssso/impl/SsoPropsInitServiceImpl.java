/*
 * Saves one single-sign-on configuration by POSTing its properties and filter switches to the
 * syshirosecurity backend, and fails when the backend does not answer 200.
 */
package ixrano.platform6.api.syssso.impl;

import ixrano.platform6.api.syssso.ISsoPropsInitService;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * Stores the single-sign-on settings in the backend, under "&lt;type&gt;_&lt;application id&gt;".
 */
@Service
public class SsoPropsInitServiceImpl implements ISsoPropsInitService {

	@Override
	public void ssoProps2DB(Map<String, String> filters, String type, Properties props) throws Exception {
		Map<String, String> values = new HashMap<>();
		// Copies into a plain map; stringPropertyNames includes default entries and skips any
		// entry whose key or value is not a String.
		props.stringPropertyNames().forEach(name -> values.put(name, props.getProperty(name)));
		String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/syssso/SsoProps/save/v1";
		// For type "cas" and systemid "app1" the record id is "cas_app1".
		ResponseMsg<Void> responseMsg = RestClient.doPost(url, new Muti3Bean<>(type + "_" + RestClientConfig.systemid, values, filters),
				new GenericType<ResponseMsg<Void>>() {});
		// Any other retCode becomes a checked Exception that carries the backend's errorDesc.
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new Exception(responseMsg.getErrorDesc());
		}
	}
}
