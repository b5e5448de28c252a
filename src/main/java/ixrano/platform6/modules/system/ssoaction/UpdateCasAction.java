/*
 * Spring MVC controller under /ssoUpdate that edits and shows the CAS single sign-on settings kept
 * in SsoPropsLoader's static maps. The saveorupdate handler parses a JSON object from the request,
 * writes its values into the shared Properties entry for CAS, sets both filter switches in the
 * shared fillerConfigProps, and then hands both to ssoPropsInitService to persist. Its result flag
 * goes back in the model. The casConfig handler reloads the loader and copies the system-specific
 * entry's values into the ssoconfigure page model. Both handlers read and change the same static
 * state.
 */
package ixrano.platform6.modules.system.ssoaction;

import ixrano.platform6.api.syssso.ISsoPropsInitService;
import ixrano.platform6.api.syssso.filter.CASFilter;
import ixrano.platform6.api.syssso.filter.LoginFilter;
import ixrano.platform6.api.syssso.loder.SsoPropsLoader;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClientConfig;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * CAS 配置
 * 
 * 
 */
@Controller
@RequestMapping("/ssoUpdate")
public class UpdateCasAction {
	 @Autowired
	 private ISsoPropsInitService ssoPropsInitService;
	 
	 private Log log = LogFactory.getLog(UpdateCasAction.class); 
	 /**
		 * OA/CA认证管理     配置数据更新     按钮
		 * 
		 * @param request
		 * @param response
		 * @return
		 * @throws Exception
		 */
	@RequestMapping("/saveorupdate")
	public ModelAndView updateCas(HttpServletRequest request, HttpServletResponse response) throws Exception {
         ModelAndView view = new ModelAndView();
         String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
         // The datas parameter must hold a JSON object whose values are all strings; it is read as
         // a Map of strings.
         Map<String, String> parameter = JsonHelper.getInstance().readValue(datas, new TypeReference<Map<String, String>>() {});
         // The enable switch comes from its own request parameter rather than from the JSON, and
         // it defaults to "false".
         String ssoEnabled = ServletRequestUtils.getStringParameter(request, "enable", "false");
         String ssoLoginUrl = parameter.get("ssoLoginUrl") == null ? "" : parameter.get("ssoLoginUrl").trim();
         String ssoLogoutUrl = parameter.get("ssoLogoutUrl") == null ? "" :parameter.get("ssoLogoutUrl").trim();
         String serverName = parameter.get("serverName") == null ? "http://localhost" : parameter.get("serverName").trim();
         String ssoServerUrl = parameter.get("ssoServerUrl") == null ? "" :parameter.get("ssoServerUrl").trim();
         String serviceUrl = parameter.get("serviceUrl") == null ? "" : parameter.get("serviceUrl").trim();
         String ssoValidateUrl = parameter.get("ssoValidateUrl") == null ? "" : parameter.get("ssoValidateUrl").trim();
         // The first lookup uses the per-system key, for example "cas_" followed by
         // RestClientConfig.systemid.
         Properties ssoProps = (Properties) SsoPropsLoader.ccssoMap.get("cas_"+ RestClientConfig.systemid);
         // When nothing is cached under the per-system key, the loader is reloaded and the generic
         // "cas" key is tried instead.
         if (ssoProps == null) {
			SsoPropsLoader.load();
			ssoProps = (Properties) SsoPropsLoader.ccssoMap.get("cas");
		 }
         // When neither key yields an entry, a new empty Properties object is filled and saved.
         if(ssoProps == null) {
        	ssoProps = new Properties();
         }
         // The entry comes from the shared map, so these setProperty calls change the cached
         // object itself before anything is persisted.
         ssoProps.setProperty("cas.auth.enabled", ssoEnabled);
         ssoProps.setProperty("cas.login.url", ssoLoginUrl);
         ssoProps.setProperty("cas.logout.url", ssoLogoutUrl);
         ssoProps.setProperty("cas.server.name", serverName);
         ssoProps.setProperty("cas.server.url", ssoServerUrl);
         ssoProps.setProperty("cas.service.url", serviceUrl);
         ssoProps.setProperty("cas.validate.url", ssoValidateUrl);
         
         // 按是否启用sso切换过滤器链
         if(ssoEnabled.equalsIgnoreCase("true")){
        	 // Both filters are switched together and stored as "1" or "0" under their class
        	 // names. Only "true", in any letter case, turns them on.
        	 SsoPropsLoader.fillerConfigProps.put(CASFilter.class.getName(), "1");
             SsoPropsLoader.fillerConfigProps.put(LoginFilter.class.getName(), "1");
         }else{
        	 SsoPropsLoader.fillerConfigProps.put(CASFilter.class.getName(), "0");
             SsoPropsLoader.fillerConfigProps.put(LoginFilter.class.getName(), "0");
         }
         try {
        	 // The filter switches and the CAS properties are saved together under "cas". Any
        	 // exception gives a failure flag rather than an error response, but the in-memory
        	 // changes above have already been made.
        	 ssoPropsInitService.ssoProps2DB(SsoPropsLoader.fillerConfigProps, "cas", ssoProps);
     		 view.addObject("flag", PlatformConstant.OpResult.success);
		 } catch (Exception e) {
			 e.printStackTrace();
			 view.addObject("flag", PlatformConstant.OpResult.failure);
		 }
         // No view name is set here; only the flag is placed in the model.
         return view;
     }
	 /**
	     * 登录页cas配置
		 * 
		 * @param request
		 * @param response
		 * @return
		 * @throws Exception
	  */
	@RequestMapping("/casConfig")
	public ModelAndView tocasconfig(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView();
        // The settings are reloaded first so the page shows the current stored values rather than
        // stale cached ones.
        SsoPropsLoader.load();
		// Unlike updateCas, this handler reads only the per-system key and has no fallback, so an
		// entry must exist under that key.
		Properties ssoProps = (Properties) SsoPropsLoader.ccssoMap.get("cas_"+ RestClientConfig.systemid);
        view.addObject("ssoEnabled", ssoProps.getProperty("cas.auth.enabled"));
        view.addObject("ssoLoginUrl", ssoProps.getProperty("cas.login.url"));
        view.addObject("ssoLogoutUrl", ssoProps.getProperty("cas.logout.url"));
        view.addObject("serverName", ssoProps.getProperty("cas.server.name"));
        view.addObject("ssoServerUrl", ssoProps.getProperty("cas.server.url"));
        view.addObject("serviceUrl", ssoProps.getProperty("cas.service.url"));
        // Only six values are placed in the model before the configuration page is rendered.
        view.setViewName("ixrano/platform6/modules/system/ssologin/ssoconfigure");
        return view;
    }
	
	public ISsoPropsInitService getSsoPropsInitService() {
		return ssoPropsInitService;
	}

	/**
	 * The setter lets the service be supplied by hand as well as through field autowiring.
	 */
	public void setSsoPropsInitService(ISsoPropsInitService ssoPropsInitService) {
		this.ssoPropsInitService = ssoPropsInitService;
	}
 
}
