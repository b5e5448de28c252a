/*
 * Spring MVC controller for user administration: it builds the add, edit and list views for system
 * users and answers their AJAX calls for field-uniqueness checks, saving users, and linking users
 * to departments and roles. Most actions gather request parameters and hand them to private
 * helpers that POST to the remote "sysuser" REST host, treating retCode "200" as success; others
 * call the injected platform API beans directly. Results return to the page as model attributes,
 * usually "flag", "result" or "msg". Department switching, organisation listing and password
 * changes read and rewrite the login data kept in the HTTP session, with a Redis pool supplying
 * one value for the password call.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser.action;

import ixrano.platform6.api.sanyuan.SanYuanAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syspassword.SysPasswordAPI;
import ixrano.platform6.api.syspassword.dto.ChangeSelfPasswordVo;
import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.filter.session.LoginSessionInfo;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringMVCFactory;
import ixrano.platform6.core.web.IxranoResponseBody;
import ixrano.platform6.modules.system.sysorguser.sysdept.action.SysDeptController;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import redis.clients.jedis.ShardedJedis;

@Controller
@RequestMapping("/sysuser")
@GrantSysCom
public class SysUserController {
	
	/**
	 * Fixed choices for the user-type dropdown, built once in the static block and shared by the
	 * add and edit views: code "0" for the first label and code "1" for the second, with "0" as
	 * the add form's default.
	 */
	private static final Collection<SysLookupSimpleVo> uTypes = new ArrayList<SysLookupSimpleVo>(2);
	static {
		SysLookupSimpleVo entityUser = new SysLookupSimpleVo();
		entityUser.setLookupCode("0");
		entityUser.setLookupName("实体用户");
		uTypes.add(entityUser);
		SysLookupSimpleVo virtualUser = new SysLookupSimpleVo();
		virtualUser.setLookupCode("1");
		virtualUser.setLookupName("虚拟用户");
		uTypes.add(virtualUser);
	}

	/**
	 * Shared class logger; the REST helpers log the remote errorDesc here before they return null
	 * or throw.
	 */
	private static Logger log = LoggerFactory.getLogger(SysUserController.class);
	
	/**
	 * The injected platform API beans below are called directly by some handlers, while most
	 * writes go through RestClient posts instead.
	 */
	@Autowired
	private SysUserAPI sysUserAPI;
	@Autowired
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private SysPositionAPI sysPositionAPI;
	@Autowired
	private SysRoleAPI sysRoleAPI;
	@Autowired
	private SysDeptAPI sysDeptAPI;
	@Autowired
	private SysOrgAPI sysOrgAPI;
	@Autowired
	private SysLanguageAPI sysLanguageAPI;
	/**
	 * Injected but not referenced by any method in this class.
	 */
	@Autowired
	private SysProfileAPI sysProfile;
	@Autowired
	private SysUserRoleAPI sysUserRoleAPI;
	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;
	@Autowired
	private SanYuanAPI sanYuanAPI;
	
	/**
	 * View names are resolved once per controller instance through ComUtil.getExtView; unvalid is
	 * the page shown when the edit target cannot be found.
	 */
	private String addUserJsp = ComUtil.getExtView("avicit/platform6/modules/system/sysuser/addSysUser");
	private String unvalid =  ComUtil.getExtView("avicit/platform6/modules/system/sysuser/unvalidationSysUser");
	
	private static final String view = ComUtil.getExtView("avicit/platform6/modules/system/sysdept/sysuserList");
	
	/**
	 * 管理区域占屏
	 */

	@GrantMethod
	@RequestMapping("/userlistinfo")
	public ModelAndView toUserManager(){
		// Returns the shared user-list view with an empty model; the grid data arrives later
		// through getUserListByCondition.
		ModelAndView mav = new ModelAndView();
		mav.setViewName(view);
		return mav;
	}
	
	/**
	 * 跳转到新增界面
	 * 
	 * @return
	 */
	@GrantMethod
	@RequestMapping("/toAddJsp")
	public ModelAndView toAddJsp(HttpServletResponse response,
			HttpServletRequest request,
			@CookieValue(value = "P_L_CODE",defaultValue = "zh_CN")String langcode) {
		// Add-form model: lookup dropdowns localised by the P_L_CODE cookie (default zh_CN), a
		// fixed two-entry status list, default field values, the pre-selected department and a
		// freshly generated user id.
		ModelAndView mav = new ModelAndView();
		// isNotSaveManager is set only when sanYuanEnable() is true; otherwise the attribute is
		// absent from the model entirely.
		if (checkSanyuanFlag()) {
			// The flag becomes true when the logged-in user has neither the safety_manager fixed
			// role nor administrator rights, and false if either check passes.
			if(!(sysUserRoleAPI.isHaveFiexedRole(SessionHelper
					.getLoginSysUserId(request),
					PlatformConstant.FixedRole.safety_manager) || sysRoleAPI
					.isAdministratorByUserId(SessionHelper
							.getLoginSysUserId(request)))){
				mav.addObject("isNotSaveManager", true);
			}else{
				mav.addObject("isNotSaveManager", false);
			}
		}
		// Each lookup list is fetched by lookup type for RestClientConfig.systemid in the cookie
		// language, so the labels follow the user's chosen language.
		Collection<SysLookupSimpleVo> secretLevels = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL",
				RestClientConfig.systemid, langcode);
		mav.addObject("secret",secretLevels);
		
		// 民族
		Collection<SysLookupSimpleVo> nation = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_FOLK",
				RestClientConfig.systemid, langcode);
		mav.addObject("nation", nation);
		// 政治面貌
		Collection<SysLookupSimpleVo> political = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_POLITICAL",
				RestClientConfig.systemid, langcode);
		mav.addObject("political", political);
		// 学位
		Collection<SysLookupSimpleVo> degree = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_DEGREE",
				RestClientConfig.systemid, langcode);
		mav.addObject("degree", degree);
		// 语言类型
		List<SysLanguage> language = sysLanguageAPI.getAllSysLanguages(); 
		mav.addObject("language", language);
		// 性别
		Collection<SysLookupSimpleVo> sex = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SEX",
				RestClientConfig.systemid, langcode);
		mav.addObject("sex", sex);

		//是否管理员
		Collection<SysLookupSimpleVo> isManager = sysLookupAPI
				.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYSTEM_FLAG",
						RestClientConfig.systemid, langcode);
		mav.addObject("isManager", isManager);
		
		// 状态[PLATFORM_USER_STATUS]
		Collection<SysLookupSimpleVo> status = new ArrayList<SysLookupSimpleVo>(2);

		// The status choices are built in code, not read from lookups: "1" and "3" are the two
		// codes offered, and defstatus below pre-selects "1".
		SysLookupSimpleVo vald = new SysLookupSimpleVo();
		vald.setLookupCode("1");
		vald.setLookupName("有效");
		vald.setLookupType("PLATFORM_USER_STATUS");
		status.add(vald);

		SysLookupSimpleVo unvald = new SysLookupSimpleVo();
		unvald.setLookupCode("3");
		unvald.setLookupName("无效");
		unvald.setLookupType("PLATFORM_USER_STATUS");
		
		status.add(unvald);
		mav.addObject("status", status);
		// 用户类型
		mav.addObject("uType", uTypes);
		// 默认值
		mav.addObject("defType", 0);	
		// deptId defaults to "" when the request has none; the department name is still looked up
		// with that value in the system default language.
		String deptId =ServletRequestUtils.getStringParameter(request, "deptId", "");
		// 所属部门
		mav.addObject("deptId", deptId);
		String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getSystemDefaultLanguageCode());
		mav.addObject("deptName", deptName);
		mav.setViewName(addUserJsp);
		// 默认值
		// 是否有效
		mav.addObject("defstatus", "1");
		// 默认语言
		mav.addObject("deflanguageCode",SessionHelper.getSystemDefaultLanguageCode());
		//默认管理员
		mav.addObject("defisManager", "0");
		//默认密级
		mav.addObject("defsecretLevel", "1");
		//性别
		mav.addObject("defsex", "1");
		// A new id is generated before anything is saved and sent as userId, so the page already
		// holds the identifier it will submit with the form.
		String id = ComUtil.getId();
		mav.addObject("userId",id);
		mav.addObject("sysUser",new SysUser());
		return mav;
	}

	/**
	 * Answers a uniqueness check for a login name: result true means the value is free; result
	 * false comes with a msg naming the existing value.
	 */
	@RequestMapping("/checkLoginName")
	public ModelAndView checkUserLoginNameValid(
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		String value = ServletRequestUtils.getStringParameter(request, "value",
				"");
		
		String id = ServletRequestUtils.getStringParameter(request, "sysUserId",
				"");
		// With no sysUserId (adding) the name is checked against all users; with an id (editing)
		// the ById endpoint also receives that id.
		boolean b = "".equals(id) ? checkLoginNameRest(value) : checkLoginNameByIdRest(value,id);
		if (b) {
			mav.addObject("msg", "用户登录名【" + value
					+ "】已存在");
			mav.addObject("result", false);
			return mav;
		} else {
			mav.addObject("result", true);
			return mav;
		}
	}

	/**
	 * @描述 : 判断用户loginname在系统中是否已存在
	 * @参数 : @param loginName
	 * @参数 : @param id
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkLoginNameByIdRest(String loginName, String id) {
		// Null arguments are sent as "" so the remote endpoint always receives both keys.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("loginName", (loginName==null?"":loginName));
		parameter.put("id", (id==null?"":id));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkLoginNameById/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		// Only retCode "200" yields the remote Boolean; any other code is logged and this helper
		// returns null.
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * @描述 : 判断用户loginname在系统中是否已存在
	 * @参数 : @param value
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkLoginNameRest(String value) {
		// Same contract as checkLoginNameByIdRest but posts only the login name to the
		// checkLoginName endpoint.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("loginName", (value==null?"":value));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkLoginName/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * Same request shape and response keys as checkLoginName, applied to the unit code field and
	 * its two remote endpoints.
	 */
	@RequestMapping("/checkUnitCode")
	public ModelAndView checkUnitCodeValid(
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		String value = ServletRequestUtils.getStringParameter(request, "value",
				"");
		
		String id = ServletRequestUtils.getStringParameter(request, "sysUserId",
				"");
		// Empty sysUserId picks the system-wide check; a non-empty one picks the ById check, which
		// throws on a non-200 reply instead of returning null.
		boolean b = "".equals(id) ? checkUnitCodeRest(value) : checkUnitCodeByIdRest(value,id);
		if (b) {
			mav.addObject("msg", "统一集团编码【" + value
					+ "】已存在");
			mav.addObject("result", false);
			return mav;
		} else {
			mav.addObject("result", true);
			return mav;
		}
	}

	/**
	 * @描述 : 判断集团编码在系统中是否已存在
	 * @参数 : @param value
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkUnitCodeRest(String value) {
		// Posts the candidate unit code under the key "value"; a non-200 reply is logged and null
		// is returned.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("value", (value==null?"":value));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkUnitCode/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * @描述 : 判断集团编码在系统中是否已存在
	 * @参数 : @param value
	 * @参数 : @param id
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkUnitCodeByIdRest(String value , String id) {
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("value", (value==null?"":value));
		parameter.put("id", (id==null?"":id));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkUnitCodeById/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		// Unlike the sibling without an id, a non-200 reply here raises a RuntimeException
		// carrying the remote error text.
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Uniqueness check for the user code; unlike the other two checks, it wraps the remote call in
	 * a try block.
	 */
	@GrantMethod
	@RequestMapping("/checkUserCode")
	public ModelAndView checkUserCodeValid(
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		
		String value = ServletRequestUtils.getStringParameter(request, "value",
		"");
		
		String id = ServletRequestUtils.getStringParameter(request, "sysUserId",
				"");
		boolean b = false;
		// Empty sysUserId uses checkUserCodeRest, which throws on a non-200 reply; otherwise
		// checkUserCodeByIdRest, which returns null on one.
		try {
			b = "".equals(id) ? checkUserCodeRest(value) : checkUserCodeByIdRest(value,id);
		} catch (Exception e) {
			// Every exception from the lookup is answered with result false and the fixed
			// empty-code message, whatever the actual cause was.
			log.error(e.getMessage());
			mav.addObject("msg", "用户编码不能为空!!");
			mav.addObject("result", false);
			return mav;
		}
		if (b) {
			mav.addObject("msg", "用户编码【" + value
					+ "】已存在");
			mav.addObject("result", false);
			return mav;
		} else {
			mav.addObject("result", true);
			return mav;
		}
	}
	
	/**
	 * @描述 : 判断用户code在系统中是否已存在
	 * @参数 : @param value
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkUserCodeRest(String value ) {
		// Posts the code under "value"; a non-200 reply is logged and rethrown as a
		// RuntimeException, which checkUserCodeValid catches.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("value", (value==null?"":value));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkUserCode/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * @描述 : 判断用户code在系统中是否已存在
	 * @参数 : @param value
	 * @参数 : @param id
	 * @参数 : @return
	 * @返回值 : Boolean
	 */
	private Boolean checkUserCodeByIdRest(String value , String id) {
		// Edit-mode variant: sends the code together with the user id and returns null, not an
		// exception, on a non-200 reply.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("value", (value==null?"":value));
		parameter.put("id", (id==null?"":id));
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUser/checkUserCodeById/v1",
						parameter,
				new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * Thin wrapper over sanYuanAPI.sanYuanEnable(); both form builders consult it before deciding
	 * whether to set isNotSaveManager.
	 */
	private boolean checkSanyuanFlag() {
		return sanYuanAPI.sanYuanEnable();
	}

	/**
	 * 保存用户信息
	 * 
	 * 1-新增保存
	 * 2-更新保存
	 * 3-新增保存，返回一个新的用户id
	 * 其他-非法操作
	 * 
	 * @param response
	 * @param request
	 * @param type
	 * @return
	 */

	@RequestMapping("/toSaveUser/{type}")
	@GrantMethod
	public ModelAndView doSaveSysUser(HttpServletResponse response,
			HttpServletRequest request,@PathVariable("type") int type) {

		// The form arrives as one JSON string in "datas"; only applicationId is copied into
		// sessionParam, which reaches the remote service only on updates.
		ModelAndView mav = new ModelAndView();
		// 获取所有的form 属性
		String datas = ServletRequestUtils.getStringParameter(request, "datas",
				"");
		Map<String, Object> sessionParam = SessionParam.makeSessionParam(
				request,
				new String[] { "applicationId" });
		try {
			SysUser syUserVo = JsonHelper.getInstance().readValue(datas,
					new TypeReference<SysUser>() {});
			// loginName, name and no are trimmed before saving, so each must be present in the
			// JSON; an absent one throws and is reported through the catch as a failure.
			syUserVo.setLoginName(syUserVo.getLoginName().trim());
			syUserVo.setName(syUserVo.getName().trim());
			syUserVo.setNo(syUserVo.getNo().trim());
			// type 1 inserts, type 2 updates, type 3 inserts and returns a new id as newId so the
			// page can start the next record; any other value throws and yields flag failure.
			if (type==1) {
				insertSysUserVoRest(syUserVo, sessionParam);
			} else if (type==2) {
				updateSysUserVoRest(syUserVo, sessionParam);
			} else if (type==3) {
				insertSysUserVoRest(syUserVo, sessionParam);
				String newId = ComUtil.getId();
				mav.addObject("newId",newId);
			}else{
				throw new Exception("非法操作");
			}
			// flag success is set only after the chosen remote call returned without throwing; any
			// exception instead yields flag failure plus its message under error.
			mav.addObject("flag",PlatformConstant.OpResult.success);
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
			mav.addObject("flag",PlatformConstant.OpResult.failure);
			mav.addObject("error", e.getMessage());			
		}

		return mav;
	}

	/**
	 * Sends the user in dto1 and the session parameters in dto2 of a three-slot bean; a non-200
	 * reply becomes a RuntimeException that doSaveSysUser turns into a failure flag.
	 */
	private void updateSysUserVoRest(SysUser syUserVo,
			Map<String, Object> sessionParam) {
		Muti3Bean<SysUser, Map<String, Object>, Void> parameterbean = new Muti3Bean<SysUser, Map<String,Object>,Void>();	
		parameterbean.setDto1(syUserVo);
		parameterbean.setDto2(sessionParam);
		
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/updateSysUserVo/v1",
								parameterbean,
						new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Insert sends the user with SessionHelper.getApplicationId() instead of the sessionParam map
	 * it receives; a non-200 reply throws.
	 */
	private void insertSysUserVoRest(SysUser syUserVo, Map<String, Object> sessionParam) {
		Muti2Bean<SysUser,String> parameterbean = new Muti2Bean<SysUser,String>();		
		parameterbean.setDto1(syUserVo);	
		parameterbean.setDto2(SessionHelper.getApplicationId());	
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/insertSysUserVo/v1",
								parameterbean,
						new GenericType<ResponseMsg<Void>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Edit-form model: the same lookup lists as toAddJsp, but the defaults come from the stored
	 * user instead of fixed values.
	 */
	@RequestMapping("/toEditJsp")
	public ModelAndView toEditJsp(HttpServletResponse response,
			HttpServletRequest request,
			@CookieValue(value = "P_L_CODE",defaultValue = "zh_CN")String langcode) {
		// 获取userId
		String userId = ServletRequestUtils.getStringParameter(request,
				"sysUserId", "");
		// An empty sysUserId returns a bare ModelAndView with no view name or data.
		if("".equals(userId)){
			return new ModelAndView();
		}
		// The user is first fetched directly through sysUserAPI; a null result routes to the
		// unvalid view before any lookups are made.
		SysUser sysUser = getSysUserByIdRest(userId);
		if (sysUser == null) { // 用户不存在
			return new ModelAndView(this.unvalid);
		}
		ModelAndView mav = new ModelAndView();
		// Same isNotSaveManager rule as toAddJsp: set only when sanYuanEnable() is true, and true
		// unless the caller is safety manager or administrator.
		if (checkSanyuanFlag()) {
			if(!(sysUserRoleAPI.isHaveFiexedRole(SessionHelper
					.getLoginSysUserId(request),
					PlatformConstant.FixedRole.safety_manager) || sysRoleAPI
					.isAdministratorByUserId(SessionHelper
							.getLoginSysUserId(request)))){
				mav.addObject("isNotSaveManager", true);
			}else{
				mav.addObject("isNotSaveManager", false);
			}
		}
		// 用户密级
		Collection<SysLookupSimpleVo> secretLevels = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL",
				RestClientConfig.systemid, langcode);
		mav.addObject("secret",secretLevels);
		// 民族
		Collection<SysLookupSimpleVo> nation = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_FOLK",
				RestClientConfig.systemid, langcode);
		mav.addObject("nation", nation);
		// 政治面貌
		Collection<SysLookupSimpleVo> political = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_POLITICAL",
				RestClientConfig.systemid, langcode);
		mav.addObject("political", political);
		// 学位
		Collection<SysLookupSimpleVo> degree = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_DEGREE",
				RestClientConfig.systemid, langcode);
		mav.addObject("degree", degree);
		// 语言类型
		List<SysLanguage> language = sysLanguageAPI.getAllSysLanguages(); 
		mav.addObject("language", language);
		// 性别
		Collection<SysLookupSimpleVo> sex = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SEX",
				RestClientConfig.systemid, langcode);
		mav.addObject("sex", sex);

		//是否管理员
		Collection<SysLookupSimpleVo> isManager = sysLookupAPI
				.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYSTEM_FLAG",
						RestClientConfig.systemid, langcode);
		mav.addObject("isManager", isManager);
		
		// 状态[PLATFORM_USER_STATUS]
		Collection<SysLookupSimpleVo> status = new ArrayList<SysLookupSimpleVo>(2);

		SysLookupSimpleVo vald = new SysLookupSimpleVo();
		vald.setLookupCode("1");
		vald.setLookupName("有效");
		vald.setLookupType("PLATFORM_USER_STATUS");
		status.add(vald);

		SysLookupSimpleVo unvald = new SysLookupSimpleVo();
		unvald.setLookupCode("3");
		unvald.setLookupName("无效");
		unvald.setLookupType("PLATFORM_USER_STATUS");
		
		status.add(unvald);
		mav.addObject("status", status);
		
		// 用户类型
		mav.addObject("uType", uTypes);
		// 默认值
		SysUser sysUserVo = getSysUserVoByIdRest(sysUser);
		
		// The def* attributes pre-select each dropdown from the fetched record;
		// getSysUserVoByIdRest returns null on a non-200 reply, so these getters rely on that call
		// succeeding.
		mav.addObject("defstatus", sysUserVo.getStatus());
		mav.addObject("defisManager", sysUserVo.getIsManager());
		mav.addObject("defsecretLevel", sysUserVo.getSecretLevel());
		mav.addObject("deflanguageCode", sysUserVo.getLanguageCode());
		mav.addObject("defsex", sysUserVo.getSex());
		mav.addObject("defnation", sysUserVo.getNation());
		mav.addObject("defdegree", sysUserVo.getDegree());
		mav.addObject("defpolitical", sysUserVo.getPolity());
		mav.addObject("sysUser", sysUserVo);
		mav.addObject("userId", userId);
		mav.addObject("birthday", sysUserVo.getBirthday());
		mav.addObject("defType", sysUserVo.getType()); 
		// The edit view name is resolved per request here, not cached in a field like the add
		// view.
		mav.setViewName(ComUtil.getExtView("avicit/platform6/modules/system/sysuser/editSysUser"));
		// Two cache entries, keyed by the user id plus a fixed suffix, are written with value "1"
		// after the model is built; if either remote write fails, the exception escapes this
		// handler.
		addKeyValueRest(userId+"_userHeaderPhoto", "1");
		addKeyValueRest(userId+"_userSignPhoto", "1");
		return mav;
	}

	/**
	 * 增加缓存内容
	 * @param key
	 * @param value
	 */
	private void addKeyValueRest(String key, String value) {
		// Null key or value is sent as ""; a non-200 reply is logged and thrown as a
		// RuntimeException.
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("string", (key==null?"":key));
		parameter.put("string2", (value==null?"":value));		

		ResponseMsg<Void> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/addKeyValue/v1",
								parameter,
						new GenericType<ResponseMsg<Void>>() {});
		if (!responseMsg.getRetCode().equals("200")) {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		} 
	}

	/**
	 * 根据用户对象获取vo对象
	 * 
	 * @param sysUser
	 * @return
	 */
	private SysUser getSysUserVoByIdRest(SysUser sysUser) {		
		// Wraps the already loaded user in dto1 and asks the remote service for its full form; it
		// returns null, not an exception, on a non-200 reply.
		Muti3Bean<SysUser, Void, Void> parameterbean = new Muti3Bean<SysUser, Void,Void>();	
		parameterbean.setDto1(sysUser);
		
		ResponseMsg<SysUser> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/getSysUserVoById/v1",
								parameterbean,
						new GenericType<ResponseMsg<SysUser>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * 通过id获取sysuser对象
	 * @param userId
	 * @return
	 */
	private SysUser getSysUserByIdRest(String userId) {
		// Direct API call, not a REST post; toEditJsp treats a null result as "user not found".
		return sysUserAPI.getSysUserById(userId);
	}

	/**
	 * Returns the department-position rows linked to a user as "rows" for the department grid.
	 */
	@RequestMapping("/getMapDept")
	public ModelAndView getMapDept(HttpServletResponse response,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		// 主表id
		String id = ServletRequestUtils.getStringParameter(request, "id",
				"-2");
		
		// Only currentLanguageCode is copied from the session, so the remote side can localise
		// department names.
		Map<String, Object> sessionParam = SessionParam
				.makeSessionParam(request,
						new String[] { "currentLanguageCode" });
		// A missing id defaults to "-2", which passes this check; only an explicitly empty id
		// skips the remote call.
		if("".equals(id)){
			return mav;
		}
		List<Map<String, Object>> resultDeptMap = getMapDeptRest(id,sessionParam);
		mav.addObject("rows", resultDeptMap);

		return mav;
	}

	/**
	 * Posts the user id and session map together; a non-200 reply throws and is not caught by
	 * getMapDept.
	 */
	private List<Map<String, Object>> getMapDeptRest(String id, Map<String, Object> sessionParam) {
		Muti3Bean<String, Map<String, Object>, Void> mutiBean2= new Muti3Bean<String, Map<String, Object>, Void>();
		mutiBean2.setDto1(id);
		mutiBean2.setDto2(sessionParam);
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysUserDeptPosition/getDeptListInfoByUserId/v1",
						mutiBean2,
				new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Saves the user's department-position rows and echoes back the chief department so the form
	 * can refresh its fields.
	 */
	@RequestMapping(value = "/saveMapDept",method=RequestMethod.POST)
	public ModelAndView saveMapDept(HttpServletResponse response,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		String datas = ServletRequestUtils.getStringParameter(request, "datas",
		"");
		String userId = ServletRequestUtils.getStringParameter(request, "userId",
		"");
		// Without a userId nothing is parsed or saved and flag failure is returned at once.
		if("".equals(userId)){
			mav.addObject("flag", PlatformConstant.OpResult.failure);
			return mav;
		}

		// mapTemp keeps the raw parsed maps because deptName and positionName are not copied into
		// SysUserDeptPosition but are needed for the reply.
		Map<String, String>[] mapTemp = null;
		List<SysUserDeptPosition> list = new ArrayList<SysUserDeptPosition>();
		try {
			@SuppressWarnings("unchecked")
			Map<String, String>[] valuemaps = mapTemp = JsonHelper.getInstance().readValue(datas,
					new TypeReference<Map<String, String>[]>() {});
			// Entries are copied in array order, so list index i always matches mapTemp index i;
			// the chief-department loop below relies on this.
			for (int i = 0; i < valuemaps.length; i++) {
				Map<String, String> valuemap = valuemaps[i];
				SysUserDeptPosition userdeptposition = new SysUserDeptPosition();
				userdeptposition.setDeptId(valuemap.get("deptId"));
				userdeptposition.setId(valuemap.get("id"));
				userdeptposition.setPositionId(valuemap.get("positionId"));
				userdeptposition.setIsChiefDept(valuemap.get("isChiefDept"));
				userdeptposition.setIsManager(valuemap.get("isManager"));
				list.add(userdeptposition);
			}
			// The whole list goes to the remote service in one call; any parse or remote error
			// returns flag failure and skips the chief-department reply.
			insertOrUpdateSysUserDeptPositionRest(list,userId,request);
			mav.addObject("flag", PlatformConstant.OpResult.success);
		} catch (Exception ex) {
			log.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", PlatformConstant.OpResult.failure);
			return mav;
		}
		// 返回主部门信息
		for (int i = 0, length = list.size(); i < length; i++) {
			// Only the first row whose isChiefDept is exactly "1" is reported; e.g. for rows
			// flagged "0","1","1", index 1 supplies deptId, deptName, positionId, positionName and
			// isManager.
			if (!"1".equals(list.get(i).getIsChiefDept())) {
				continue;
			}
			mav.addObject("deptId", list.get(i).getDeptId());
			mav.addObject("deptName", mapTemp[i].get("deptName"));
			mav.addObject("positionId", list.get(i).getPositionId());
			mav.addObject("positionName", mapTemp[i].get("positionName"));
			mav.addObject("isManager", list.get(i).getIsManager());
			break;
		}
		return mav;
	}

	/**
	 * Posts the list in dto1 and the user id in dto2; the request argument is not used, and a
	 * non-200 reply is logged and thrown.
	 */
	private void insertOrUpdateSysUserDeptPositionRest(
			List<SysUserDeptPosition> list, String userId, HttpServletRequest request) {
		Muti3Bean<List<SysUserDeptPosition>,String,Void> parameterbean = new Muti3Bean<List<SysUserDeptPosition>,String,Void>();		
		parameterbean.setDto1(list);	
		parameterbean.setDto2(userId);	
		
		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUserDeptPosition/insertOrUpdateSysUserDeptPosition/v1",
								parameterbean,
						new GenericType<ResponseMsg<Boolean>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	// 功能特性 删除操作
	@RequestMapping("deleteSysUser")
	public ModelAndView deleteSysUser(HttpServletRequest request) {
		// ids and deptIds are comma-separated lists sent as two parallel arrays; a missing
		// parameter makes split throw, which is reported as flag failure with the message.
		ModelAndView mav = new ModelAndView();
		String ids = request.getParameter("ids");
		String deptIds = request.getParameter("deptIds");
		try {
			// String.split keeps interior empty entries, so positions in both arrays line up only
			// if the client sends matching lists.
			String[] userIds = ids.split(",");
			String[] userDeptIds = deptIds.split(",");
			deleteOperationsRest(userIds,userDeptIds);
			mav.addObject("flag", PlatformConstant.OpResult.success);
		} catch (Exception e) {
			mav.addObject("flag", PlatformConstant.OpResult.failure);
			mav.addObject("msg", e.getMessage());
			log.warn(e.getMessage(), e);
		}
		mav.setView(null);
		return mav;
	}


	/**
	 * Both arrays go to the remote deleteOperations endpoint in one request; a non-200 reply
	 * throws.
	 */
	private void deleteOperationsRest(String[] userIds, String[] userDeptIds) {
		Muti3Bean<String[], String[], Void> parameterbean = new Muti3Bean<String[], String[],Void>();	
		parameterbean.setDto1(userIds);
		parameterbean.setDto2(userDeptIds);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/deleteOperations/v1",
								parameterbean,
						new GenericType<ResponseMsg<Void>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * Removes department-position links one id at a time; the reply carries only flag success or
	 * failure.
	 */
	@RequestMapping(value = "/deleteMapDept" ,method=RequestMethod.POST)
	public ModelAndView deleteMapDept(HttpServletResponse response,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String ids = request.getParameter("ids");
		try {
			// StringUtils.split drops empty tokens, so "a,,b" deletes two ids; a failure stops the
			// loop, and any links already deleted stay deleted.
			for (String id : StringUtils.split(ids, ',')) {
				deleteSysUserDeptPositionRest(id,request);
			}
			mav.addObject("flag", PlatformConstant.OpResult.success);
		} catch (Exception e) {
			mav.addObject("flag", PlatformConstant.OpResult.failure);
			log.debug(e.getMessage(), e);
		}
		mav.setView(null);
		return mav;
	}

	/**
	 * Each id is wrapped in a single-slot bean; the request argument is not used.
	 */
	private void deleteSysUserDeptPositionRest(String id, HttpServletRequest request) {
		Muti1Bean<String> bean= new Muti1Bean<String>(id);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUserDeptPosition/deleteSysUserDeptPosition/v1",
								bean,
						new GenericType<ResponseMsg<Void>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}

	/**
	 * Returns the user's roles as "rows" for the role grid, with keys renamed for the page.
	 */
	@RequestMapping(value="/getMapUserRole",method=RequestMethod.POST)
	public ModelAndView getMapUserRole(HttpServletResponse response,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();

		// 主表id
		String id = ServletRequestUtils.getStringParameter(request, "userId",
				"");
		// Without a userId an empty model is returned and no remote call is made.
		if("".equals(id)){
			return mav;
		}
		// The parameter map is built locally and posted straight from this handler, not through a
		// helper; a non-200 reply throws a RuntimeException out of the handler.
		Map<String,String> parameter = new HashMap<String,String>();
		parameter.put("sysUserId", (id==null?"":id));
		List<Map<String,String>> userRoleMap=new ArrayList<Map<String, String>>();
		
		ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")
						+ "/api/platform6/sysorguser/SysRole/getSysRoleListBySysUserId/v1",
						parameter,
				new GenericType<ResponseMsg<List<Map<String, String>>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			userRoleMap= responseMsg.getResponseBody();
			List<Map<String, String>> resultMap = queryForMapJava(userRoleMap);	
			mav.setView(null);
			mav.addObject("rows", resultMap);
			return mav;
		} else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}

	/**
	 * Maps each upper-case column key to the grid's camel-case key, e.g. ROLE_NAME becomes
	 * roleName; any other columns are dropped, and an absent column yields a null value.
	 */
	private List<Map<String, String>> queryForMapJava(List<Map<String, String>> userRoleMap) {
		List<Map<String, String>> resultMap = new ArrayList<Map<String,String>>();
		for (Map<String, String> map : userRoleMap) {
			Map<String, String> newmap = new HashMap<String, String>();
			newmap.put("id", map.get("ID"));
			newmap.put("roleName", map.get("ROLE_NAME"));
			newmap.put("sysRoleId", map.get("SYS_ROLE_ID"));
			newmap.put("roleType", map.get("ROLE_TYPE"));
			newmap.put("validFlag", map.get("VALID_FLAG"));
			resultMap.add(newmap);
		}
		return resultMap;
	}

	/**
	 * Supplies the role-type and valid-flag lookup lists, localised by the cookie language, for
	 * the role grid's cells.
	 */
	@RequestMapping(value="/getRoleCode",method=RequestMethod.POST)
	public ModelAndView getRoleCode(HttpServletResponse response, HttpServletRequest request,
			@CookieValue(value = "P_L_CODE",defaultValue = "zh_CN")String langcode) {
		ModelAndView mav = new ModelAndView();
		
		// 角色类型
		Collection<SysLookupSimpleVo> roleType= sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYS_ROLETYPE",
				RestClientConfig.systemid, langcode);
		mav.addObject("roleType",roleType);
		//有效标记
		Collection<SysLookupSimpleVo> validFlag= sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG",
				RestClientConfig.systemid, langcode);
		mav.addObject("validFlag",validFlag);	
		return mav;
	}

	/**
	 * The "datas" parameter is forwarded unparsed as the roleIds string; its format is left to the
	 * remote insertOrUpdateUserRole endpoint.
	 */
	@RequestMapping(value="/saveMapRole",method=RequestMethod.POST)
	public ModelAndView saveMapRole(HttpServletResponse response,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		String roleIds = ServletRequestUtils.getStringParameter(request,
				"datas",	"");
		String userId = ServletRequestUtils.getStringParameter(request,
				"userId","");
		if("".equals(userId)){
			mav.addObject("flag", PlatformConstant.OpResult.failure);
			return mav;
		}
		
		try {
			// The current organisation identity from the session is sent along with systemid as
			// the application id.
			insertUserRoleRest(userId,roleIds, RestClientConfig.systemid, SessionHelper.getCurrentOrgIdentity(request));
			mav.addObject("flag", PlatformConstant.OpResult.success);
		} catch (Exception ex) {
			log.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
		return mav;
	}

	/**
	 * Null userId or roleIds are sent as ""; applicationId and orgIdentity are passed through as
	 * given. A non-200 reply is logged and thrown.
	 */
	private void insertUserRoleRest(String userId, String roleIds,
			String applicationId, String orgIdentity) {
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("userId", (userId==null?"":userId));
		parameter.put("roleIds", (roleIds==null?"":roleIds));
		parameter.put("applicationId", applicationId);
		parameter.put("orgIdentity", orgIdentity);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysRole/insertOrUpdateUserRole/v1",
								parameter,
						new GenericType<ResponseMsg<Void>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return;
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	// 功能特性 删除操作
	@RequestMapping(value="/deleteMapRole",method=RequestMethod.POST)
	public ModelAndView deleteMapRole(HttpServletResponse response,
			HttpServletRequest request) {
		// Removes role links for one user, one remote call per role id.
		ModelAndView mav = new ModelAndView();
		String ids = request.getParameter("ids");
		// "".endsWith(ids) is true only when ids is empty, so an empty list returns success
		// without any remote call.
		if("".endsWith(ids)){
			mav.addObject("flag", PlatformConstant.OpResult.success);
			return mav;
		}
		
		String userId = ServletRequestUtils.getStringParameter(request, "userId",
		"");
		
		
		// String.split keeps interior empty entries, and exceptions from deleteUserRoleRest are
		// not caught, so one failed deletion aborts the request after the earlier ones were
		// applied.
		String[] deleteArray = ids.split(",");
		for (String roleId : deleteArray) {
			deleteUserRoleRest(userId,roleId, SessionHelper.getApplicationId());
		}
		mav.addObject("flag", PlatformConstant.OpResult.success);
		return mav;
	}

	private void deleteUserRoleRest(String userId, String roleId, String applicationId) {
		Map<String,Object> parameter = new HashMap<String,Object>();
		parameter.put("userId", (userId==null?"":userId));
		parameter.put("roleId", (roleId==null?"":roleId));
		// A null application id falls back to the literal "1" before it is sent.
		parameter.put("applicationId", (applicationId==null?"1":applicationId));
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
					RestClientConfig.getRestHost("sysuser")
							+ "/api/platform6/sysorguser/SysRole/deleteUserRole/v1",
							parameter,
					new GenericType<ResponseMsg<Void>>() {});
			if (responseMsg.getRetCode().equals("200")) {
				return;
			} else {
				log.error("error:"+responseMsg.getErrorDesc());
				throw new RuntimeException(responseMsg.getErrorDesc());
			}
	}

	/**
	 * Paged user search for the list grid: page and rows set the paging, and every other request
	 * parameter is forwarded as a filter.
	 */
	@RequestMapping("/getUserListByCondition")
	public ModelAndView getUserListByCondition(HttpServletRequest request){
		ModelAndView mv = new ModelAndView();
		try {
			// 获取当前页码
			String pageStr = request.getParameter("page");
			// 获取每页显示行数
			String rowsStr = request.getParameter("rows");
			
			// page and rows must both be numeric; a missing or malformed value throws and ends in
			// result failure with the generic message.
			int pageNo = Integer.parseInt(pageStr);
			int pageSize = Integer.parseInt(rowsStr);
			Paging<SysUser> page = new Paging<SysUser>();
			page.setPageNo(pageNo);
			page.setPageSize(pageSize);
			page.setAutoCount(true);
			Map<String,Object> parameter = new HashMap<String,Object>();
			// Copies all remaining request parameters into the filter map, so any new field the
			// page sends reaches the remote query without a change here.
			Enumeration<?> names = request.getParameterNames();
			while(names.hasMoreElements()){
			    String key = (String)names.nextElement();
			    if(!"page".equals(key) && !"rows".equals(key)){
			    	parameter.put(key, request.getParameter(key));
			    }
			}
			// Both the system default and current language codes are sent so the remote side can
			// localise the rows.
			Map<String, Object> sessionParam = SessionParam
					.makeSessionParam(request,
							new String[] { "systemDefaultLanguageCode", "currentLanguageCode" });
			// The reply replaces the local Paging object; autoCount was set above so the remote
			// side fills totalCount.
			page = getUserListByConditionRest(page,parameter,sessionParam);
			List<SysUser> list = page.getResult();
			// Photo and signature are cleared on each returned user, so the JSON rows carry no
			// image data.
			if(list!=null){
				for (SysUser sysUser : list) {
					sysUser.setPhoto(null);
					sysUser.setSign(null);
				}
			}
			// A positive totalCount returns the rows; zero returns total 0 and an empty list
			// instead.
			if(null!=page && page.getTotalCount()>0){
				mv.addObject("total", page.getTotalCount());
				mv.addObject("rows", list);
			}else{
				mv.addObject("total", 0);
				mv.addObject("rows", new ArrayList<SysUser>());
			}
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常,请联系管理员！");
		}
		return mv;
	}

	/**
	 * Packs paging, filters and session values into the three slots of one bean; a non-200 reply
	 * is logged and this helper returns null.
	 */
	private Paging<SysUser> getUserListByConditionRest(Paging<SysUser> page,
			Map<String, Object> parameter, Map<String, Object> sessionParam) {		
		Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>> parameterbean 
				= new Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>>();	
		parameterbean.setDto1(page);
		parameterbean.setDto2(parameter);
		parameterbean.setDto3(sessionParam);

		ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(
						RestClientConfig.getRestHost("sysuser")
								+ "/api/platform6/sysorguser/SysUser/doCheckResourceUser/v1",
								parameterbean,
						new GenericType<ResponseMsg<Paging<SysUser>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		} else {
			log.error("error:"+responseMsg.getErrorDesc());
			return null;
		}
	}			

	/**
	 * 客户端导出 ，与文件名一致 以参数的形式传递
	 * @param request
	 * @param map
	 * @return
	 */
	@RequestMapping("/exportClient")
	public String toClientExport(HttpServletRequest request,ModelMap map){
		// Client export: the grid data arrives in "datas" from the browser, and each setting falls
		// back to a default when absent.
		String fileName = ServletRequestUtils.getStringParameter(request, "fileName","导出excel");
		String dataGridheaders= ServletRequestUtils.getStringParameter(request, "dataGridFields","");
		boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum",true);
		String unContainFields=ServletRequestUtils.getStringParameter(request, "unContainFields","");
		String datas=ServletRequestUtils.getStringParameter(request, "datas","");
		String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName","sheet1");
		// The export object goes into the model under "export" and is rendered by the view named
		// "excel.down".
		CilentExcelExport clientExp = new CilentExcelExport();
		clientExp.setFileName(fileName);
		clientExp.setSheetName(sheetName);
		clientExp.setHasRowNum(hasRowNum);
		clientExp.setUnexportColumn(unContainFields);
		clientExp.setDataGridHeaders(dataGridheaders);
		clientExp.setData(datas);
		map.addAttribute("export", clientExp);
		return "excel.down";
	}
	
	/**
	 * Server export: same settings as the client export, but the rows are fetched on the server
	 * instead of being sent by the page.
	 */
	@RequestMapping("/exportServer")
	public String toServerExport(HttpServletRequest request,ModelMap map,
			@CookieValue(value = "P_L_CODE",defaultValue = "zh_CN")String langcode){
		String fileName = ServletRequestUtils.getStringParameter(request, "fileName","导出excel");
		String dataGridheaders= ServletRequestUtils.getStringParameter(request, "dataGridFields","");
		boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum",true);
		String unContainFields=ServletRequestUtils.getStringParameter(request, "unContainFields","");
		String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName","sheet1");
		ServerExcelExport serverExp = new ServerExcelExport();
		serverExp.setFileName(fileName);
		serverExp.setSheetName(sheetName);
		serverExp.setHasRowNum(hasRowNum);
		serverExp.setUnexportColumn(unContainFields);
		serverExp.setDataGridHeaders(dataGridheaders);
		// 通过部门控制器按当前查询条件获取导出数据
		SysDeptController deptController=SpringMVCFactory.getBean(SysDeptController.class);
		// The rows come from the SysDeptController bean, fetched from SpringMVCFactory and given
		// this same request, so the current query parameters decide what is exported.
		Collection<Map<String, Object>> data =deptController.getUserDataByPage1(request,langcode);
		serverExp.setData(data);
		map.addAttribute("export", serverExp);
		return "excel.down";
	}

	/**
	 * Returns only the view name for the department-switch page; the model and session arguments
	 * are not used.
	 */
	@RequestMapping("/toChangeDept")
	public String toChangeDept(ModelMap map,HttpSession session) {
		return ComUtil.getExtView("avicit/platform6/modules/system/sysuser/changeDept");
	}
	
	/**
	 * Lists the user's departments within one organisation and picks which one to pre-select.
	 */
	@RequestMapping("/getDeptListByOrgUser/{userId}/{orgId}")
	public IxranoResponseBody getDeptListByUserId(@PathVariable("userId")String userId,@PathVariable("orgId")String orgId){
		IxranoResponseBody responseBody = new IxranoResponseBody();
		responseBody.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
		List<SysDept> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userId,orgId);
		// The chief department is looked up for the user as a whole, not per organisation, so it
		// may be absent from depts.
		String chiefDeptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(userId);
		List<Map<String,String>> ds = new ArrayList<Map<String,String>>();
		// With no departments the reply holds an empty list and an id of "".
		if(depts.size() == 0){
			responseBody.put("list", ds);
			responseBody.put("id", "");
			return responseBody;
		}
		// isChief latches true once any department matches chiefDeptId; department names are
		// always fetched in zh_CN.
		boolean isChief = false;
		for(SysDept dept : depts){
			if(isChief||dept.getId().equals(chiefDeptId)){
				isChief = true;
			}
			Map<String,String> d = new HashMap<String, String>(2,1.0f);
			d.put("id", dept.getId());
			d.put("name",sysDeptAPI.getSysDeptNameBySysDeptId(dept.getId(), "zh_CN"));
			ds.add(d);
		}
		responseBody.put("list", ds);
		// If the chief department is among the listed ones its id is pre-selected, otherwise the
		// first listed id; e.g. depts [A,B] with chief B gives B, with chief C gives A.
		if(isChief){
			responseBody.put("id", chiefDeptId);
		}else{
			responseBody.put("id", ds.get(0).get("id"));
		}
		return responseBody;
	}
	
	@RequestMapping("/updateCurrentDeptByUserId")
	@ResponseBody
	public IxranoResponseBody updateCurrentDeptByUserId(HttpServletRequest request){
		// Switches the logged-in user's current department and organisation, after checking that
		// the choice belongs to that user.
		String deptId = request.getParameter("deptId");
		String orgId = request.getParameter("orgId");
		// The user comes from the login id in the session, not from a request parameter, so only
		// the caller's own record is changed.
		SysUser sysUser=sysUserAPI.getSysUserById(SessionHelper.getLoginSysUserId(request));
		// 部门须为该用户在该单位下的部门；未选部门时单位须为可切换的单位
		@SuppressWarnings("unchecked")
		boolean allowed = deptId == null || deptId.isEmpty()
				? ((List<Map<String,String>>)getOrgListByUserId(request).get("orglist")).stream().anyMatch(org -> org.get("id").equals(orgId))
				: orgId != null && sysUserDeptPositionAPI.getSysDeptListBySysUserId(sysUser.getId(), orgId).stream().anyMatch(dept -> dept.getId().equals(deptId));
		// With no deptId the orgId must appear in the orglist built by getOrgListByUserId; with a
		// deptId, orgId must be given and deptId must be one of the user's departments in that
		// organisation.
		if(!allowed){
			return new IxranoResponseBody(PlatformConstant.OpResult.failure);
		}
		// attribute05 stores the current department id; getOrgListByUserId reads it back as
		// currentDeptId.
		sysUser.setAttribute05(deptId);
		sysUserAPI.updateSysUserNotEvent(sysUser);
		// The session user and security user are refreshed with the updated record before the
		// login data is rewritten.
		HttpSession session = request.getSession();
		SecurityUser su = SessionHelper.getSecurityUser(request);
		su.setUser(sysUser);
		// A new LoginSessionInfo gathers the updated user, organisation and department entries and
		// is stored as one session attribute.
		LoginSessionInfo lsi = new LoginSessionInfo();
		lsi.put("CURRENT_LOGINUSER_SECURITY", su);
		lsi.put("CURRENT_LOGINUSER", sysUser);
		lsi.put("CURRENT_ORG_IDENTITY", orgId);
		lsi.put("deptId", deptId);
		lsi.put("CURRENT_DEPT_TL", sysDeptAPI.getSysDeptBySysDeptId(deptId));
		lsi.put("CURRENT_DEPT_TL",sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getSystemDefaultLanguageCode()));
		session.setAttribute("", lsi);
		return new IxranoResponseBody(PlatformConstant.OpResult.success);
	}
	
	/**
	 * Builds the organisation and department switch lists for the logged-in user, together with
	 * the ids the page should pre-select.
	 */
	@RequestMapping("/getOrgListByUserId")
	public IxranoResponseBody getOrgListByUserId(HttpServletRequest request){
		HttpSession session = request.getSession();
		// USER_ADMIN, CURRENT_ORG_IDENTITY, CURRENT_LOGINUSER and userId are read straight from
		// the session and must already be set there by the login process.
		Boolean isAdmin = (Boolean)session.getAttribute("USER_ADMIN");
		IxranoResponseBody responseBody = new IxranoResponseBody();
		String orgIdentity = session.getAttribute("CURRENT_ORG_IDENTITY").toString();
		String currdDept = ((SysUser)session.getAttribute("CURRENT_LOGINUSER")).getAttribute05();
		String userId = session.getAttribute("userId").toString();
		responseBody.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
		responseBody.put("uid", userId);
		// Administrators may switch to any organisation whose isMulOrg is "Y"; other users only to
		// organisations where they hold a department.
		if(isAdmin){
			List<SysOrg> orgs = sysOrgAPI.getAllSysOrgList();
			List<Map<String,String>> result = new ArrayList<Map<String,String>>();
			for(SysOrg org : orgs){
				// Only organisations flagged exactly "Y" are offered; names are always fetched in
				// zh_CN.
				if("Y".equals(org.getIsMulOrg())){
					Map<String,String> torg = new HashMap<String,String>(2,1.0f);
					torg.put("id", org.getId());
					torg.put("name", sysOrgAPI.getSysOrgNameBySysOrgId(org.getId(), "zh_CN"));
					result.add(torg);
				}
			}
			responseBody.put("orglist", result);
			responseBody.put("currentOrgId", orgIdentity);
			List<SysDept> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userId);
			List<Map<String,String>> ds = new ArrayList<Map<String,String>>();
			for(SysDept dept : depts){
				// The department list is limited to the user's departments in the current
				// organisation.
				if(orgIdentity.equals(dept.getOrgIdentity())){
					Map<String,String> d = new HashMap<String, String>(2,1.0f);
					d.put("id", dept.getId());
					d.put("name",sysDeptAPI.getSysDeptNameBySysDeptId(dept.getId(), "zh_CN"));
					ds.add(d);
				}
			}
			responseBody.put("deptlist", ds);
			responseBody.put("currentDeptId", currdDept);
			// If the stored current department no longer resolves and the list is not empty, the
			// first listed department is pre-selected; otherwise the stored id is kept.
			if(sysDeptAPI.getSysDeptBySysDeptId(currdDept) == null&&ds.size()>0){
				responseBody.put("selectDeptId", ds.get(0).get("id"));
			}else{
				responseBody.put("selectDeptId", currdDept);
			}
			return responseBody;
		}else{
			// For other users the organisation list is derived from their departments, in the
			// order each organisation is first seen.
			List<SysDept> allDepts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(userId);
			List<Map<String,String>> orgs = new ArrayList<Map<String,String>>();
			List<Map<String,String>> depts = new ArrayList<Map<String,String>>();
			List<String> exist = new ArrayList<String>(allDepts.size());
			for(SysDept dept : allDepts){
				// exist de-duplicates organisations, e.g. departments in orgs X, X, Y give the
				// list [X, Y].
				if(!exist.contains(dept.getOrgIdentity())){
					Map<String,String> org = new HashMap<String,String>(2,1.0f);
					org.put("id", dept.getOrgIdentity());
					org.put("name", sysOrgAPI.getSysOrgNameBySysOrgId(dept.getOrgIdentity(), "zh_CN"));
					exist.add(dept.getOrgIdentity());
					orgs.add(org);
				}
				// Independently of the organisation list, the department list keeps only
				// departments of the current organisation.
				if(orgIdentity.equals(dept.getOrgIdentity())){
					Map<String,String> dt = new HashMap<String,String>(2,1.0f);
					dt.put("id", dept.getId());
					dt.put("name", sysDeptAPI.getSysDeptNameBySysDeptId(dept.getId(),"zh_CN"));
					depts.add(dt);
				}
			}
			responseBody.put("orglist", orgs);
			responseBody.put("currentOrgId", orgIdentity);
			responseBody.put("deptlist", depts);
			responseBody.put("currentDeptId", currdDept);
			// Same pre-selection rule as the administrator branch.
			if(null == sysDeptAPI.getSysDeptBySysDeptId(currdDept) && depts.size()>0){
				responseBody.put("selectDeptId", depts.get(0).get("id"));
			}else{
				responseBody.put("selectDeptId", currdDept);
			}
			return responseBody;
		}
	}

	/**
	 * @描述 : 修改密码
	 * @return
	 */
	@RequestMapping("/modifypsw")
	public ModelAndView toModifyPsw() {
		// The view name is used as given, without ComUtil.getExtView.
		ModelAndView mav = new ModelAndView();
		mav.setViewName("avicit/platform6/modules/system/sysuser/modifyPassword");
		return mav;
	}
	
	/**
	 * Password templates and the password change call are served through this API bean.
	 */
	@Autowired
	private SysPasswordAPI syspasswordAPI;
	
	/**
	 * Builds the password rules shown on the self-service change page from the templates for the
	 * user's secret level.
	 */
	@RequestMapping("/{uid}/getChangeSelfPasswordVo")
	@ResponseBody
	public ChangeSelfPasswordVo getChangeSelfPasswordVo(@PathVariable("uid") String uid,@CookieValue(value = "P_L_CODE",defaultValue = "zh_CN")String langcode){
		ChangeSelfPasswordVo shangeSelfPasswordVo = new ChangeSelfPasswordVo();
		SysUser sysUser = sysUserAPI.getSysUserById(uid);
		// Templates are chosen by the user's secret level, so users at different levels may see
		// different rules.
		List<SysPasswordTemplet> list = syspasswordAPI.getSysPasswordTemplet(sysUser.getSecretLevel());
		Iterator<SysPasswordTemplet> e = list.iterator();
		while (e.hasNext()) {
			SysPasswordTemplet templet = e.next();
			// Each template is matched by its key, and its value is copied into the matching field
			// of the value object; keys with no match are ignored.
			if ("intensity".equals(templet.getTempletKey())) {
				  shangeSelfPasswordVo.setIntensity(templet.getTempletValue()); 
			} else if ("distinctBefore".equals(templet.getTempletKey())) {
				shangeSelfPasswordVo.setDistinctBefore(templet.getTempletValue());
			} else if ("difference".equals(templet.getTempletKey())) {
				shangeSelfPasswordVo.setDifference(templet.getTempletValue());
			} else if ("maxlength".equals(templet.getTempletKey())) {
				shangeSelfPasswordVo.setMaxlength(templet.getTempletValue());
			} else if ("minlength".equals(templet.getTempletKey())) {
				shangeSelfPasswordVo.setMinlength(templet.getTempletValue());
			} else if ("modifyDefault".equals(templet.getTempletKey())) {
			  shangeSelfPasswordVo.setModifyDefault(templet.getTempletValue());
			} else if ("howLongModify".equals(templet.getTempletKey())) {
				// howLongModify also drives the computed date in sysPsw: the last password date
				// plus that many days.
				shangeSelfPasswordVo.setHowLongModify(templet.getTempletValue());
				// A null value counts as 0 days; a non-numeric value makes parseInt throw out of
				// the handler.
				int i = 0;
				if (templet.getTempletValue() != null)
					i = Integer.parseInt(templet.getTempletValue());

				// With no recorded last password date the current time is used, so a value of 90
				// gives a time 90 days from now.
				Date d = sysUser.getLastPasswordDate();
				if(d == null)
					d = new Date();
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				// Calendar.add rolls over month and year boundaries, and a negative value moves
				// the date backwards.
				c.add(Calendar.DATE, i);
				DateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
				shangeSelfPasswordVo.setSysPsw(df.format(c.getTime()));
			}

		}
		// The secret level's display name is resolved in the cookie language for the same lookup
		// type that the add form uses.
		shangeSelfPasswordVo.setSecretLevelName(sysLookupAPI.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_USER_SECRET_LEVEL", sysUser.getSecretLevel(),"1",langcode));
		return shangeSelfPasswordVo;
	}
	
	@Autowired
	private JedisSentinelPool jedisSentinelPool;
	
	/**
	 * Changes a user's password: returns a single "f" entry when the user does not exist,
	 * otherwise the map produced by the password API.
	 */
	@RequestMapping("/{uid}/changePassword")
	@ResponseBody
	public Map<String,String> changePassword(HttpServletRequest request,@PathVariable("uid") String uid,
			@RequestParam String newPassword){
		Map<String,String> result = new HashMap<String,String>();
		SysUser  sysUser = sysUserAPI.getSysUserById(uid);
		
		// A missing user returns before the Redis pool is touched.
		if(null == sysUser)
			return Collections.singletonMap("f","用户不存在！");
		// key starts at "1"; if the Redis read throws it keeps that value, while a successful read
		// replaces it with whatever the store holds, including null.
		String key = "1";
		// A pooled connection is borrowed here and must be returned; the finally block does this
		// whether or not the read succeeds.
		ShardedJedis jedis = jedisSentinelPool.getResource();
		try{
			key = jedis.get("__&&key");
		}catch(Exception e){
			
		}finally{
			jedisSentinelPool.returnResource(jedis);
		}
		// The logged-in user's id, the key value, the trimmed new password, the target user record
		// and the system id are all passed to modifyPassword, whose result map is returned
		// unchanged.
		result = syspasswordAPI.modifyPassword(
				SessionHelper.getLoginSysUserId(request),key, newPassword.trim(), sysUser, RestClientConfig.systemid);
		return result;
	}
	
}
