/*
 * Spring MVC controller for per-user customization records, personal groups, menu styles, skins
 * and interface language. Most handlers pack request data and session identity into a positional
 * MutiNBean, POST it to the REST host registered under "syscustomed", and turn a retCode of "200"
 * into the OpResult success ordinal in the model. Any other code becomes the failure ordinal. A
 * few handlers call the injected SysCustomedAPI directly instead. The skin and language handlers
 * also write the session, and the language handler sets a cookie, so the choice applies without a
 * new login.
 */
package ixrano.platform6.modules.system.syscustomed.action;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syscustomed.dto.SysCustomed;
import ixrano.platform6.api.syscustomed.dto.SysCustomedVo;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * 
 * <p>Description: 个人配置</p>
 *
 */
@Controller
@GrantSysCom
@RequestMapping("/syscustomed/sysCustomedController")
public class SysCustomedController {
	/**
	 * Records the target URL and error description when a remote call returns a non-200 code.
	 */
	private static Logger log = LoggerFactory.getLogger(SysCustomedController.class);
	@Autowired
	private SysCustomedAPI sysCustomedAPI;
	@Autowired
	private SysApplicationAPI sysAppAPI;
	
	@GrantMethod
	@RequestMapping("/toSyscustomed")
	public ModelAndView toSysOrgList(HttpServletRequest request,HttpServletResponse reponse){
		// Only resolves the page view through ComUtil.getExtView; no data is loaded here.
		ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/modules/system/syscustomed/syscustomed"));
		return mav;
	}
	
	@RequestMapping("/saveOrUpdateSysCustomed")
	@ResponseBody
	public ModelAndView saveOrUpdateSysCustomed(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		// "datas" must be a JSON array of SysCustomed objects. Parse or REST errors are not caught
		// here and propagate to the framework.
		String json = request.getParameter("datas");
		List<SysCustomed> sysCustomeds = JsonHelper.getInstance().readValue(json,
				new TypeReference<List<SysCustomed>>() {
				});
		Muti3Bean<List<SysCustomed>, String, String> bean = new Muti3Bean<>();
		bean.setDto1(sysCustomeds);
		// Slot order is entity list, user id, org identity, while the application id travels in
		// the URL path rather than in the bean.
		bean.setDto2(SessionHelper.getLoginSysUserId(request));
		bean.setDto3(SessionHelper.getCurrentOrgIdentity(request));
		String url = RestClientConfig.getRestHost("syscustomed")
				+ "/api/platform6/syscustomed/SysCustomed/insertOrUpdateSysCustomedJSP/"+sysAppAPI.getCurrentAppId()+"/v1";
		ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>(){});
		// A non-200 reply returns early with the failure ordinal and a message made of the fixed
		// prefix plus the remote error description.
		if(!responseMsg.getRetCode().equals("200")){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "保存失败:" + responseMsg.getErrorDesc());
			return mav;
		}
		mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		return mav;
	}
	
	/**
	 * 更新或插入个人定制的分组
	 * @param request
	 * @return
	 */
	@RequestMapping("/saveOrUpdatePersonalGroup")
	public ModelAndView saveOrUpdatePersonalGroup(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			String json = request.getParameter("datas");
			// Each parsed map is copied field by field into a fresh SysCustomedVo, so the JSON
			// keys must match the VO's property names.
			List<Map<String, Object>> list = JsonUtil.parseJSON2List(json);
			List<SysCustomedVo> sysCustomeVos = new ArrayList<>();
			for(Map<String, Object> map : list){
				SysCustomedVo sysCustomedVo = new SysCustomedVo();
				PojoUtil.Map2Pojo(map, sysCustomedVo);
				sysCustomeVos.add(sysCustomedVo);
			}
			// Slot order here is org identity, user id, app id, language code, unlike
			// saveOrUpdateSysCustomed, which puts the user id before the org identity.
			Muti5Bean<Collection<SysCustomedVo>, String, String, String, String> bean = new Muti5Bean<>();
			bean.setDto1(sysCustomeVos);
			bean.setDto2(SessionHelper.getCurrentOrgIdentity(request));
			bean.setDto3(SessionHelper.getLoginSysUserId(request));
			bean.setDto4(sysAppAPI.getCurrentAppId());
			bean.setDto5(SessionHelper.getSystemDefaultLanguageCode());
			String url = RestClientConfig.getRestHost("syscustomed")
					+ "/api/platform6/syscustomed/SysCustomed/insertOrUpdatePersonalGroupJSP/v1";
			ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>(){});
			if(!responseMsg.getRetCode().equals("200")){
				// Thrown so the catch below yields a single failure result; the remote error
				// description is not copied into the model.
				throw new Exception(responseMsg.getErrorDesc());
			}
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
		}
		return mav;
	}
	
	@RequestMapping("/deleteSysCustomed")
	public ModelAndView deleteSysCustomed(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			String ids = request.getParameter("ids");
			// For example "a,b,c" yields three separate POSTs of one id each. A missing parameter
			// makes split throw, which the catch turns into a failure result.
			String[] idArray = ids.split(",");
			for (String id : idArray) {
				Muti1Bean<String> bean = new Muti1Bean<>(id);
				String url = RestClientConfig.getRestHost("syscustomed")
						+ "/api/platform6/syscustomed/SysCustomed/deleteSysCustomedById/v1";
				ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>(){});
				if(!responseMsg.getRetCode().equals("200")){
					// Stops at the first failed id; ids earlier in the list have already been sent
					// and are not rolled back.
					throw new Exception(responseMsg.getErrorDesc());
				}
			}
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
		}
		return mav;
	}
	
	/**
	 * 从页面删除自定义分组
	 * @param request
	 * @return
	 * @throws Exception 
	 */
	@RequestMapping("/deletePersonalGroups")
	public ModelAndView deletePersonalGroups(HttpServletRequest request) throws Exception {
		ModelAndView mav = new ModelAndView();
		// The raw "datas" string is posted as the body without being parsed here, and the default
		// language code is put into the URL path.
		String json = request.getParameter("datas");
		String url = RestClientConfig.getRestHost("syscustomed")
				+ "/api/platform6/syscustomed/SysCustomed/deletePersonalGroupsJSP/"
				+SessionHelper.getSystemDefaultLanguageCode()+"/v1";
		ResponseMsg<Void> responseMsg = RestClient.doPost(url, json, new GenericType<ResponseMsg<Void>>(){});
		if(responseMsg.getRetCode().equals("200")){
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}else{
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
		}
		return mav;
	}


	@RequestMapping("/getSysCustomedSettingByPage")
	public ModelAndView getSysCustomedSettingByPage(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			Map<String, Object> parameter = new HashMap<String, Object>();
			// Paging.fromRequest builds the page from request parameters and receives the empty
			// map, which is then sent unchanged as dto2.
			Paging<SysCustomed> page = Paging.fromRequest(request, parameter);
			Muti4Bean<Paging<SysCustomed>, Map<String, Object>, String, String> bean = new Muti4Bean<>();
			bean.setDto1(page);
			bean.setDto2(parameter);
			bean.setDto3(SessionHelper.getLoginSysUserId(request));
			// App id comes from SessionHelper.getApplicationId here, not from sysAppAPI as in the
			// save handlers.
			bean.setDto4(SessionHelper.getApplicationId());
			String url = RestClientConfig.getRestHost("syscustomed")
					+ "/api/platform6/syscustomed/SysCustomed/getPageList/v1";
			// The retCode is not checked; only the response body is used, and it replaces the
			// request-built page.
			page = RestClient.doPost(url, bean ,new GenericType<ResponseMsg<Paging<SysCustomed>>>(){}).getResponseBody();
			// A null body or a zero total both produce total 0 and an empty row list, so the grid
			// always receives both keys.
			if (null != page && page.getTotalCount() > 0) {
				mav.addObject("total", page.getTotalCount());
				mav.addObject("rows", page.getResult());
			} else {
				mav.addObject("total", 0);
				mav.addObject("rows", new ArrayList<SysCustomedVo>());
			}
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mav;
	}
	
	/**
	 * 分页获取个人定制的分组
	 * @param request
	 * @return
	 */
	@RequestMapping("/getPersonalGroupListByPage")
	@ResponseBody
	public Map<String, Object> getPersonalGroupListByPage(Page<SysCustomedVo> page, HttpServletRequest request) {
		// Spring binds the Page argument from request parameters; the returned map is serialized
		// as the JSON body with total from entityCount and rows from entities.
		Map<String, Object> rest = new HashMap<>(2);
		Muti4Bean<Page<SysCustomedVo>, String, String, String> bean = new Muti4Bean<>();
		bean.setDto1(page);
		bean.setDto2(SessionHelper.getCurrentOrgIdentity(request));
		bean.setDto3(SessionHelper.getLoginSysUserId(request));
		bean.setDto4(SessionHelper.getApplicationId());
		String url = RestClientConfig.getRestHost("syscustomed")
				+ "/api/platform6/syscustomed/SysCustomed/getPersonalGroupListByPage/v1";
		ResponseMsg<Page<SysCustomedVo>> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Page<SysCustomedVo>>>(){});
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
			rest.put("total", page.getEntityCount());
			rest.put("rows", page.getEntities());
			return rest;
		}else{
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			// Unlike the other handlers, a failure surfaces as an exception rather than a failure
			// ordinal in the response.
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	@RequestMapping("/switchUserDept")
	public void switchUserDept(@RequestParam Map<String, Object> parameter, HttpServletRequest request){
		Muti3Bean<Map<String, Object>, String, String> bean = new Muti3Bean<>();
		String url = "";
		bean.setDto1(parameter);
		bean.setDto2(SessionHelper.getCurrentDeptId(request));
		bean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
		url = RestClientConfig.getRestHost("syscustomed")
				+ "/api/platform6/syscustomed/SysCustomed/switchUserDept/v1";
		RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>(){});
	}

	/**
	 * 获取系统所有风格样式列表
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/getSystermMainPageMenuStyle")
	public ModelAndView getSystermMainPageMenuStyle(HttpServletRequest request,@CookieValue(value="P_L_CODE", defaultValue="zh_CN")String langcode) throws Exception {
		ModelAndView mav=new ModelAndView();
		String appId = SessionHelper.getApplicationId();
		 List<Map<String,Object>> sysCustomedList=null;
		try{
			String lookupType = request.getParameter("lookupType");
			// The lookup type is prefixed with the current application's code and an underscore,
			// so code "APP" and lookupType "STYLE" give "APP_STYLE".
			lookupType = sysAppAPI.getCurrentApplication().getApplicationCode()+"_"+lookupType;
			String userId = SessionHelper.getLoginSysUserId(request);
			Muti3Bean<String, String, String> bean = new Muti3Bean<>();
			bean.setDto1(lookupType);
			bean.setDto2(langcode);
			bean.setDto3(appId);
			String url = RestClientConfig.getRestHost("syscustomed")
					+ "/api/platform6/syscustomed/SysCustomed/getAllMainPageMenuStyle/v1";
			sysCustomedList = RestClient.doPost(url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){}).getResponseBody();
			if (null != sysCustomedList) {
				for (Map<String, Object> currRecord :sysCustomedList) {
					// Every style starts as "0" (not default) and is overwritten only if the user
					// has a stored record for it.
					currRecord.put("isDefault", String.valueOf(0));
					// One lookup per style, keyed by PLATFORM_MENU_STYLE and the style's
					// menuStyleUrl. A record without menuStyleUrl throws here, and the whole
					// response becomes a failure.
					List<SysCustomed> sysCustomeds = sysCustomedAPI.getCustomedByKeyVal(userId, "PLATFORM_MENU_STYLE",currRecord.get("menuStyleUrl").toString(),appId);
					if(sysCustomeds!=null&&sysCustomeds.size()>0){
						// Only the first matching record's isDefault is used when several exist.
						SysCustomed sysCustomed = sysCustomeds.get(0);
						if(sysCustomed!=null){
							currRecord.put("isDefault", sysCustomed.getIsDefault());      
						}
					}
				}
			}		
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
			mav.addObject("data",sysCustomedList);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure "data" is not added, so callers see only the result code.
			mav.addObject("result",PlatformConstant.OpResult.failure.ordinal());
		}
		return mav;
	}

	@RequestMapping("/saveCustomesMenuStyle")
	public ModelAndView saveCustomesMenuStyle(SysCustomed sysCustomed, HttpServletRequest request){		
		ModelAndView mav = new ModelAndView();
		//当前应用信息
		String appId = sysAppAPI.getCurrentAppId();
		// Values bound from the request for org identity, user id and app id are overwritten with
		// session and application values before saving.
		sysCustomed.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
		sysCustomed.setUserId(SessionHelper.getLoginSysUserId(request));
		sysCustomed.setSysAppId(appId);
		String url = RestClientConfig.getRestHost("syscustomed")
				+ "/api/platform6/syscustomed/SysCustomed/saveCustomesMenuStyle/v1";
		ResponseMsg<Void> response = RestClient.doPost(url, sysCustomed, new GenericType<ResponseMsg<Void>>() {});
		if("200".equals(response.getRetCode())){
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}else{
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			// The remote error description is returned as "msg" so the page can show the cause.
			mav.addObject("msg", response.getErrorDesc());
		}
		return mav;
	}

	/**
	 * 唯一性校验
	 */
	@RequestMapping("/checkPropertyKeyValid")
	@ResponseBody
	public String checkPropertyKeyValid(String key, HttpServletRequest request) {
		String retValue = null;
		// 创建请求参数
		Muti2Bean<String, String> bean = new Muti2Bean<>();
		bean.setDto1(SessionHelper.getLoginSysUserId(request));
		bean.setDto2(key);
		// Looks up by current user, key and current application.
		SysCustomed sysCustomed = sysCustomedAPI.getSysCustomedByUserIdAndKey(SessionHelper.getLoginSysUserId(request),
				key, sysAppAPI.getCurrentAppId());
		// Returns null when the key is still free for this user and application, and otherwise a
		// message naming the existing key.
		if (null == sysCustomed) {
			retValue = null;
		} else {
			retValue = " " + key + " 已存在";
		}
		return retValue;
	}

	@RequestMapping("/saveCustomesSkin")
	@ResponseBody
	public IxranoResponseBody saveCustomesSkin(HttpServletRequest request) throws Exception {
		String skin = ServletRequestUtils.getStringParameter(request, "skin", "");
		// A missing or empty "skin" parameter is rejected before any save is attempted.
		if (StringUtils.isEmpty(skin)) {
			return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), "要保存的数据为空");
		}
		try {
			sysCustomedAPI.saveCustomesSkin(skin, SessionHelper.getCurrentOrgIdentity(request),
					SessionHelper.getLoginSysUserId(request), sysAppAPI.getCurrentAppId());
			// 立即生效,不必等到下一次重新登录进入系统
			request.getSession().setAttribute("userSkin", skin);
			// The session attribute is set only after the save call returns, so a failed save
			// leaves the current skin untouched.
			return new IxranoResponseBody(PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			// The exception message is passed back to the page as the failure text.
			return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), e.getMessage());
		}
	}

	/**
	 * 保存用户最近一次选择的语言<br>
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/saveCustomesLanguage")
	@ResponseBody
	public IxranoResponseBody saveCustomesLanguage(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String language = ServletRequestUtils.getStringParameter(request, "lggCode", "");
		if (StringUtils.isEmpty(language)) {
			return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), "要保存的数据为空");
		}
		try {
			// Stored under the key PLATFORM_USER_LANGUAGE for the current user, org and
			// application.
			sysCustomedAPI.saveCustomedKeyValueForDefault("PLATFORM_USER_LANGUAGE", language,
					SessionHelper.getCurrentOrgIdentity(request), SessionHelper.getLoginSysUserId(request),
					sysAppAPI.getCurrentAppId());
			
			HttpSession session = request.getSession();
			// parseLocaleString turns a code such as "en_US" into Locale en_US, which Spring's
			// SessionLocaleResolver reads for later requests in this session.
			session.setAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, StringUtils.parseLocaleString(language));
			session.setAttribute("CURRENT_LANGUAGE", language);
			
			// The same cookie name is read by getSystermMainPageMenuStyle as its language code.
			Cookie cookie = new Cookie("P_L_CODE", language);
            // A negative max age makes this a browser-session cookie that is dropped when the
            // browser closes; path "/" sends it with every request to the site.
            cookie.setMaxAge(-1);
            cookie.setPath("/");
            response.addCookie(cookie);
			
			return new IxranoResponseBody(PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			// If the save throws, none of the session attributes or the cookie are changed,
			// because they are written only after it succeeds.
			return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), e.getMessage());
		}
	}
}
