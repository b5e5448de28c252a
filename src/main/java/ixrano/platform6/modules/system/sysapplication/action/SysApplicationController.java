/*
 * Spring MVC controller under /sysApps that fetches the list of systems from the sysapplication
 * REST service with a GET request. The handler returns the list under the key "json" as a response
 * body. When the service reports a failure, the handler logs the error and returns null instead.
 */
package ixrano.platform6.modules.system.sysapplication.action;

import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>Title:SysApplicationController.java</p> 
 * <p>@Package ixrano.platform6.modules.system.sysapplication.action </p>
 * <p>Description: 系统名管理 </p>
 */
@Controller
@RequestMapping("/sysApps")
@GrantSysCom
public class SysApplicationController {
	private static Logger log = LoggerFactory.getLogger(SysApplicationController.class);
	@RequestMapping("/sysApplicationMap")
	@GrantMethod
	@ResponseBody
	public Map<String, Object> getSysApplicationList(){
		// The capacity is 1 because the map only ever holds the "json" entry.
		Map<String, Object> map = new HashMap<>(1);
		List<Map<String, String>> appMap = null;
		// 封装并发送rest请求，取回所有系统信息
		String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapplication/SysApplication/getSysApplicationMap/v1";
		// The anonymous GenericType subclass keeps the nested generic type, so the body is read as
		// a list of string maps.
		ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doGet(url,
				new GenericType<ResponseMsg<List<Map<String, String>>>>(){});
		// The return code is compared as the string "200". Any other code is logged along with the
		// URL, and the caller gets null.
		if(responseMsg.getRetCode().equals("200")){
			appMap = responseMsg.getResponseBody();
			map.put("json",  appMap);
			return map;
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
		
	}
}
