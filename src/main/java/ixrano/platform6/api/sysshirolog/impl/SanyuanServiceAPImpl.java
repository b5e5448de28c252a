/*
 * Sends the three officers' names and passwords, the reason and this application's id to the
 * sysuser backend in one POST, and turns the backend's reply into an error text for the caller.
 */
package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.sysshirolog.SanyuanServiceAPI;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Service;

/**
 * The three-officer login, checked by the backend.
 */
@Service
public class SanyuanServiceAPImpl implements SanyuanServiceAPI {

	@Override
	public String sanyuanLogin(String sysName, String sysPwd, String safeName, String safePwd, String auditName, String auditPwd, String ofcause) {
		// A HashMap, so it accepts a null name or password as a value under its key.
		Map<String, String> accounts = new HashMap<>();
		accounts.put("systemlogin", sysName);
		accounts.put("systempassword", sysPwd);
		accounts.put("safemanager", safeName);
		accounts.put("safemanagerpassword", safePwd);
		accounts.put("safesheji", auditName);
		accounts.put("safeshejipassword", auditPwd);
		accounts.put("ofcause", ofcause);
		accounts.put("appId", RestClientConfig.systemid);
		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/sanyuanLogin/v1";
		ResponseMsg<Void> responseMsg = RestClient.doPost(url, accounts, new GenericType<ResponseMsg<Void>>() {});
		// An empty string means success; a reply with retCode "500" and errorDesc "wrong password"
		// returns "wrong password".
		return "200".equals(responseMsg.getRetCode()) ? "" : responseMsg.getErrorDesc();
	}
}
