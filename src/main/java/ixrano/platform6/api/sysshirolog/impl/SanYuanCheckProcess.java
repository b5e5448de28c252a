package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.sysshirolog.utils.HttpRequestResponseHolder;
import ixrano.platform6.core.exception.LoginException;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * The three-officer rules before a form login: the backend refuses an account that they shut out,
 * such as the built-in administrator once it has been switched off.
 */
@Service
public class SanYuanCheckProcess {

	public void beforeLogin(HttpRequestResponseHolder holder, String userName) throws Exception {
		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/checkSanYuanLogin/v1";
		ResponseMsg<Void> responseMsg = RestClient.doPost(url, userName, new GenericType<ResponseMsg<Void>>() {});
		if (!"200".equals(responseMsg.getRetCode())) {
			throw new LoginException(responseMsg.getErrorDesc());
		}
	}
}
