/*
 * Exposes one endpoint that takes a type keyword and clears or reloads platform caches. Most of
 * the work is remote: each reload helper resolves a service host through RestClientConfig and
 * sends a reload request. refreshOther also reloads caches held by the injected API beans.
 * refreshProcess posts to the BPM admin service and then sends the same request to each configured
 * netty node through ReloadThread tasks on a shared thread pool. The helpers run in a fixed order
 * on the calling thread, except the netty fan-out, which finishes asynchronously.
 */
package ixrano.platform6.modules.system.cache.action;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.portal.SysPortalAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmessage.SysMessageAPI;
import ixrano.platform6.api.syspassword.SysPasswordAPI;
import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuserlimitip.SysUserLimitIpAPI;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.threadPool.BpmThreadManager;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/cache/RefreshCacheController")
public class RefreshCacheController {
	@Autowired
	private SysUserAPI sysUserAPI;
	@Autowired
	private SysMenuAPI sysMenuAPI;
	@Autowired
	private SysApplicationAPI sysApplicationAPI;
	/**
	 * Every field from here down to sysUserLimitIpAPI, including bpmsCacheUtils, is called by
	 * refreshOther. sysProfileAPI also supplies the netty node list in refreshProcess.
	 */
	@Autowired
	private SysCustomedAPI sysCustomedAPI;
	@Autowired
	private SysLanguageAPI sysLanguageAPI;
	@Autowired
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private SysMessageAPI sysMessageAPI;
	@Autowired
	private SysPasswordAPI sysPasswordAPI;
	@Autowired
	private SysPermissionResourceAPI sysPermissionResourceAPI;
	@Autowired
	private SysProfileAPI sysProfileAPI;
	@Autowired
	private SysResourceAPI sysResourceAPI;
	@Autowired
	private BpmsCacheUtils bpmsCacheUtils;
	@Autowired
	private SysUserLimitIpAPI sysUserLimitIpAPI;
	@Autowired
	private SysPortalAPI sysPortalAPI;
	
	/**
	 * 刷新缓存的处理方法
	 * @param request
	 * @param type
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping(value = "/refresh")
	@ResponseBody
	public Map<String, String> refresh(HttpServletRequest request,String type) throws Exception {
		// Only the success flag is ever written, so every normal return is {"success":"true"},
		// even for an unrecognised type. Failures show up only as exceptions.
		Map<String, String> result = new HashMap<String, String>();
		// type must be non-null because equals is called on it. "menu" is handled outside the
		// else-if chain below: it reloads the general caches and the permissions, and then none of
		// the following branches match it.
		if (type.equals("menu")) {
			refreshOther();
			refreshAuth();
		}
		
		// Reloads users, departments, orgs, groups, roles and positions on the security service,
		// the Tl entries after their bases, and then the user-to-department/position, user-group
		// and user-role links.
		if (type.equals("user")) {
			refreshUser();
			refreshDept();
			refreshDeptTl();
			refreshOrg();
			refreshOrgTl();
			refreshGroup();
			refreshGroupTl();
			refreshRole();
			refreshPosition();
			refreshPositionTl();
			refreshUserDeptPosition();
			refreshUserGroup();
			refreshUserRole();
		} else if (type.equals("other")) {
			refreshOther();
		} else if (type.equals("auth")) {
			refreshAuth();
		} else if (type.equals("process")) {
			refreshProcess();
		} else if (type.equals("all")) {
			refreshUser();
			refreshDept();
			refreshDeptTl();
			refreshOrg();
			refreshOrgTl();
			refreshGroup();
			refreshGroupTl();
			refreshRole();
			refreshPosition();
			refreshPositionTl();
			refreshUserDeptPosition();
			refreshUserGroup();
			refreshUserRole();
			refreshSysApplication();
			refreshOther();
			refreshAuth();
			refreshProcess();
		}
		result.put("success", "true");
		return result;
	}
	
	/**
	 * The reload helpers down to refreshSysApplication all follow this pattern: resolve the
	 * syshirosecurity host, GET /api/commonloader/reload/<entity>, and ignore the response. The
	 * result is always true. If the call throws, the exception leaves refresh and the remaining
	 * helpers in the sequence are skipped.
	 */
	private boolean refreshUser() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysUser";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
		
		return true;
	}
	
	private boolean refreshDept() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysDept";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
		
		return true;
	}
	
	private boolean refreshDeptTl() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysDeptTl";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
		
		return true;
	}
	
	private boolean refreshOrg() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysOrg";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
		
		return true;
	}
	
	private boolean refreshOrgTl() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysOrgTl";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
				
		return true;
	}
	
	private boolean refreshGroup() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysGroup";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
				
		return true;
	}

	private boolean refreshGroupTl() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysGroupTl";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
				
		return true;
	}
	
	private boolean refreshRole() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysRole";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
						
		return true;
	}
	
	private boolean refreshPosition() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysPosition";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
						
		return true;
	}
	
	private boolean refreshPositionTl() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysPositionTl";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
								
		return true;
	}

	private boolean refreshUserDeptPosition() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysUserDeptPosition";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
										
		return true;
	}
	
	private boolean refreshUserGroup() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysUserGroup";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
										
		return true;
	}
	
	private boolean refreshUserRole() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysUserRole";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
										
		return true;
	}
	
	private boolean refreshSysApplication() throws Exception{
		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/SysApplication";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});
												
		return true;
	}
	
	/**
	 * The API reloads run in order, so an exception in one skips the rest, including the e-form
	 * cache clear and the combined MenuDto-MenuPortletDto reload on the security service.
	 */
	private boolean refreshOther() throws Exception {
		sysCustomedAPI.reLoad();
		sysLanguageAPI.reLoad();
		sysLookupAPI.reLoad();
		sysMessageAPI.reLoad();
		sysPasswordAPI.reLoad();
		sysPermissionResourceAPI.reLoad();
		sysProfileAPI.reLoad();
		sysResourceAPI.reLoad();
		sysUserLimitIpAPI.reLoad();
		bpmsCacheUtils.deleteAllEformCache();

		String restHost = RestClientConfig.getRestHost("syshirosecurity");
		String restURL = restHost + "/api/commonloader/reload/MenuDto-MenuPortletDto";
		RestClient.doGet(restURL, new GenericType<ResponseMsg<Void>>(){});		
		
		return true;
	}

	/*
	 刷新权限
	 */
	private boolean refreshAuth() throws Exception {
		// The local entry is keyed by the current application id with "_NOT_" appended (id "app1"
		// gives "app1_NOT_"). It is removed before the permission reload is requested from the
		// security service.
		SecurityUtil.deleteCache(SessionHelper.getApplicationId()+"_NOT_"); // 先清除
		
		String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1";
		RestClient.doGet(url, new GenericType<ResponseMsg<Void>>(){});
				
		return true;
	}

	/*刷新流程*/
	private boolean refreshProcess() throws Exception {
		// A one-value bean holding null is the request payload. The same instance is posted here
		// and handed to every ReloadThread below, so it must not be changed while those tasks run.
		Muti1Bean<String> args1 = new Muti1Bean(null);
		String url1 = RestClientConfig.getRestHost("bpmadmin") + "/api/bpm/bpmadmin/processPublishManage/processEngineLoad/v1";
		// This call is synchronous: the BPM admin engine has finished its load call before any
		// node task is submitted. The response body is fetched but not kept.
		RestClient.doPost(url1, args1, new GenericType<ResponseMsg<Void>>(){}).getResponseBody();

		// 第二步 将其中加载的流程缓存分散到netty节点
		String nettys = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_NETTYS", SessionHelper.getApplicationId());
		if (nettys != null) {
			if (!nettys.equals("")) {
				// split does no trimming, so "hostA, hostB" keeps the leading space in " hostB".
				// Each entry becomes one task, so "hostA,hostB" gives two posts.
				String[] netyArray = nettys.split(",");
				for (String nettyUrl : netyArray) {
					ReloadThread thread = new ReloadThread(args1, String.valueOf(nettyUrl));
			        // Tasks are only submitted here. refresh returns before the nodes answer, and
			        // an exception inside a task is not reported back to this caller.
			        ExecutorService service = BpmThreadManager.getExecutorService();
			        service.execute(thread);
				}				
			}			
		}	
		return true;
	}
}
