/*
 * Spring MVC controller under /sysrole that serves role-management pages and sends most role and
 * user-role work to the "sysuser" REST service, building each URL from
 * RestClientConfig.getRestHost("sysuser") and treating a retCode of "200" as success. Request
 * parameters are packed into Muti1Bean, Muti2Bean, Muti3Bean or plain maps, and the returned body
 * is reshaped into the map, ModelAndView or ResponseEntity form each grid or page reads. Some
 * handlers call the injected API beans directly for role lists, lookups and chief-department
 * details. Both export handlers put an export object under "export" and return the "excel.down"
 * view; the server export gets its rows through getSysRoleListByPage1. At startup initSanYuanId
 * copies four role IDs from a Redis list into static PlatformConstant fields, which every later
 * caller shares.
 */
package ixrano.platform6.modules.system.sysorguser.sysrole.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.inf.IFormatField;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.Assert;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import redis.clients.jedis.ShardedJedis;

/**
 *
 * 描述：系统角色表控制器
 *
 */

@Controller
@RequestMapping("/sysrole")
@GrantSysCom
public class SysRoleController {
	private static final Logger log = LoggerFactory.getLogger(SysRoleController.class);

	/**
	 * Used directly, not through REST, by getSysRoleList and getLookUpByCode.
	 */
	@Autowired(required = true)
	private SysRoleAPI sysRoleLoader;

	@Autowired
	private SysLookupAPI sysLookupAPI;

	/**
	 * Resolves each listed user's chief department in getSanYanRoleUsers and getUerListByRoleId;
	 * sysDeptAPI then turns that department's id into a name.
	 */
	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;

	@Autowired
	private SysDeptAPI sysDeptAPI;

	@Autowired
	private SysUserAPI sysUserAPI;

	/**
	 * Read only once, by initSanYuanId at bean initialization.
	 */
	@Autowired
    private JedisSentinelPool jedisSentinelPool;

	/**
	 *
	 *
	 * 方法描述：角色管理页面
	 */
	@RequestMapping("/sysroleinfo")
	@GrantMethod
	public ModelAndView toRoleManager(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysrole/sysrole"));
		return mav;
	}

	/**
	 *
	 * 方法描述：三员角色添加用户页面
	 *
	 */
	@RequestMapping("/sanyuan/add/{roleId}")
	public ModelAndView toSanyanUser(HttpServletRequest request,@PathVariable("roleId") String roleId) {
		ModelAndView mav = new ModelAndView();
		// The path roleId is passed to the view as the model attribute "roleId".
		mav.addObject("roleId", roleId);
		mav.setViewName(ComUtil.getExtView("avicit/platform6/modules/system/sysrole/addSanyUser"));
		return mav;
	}

	/**
	 *
	 * 方法描述：三员角色管理页面
	 *
	 */
	@RequestMapping("/sanyanroleinfo")
	public ModelAndView toSanyRoleManager(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		// Set on the request, not on the ModelAndView, so the view sees "url" as a request
		// attribute.
		request.setAttribute("url", "platform/sysrole/sanyuan");
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/sysrole/sanyuanrole"));
		return mav;
	}

	/**
	 *
	 * 方法描述：获取三员角色
	 *
	 */
	@RequestMapping("/sanyuan/roles")
	public ResponseEntity<Map<String, Object>> getSanYanRoles(HttpServletRequest request) {
		// The USER_ADMIN session attribute is concatenated into the path as it is; if it is
		// absent, Java string concatenation inserts the text "null".
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getSanYuanRole/"+request.getSession().getAttribute("USER_ADMIN")+"/v1";
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
		Map<String, Object> result = new HashMap<String, Object>();
		// The HTTP status is always 200, so callers must read errno: 0 with "rows" on success, 1
		// with the remote "msg" otherwise.
		if("200".equals(responseMsg.getRetCode())) {
			result.put("errno", 0);
			result.put("rows", responseMsg.getResponseBody());
		}else {
			result.put("errno", 1);
			result.put("msg", responseMsg.getErrorDesc());
		}
		return new ResponseEntity<Map<String, Object>>(result,HttpStatus.OK);
	}

	/**
	 *
	 * 方法描述：获取不属于该三员角色的用户
	 *
	 */
	@RequestMapping("/sanyuan/sanyuanuser/{rolerId}")
	@ResponseBody
	public Map<String, Object> getSanYanUsers(@PathVariable("rolerId") String rolerId,HttpServletRequest request) {
		Map<String, Object> map  = new HashMap<String, Object>();
		// The role id and the current org identity both go into the path; on any non-200 reply the
		// map comes back empty, with no rows and no message.
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getNotSanYuanUser/"+rolerId+"/"+SessionHelper.getCurrentOrgIdentity(request)+"/v1";
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
		if("200".equals(responseMsg.getRetCode())) {
			map.put("rows", responseMsg.getResponseBody());
		}
		return map;
	}

	/**
	 *
	 * 方法描述：分页获取三员角色下的用户，附带主部门名称和编码
	 *
	 */
	@RequestMapping("/sanyuan/users/{rolerId}")
	@ResponseBody
	public Map<String, Object> getSanYanRoleUsers(@PathVariable("rolerId") String rolerId,Page<Map<String, Object>> page,HttpServletRequest request) {
		Map<String, Object> map  = new HashMap<String, Object>();
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getSanYuanUser/"+rolerId+"/"+SessionHelper.getCurrentOrgIdentity(request)+"/v1";
		// The incoming page is paired with the optional "param" request parameter, which is null
		// when the request omits it.
		Muti2Bean<Page<Map<String, Object>>, String> m2b = new Muti2Bean<Page<Map<String, Object>>, String>(page, ServletRequestUtils.getStringParameter(request,"param",null));
		ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url,m2b,new GenericType<ResponseMsg<Page<Map<String, Object>>>>() {});
		if("200".equals(responseMsg.getRetCode())) {
			// The remote page replaces the local one; "total" comes from getEntityCount and "rows"
			// from the same page's entities after they are enriched.
			page  = responseMsg.getResponseBody();
			map.put("total", page.getEntityCount());
			for(Map<String, Object> entity : page.getEntities()){
				// Every entity must carry a non-null "id", because toString is called on it. Each
				// row costs up to two extra API calls, one for the chief department and one for
				// its name.
				SysDept sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(entity.get("id").toString());
				if(sysDept != null){
					// The department name is always requested in "zh_CN", whatever language the
					// session uses.
					entity.put("deptName", sysDeptAPI.getSysDeptNameBySysDeptId(sysDept.getId(),"zh_CN"));
					entity.put("deptCode", sysDept.getDeptCode());
				}
			}
			map.put("rows", page.getEntities());
		}
		return map;
	}

	/**
	 *
	 * 方法描述：停用管理员角色
	 *
	 */
	@RequestMapping("/stopAdmin")
	@ResponseBody
	public IxranoResponseBody stopAdminRole() {
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/stopAdmin/v1";
		// The POST body is an empty string; the call sends only the URL.
		ResponseMsg<String> responseMsg = RestClient.doPost(url, "",new GenericType<ResponseMsg<String>>(){});
		if(!responseMsg.getRetCode().equals("200")){
			// Any retCode other than "200" becomes a failure body that carries the remote error
			// description.
			return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
		}
		return new IxranoResponseBody(PlatformConstant.OpResult.success);

	}

	/**
	 *
	 * 方法描述：保存角色
	 *
	 */
	@RequestMapping(value = "/saveSysRole")
	public ModelAndView saveSysRole(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String datas = request.getParameter("datas");
		// "datas" holds a JSON array of SysRole objects; Jackson fills one SysRole for each
		// element.
		List<SysRole> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysRole>>() {});
		// The current org identity travels with the role list, so the remote insert-or-update gets
		// both.
		Muti2Bean<Collection<SysRole>,String> mb = new Muti2Bean<Collection<SysRole>,String>(list,SessionHelper.getCurrentOrgIdentity(request));
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/insertOrUpdateSysRoleJSP/v1";
		ResponseMsg<String> responseMsg = RestClient.doPost(url, mb,new GenericType<ResponseMsg<String>>() {});
		if(responseMsg.getRetCode().equals("200")){
			// The view receives the enum ordinal, not its name, so reordering the OpResult
			// constants changes the number the page compares against.
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", responseMsg.getErrorDesc());
		}
		return mav;
	}

	/**
	 *
	 *
	 * 方法描述:删除角色
	 *
	 */

	@RequestMapping(value = "/deleteSysRole")
	public ModelAndView deleteSysRole(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String datas = request.getParameter("datas");
		List<SysRole> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysRole>>() {});
		// The delete request wraps only the role list; no org or application id is sent.
		Muti1Bean<Collection<SysRole>> mb = new Muti1Bean<Collection<SysRole>>(list);
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/deleteSysRoles/v1";
		ResponseMsg<String> responseMsg = RestClient.doPost(url, mb,
				new GenericType<ResponseMsg<String>>() {
				});
		if (responseMsg.getRetCode().equals("200")) {
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", responseMsg.getErrorDesc());
		}
		return mav;
	}

	/**
	 * 描述：按页获取角色数据
	 */

	@RequestMapping(value = "/getSysRoleListByPage")
	@ResponseBody
	public Map<String, Object> getSysRoleListByPage(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String pageStr = request.getParameter("page");
			String rowsStr = request.getParameter("rows");
			// A missing or non-numeric page or rows value makes parseInt throw. The catch below
			// turns that into a failure result with a generic message.
			int pageNo = Integer.parseInt(pageStr);
			int pageSize = Integer.parseInt(rowsStr);
			Paging<SysRole> page = new Paging<SysRole>();
			page.setPageNo(pageNo);
			page.setPageSize(pageSize);
			// Every other parameter, empty ones included, is forwarded as a filter; LinkedHashMap
			// keeps the order the request enumerates them.
			Map<String, Object> parameter = new LinkedHashMap<String, Object>();
			Enumeration<String> names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String key = names.nextElement();
				if (!(key.equals("page") || key.equals("rows"))) {
					parameter.put(key, request.getParameter(key));
				}
			}

			Muti3Bean<Paging<SysRole>, Map<String, Object>, String> mb =
			new Muti3Bean<Paging<SysRole>, Map<String, Object>, String>(page, parameter, SessionHelper.getCurrentOrgIdentity(request));
			String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/getPageList/v1";
			ResponseMsg<Paging<SysRole>> responseMsg = RestClient.doPost(url, mb,
					new GenericType<ResponseMsg<Paging<SysRole>>>() {
					});
			if (responseMsg.getRetCode().equals("200")) {
				// On a non-200 reply the locally built Paging, holding only pageNo and pageSize,
				// is kept and checked below.
				page = responseMsg.getResponseBody();
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			}
			// Only a non-null page with a positive total yields rows; every other case reports
			// total 0 and an empty list, still with a success result.
			if (null != page && page.getTotalCount() > 0) {
				map.put("total", page.getTotalCount());
				map.put("rows", page.getResult());
			} else {
				map.put("total", 0);
				map.put("rows", new ArrayList<SysRole>());
			}
			map.put("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			map.put("result", PlatformConstant.OpResult.failure.ordinal());
			map.put("msg", "后台处理异常,请联系管理员！");
		}
		return map;
	}

	/**
	 * 描述：获取全部符合筛选条件的角色，并将有效标识和角色类型转换为显示名称，供服务端导出使用
	 */

	public Collection<Map<String, Object>> getSysRoleListByPage1(HttpServletRequest request, String languageCode) {
		int pageNo = 1;
		// Page 1 with Integer.MAX_VALUE rows asks the service for every matching role in a single
		// page.
		int pageSize = Integer.MAX_VALUE;
		Paging<SysRole> page = new Paging<SysRole>();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		Map<String, Object> parameter = new HashMap<String, Object>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String key = names.nextElement();
			// Only non-empty parameters whose name contains "filter" are kept. For example,
			// "filter_roleName=abc" is forwarded, while "sort=x" and "filter_x=" are dropped.
			if (!(key.equals("page") || key.equals("rows"))&& !"".equals(request.getParameter(key)) && null != request.getParameter(key)) {
				// 只保留筛选条件参数
						if (key.indexOf("filter")>=0) {
							parameter.put(key, request.getParameter(key));
						}
			}
		}

		String orgIdentity = SessionHelper.getCurrentOrgIdentity(request);
		Muti3Bean<Paging<SysRole>, Map<String, Object>, String> mb = new Muti3Bean<Paging<SysRole>, Map<String, Object>, String>(page, parameter, orgIdentity);
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getPageList/v1";
		ResponseMsg<Paging<SysRole>> responseMsg = RestClient.doPost(url, mb,
				new GenericType<ResponseMsg<Paging<SysRole>>>() {
		});
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
		}else{
			 log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			// Returns null on failure; toServerExport passes that null straight to the exporter.
			return null;
		}
			List<SysRole> list = page.getResult();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(
					list.size());
			for (SysRole sysRole : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("roleName", sysRole.getRoleName());
				map.put("roleCode", sysRole.getRoleCode());
				map.put("sysDeptName", sysRole.getSysDeptName());
				// The sysApplicationId column holds the application name, not its id.
				map.put("sysApplicationId", sysRole.getSysApplicationName());
				map.put("desc", sysRole.getDesc());
				map.put("orderBy", sysRole.getOrderBy());
				String validFlag = sysRole.getValidFlag();
				// Both lookup lists are fetched inside the loop, so exporting 100 roles makes 200
				// lookup calls through sysLookupAPI.
				Collection<SysLookupSimpleVo> validFlagLookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid,languageCode);
				for (SysLookupSimpleVo sysLookupSimpleVo : validFlagLookupList) {
					// A code with no matching lookup entry keeps its raw value. For example,
					// validFlag "1" becomes the lookup name for code "1" if one exists, or stays
					// "1" if not. Each lookup entry needs a non-null code, since equals is called
					// on it.
					if (sysLookupSimpleVo.getLookupCode().equals(validFlag)) {
						validFlag  = sysLookupSimpleVo.getLookupName();
						break;
					}
				}
				map.put("validFlag", validFlag);
				String usageModifier = sysRole.getUsageModifier();
				Collection<SysLookupSimpleVo> lookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid,languageCode);
				for (SysLookupSimpleVo sysLookupSimpleVo : lookupList) {
					if (sysLookupSimpleVo.getLookupCode().equals(usageModifier)) {
						usageModifier = sysLookupSimpleVo.getLookupName();
						break;
					}
				}
				map.put("usageModifier", usageModifier);
				rows.add(map);
			}
			return rows;
	}

	/**
	 * 描述：获取当前应用的全部角色
	 */
	@RequestMapping(value = "/getSysRoleList")
	@ResponseBody
	public List<SysRole> getSysRoleList(HttpServletRequest request) {
		// Roles are loaded for the session's application id; the result list holds one new SysRole
		// per loaded role, filled by PojoUtil.copyProperties.
		List<SysRole> roleDto = sysRoleLoader.getAllSysRolesByAppId(SessionHelper.getApplicationId());
		List<SysRole> result = new ArrayList<SysRole>(roleDto.size());
		for (SysRole sysRole : roleDto) {
			SysRole role = new SysRole();
			PojoUtil.copyProperties(role, sysRole);
			result.add(role);
		}
		return result;
	}

	/**
	 *
	 * 方法描述：返回<roleId,roleName>集合
	 *
	 */

	@RequestMapping(value = "/getRolesByKeyValue")
	@ResponseBody
	public List<Map<String, Object>> getRolesByKeyValue() throws Exception {
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		List<SysRole> sysRoles = null;
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getAllList/v1";
		// sysRoles is still null here, so the POST carries a null body; the variable only receives
		// the reply afterwards.
		ResponseMsg<List<SysRole>> responseMsg = RestClient.doPost(url, sysRoles,new GenericType<ResponseMsg<List<SysRole>>>() {});
		if (responseMsg.getRetCode().equals("200")) {
			sysRoles = responseMsg.getResponseBody();
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		// The null check covers the failure branch, which returns an empty list instead of
		// throwing.
		if (sysRoles != null) {
			for (SysRole sysRole : sysRoles) {
				Map<String, Object> currSysRole = new HashMap<String, Object>();
				currSysRole.put("roleId", sysRole.getId());
				currSysRole.put("roleName", sysRole.getRoleName());
				resultList.add(currSysRole);
			}
		}
		return resultList;
	}

	/**
	 *
	 * 方法描述：分页查找角色下的人员
	 */
	@RequestMapping(value = "/getUerListByRoleId")
	public ModelAndView getUerListByRoleId(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();
		// get page config
		int pageNo = 0;
		int pageSize = 0;
		try {
			pageNo = ServletRequestUtils.getRequiredIntParameter(request, "page");
			pageSize = ServletRequestUtils.getRequiredIntParameter(request, "rows");
		} catch (ServletRequestBindingException e) {
			mv.addObject("total", 0);
			mv.addObject("rows", new ArrayList<Map<String, Object>>());
			return mv;
		}
		Paging<SysUser> page = new Paging<SysUser>();
		page.setPageNo(pageNo);
		page.setPageSize(pageSize);
		page.setAutoCount(true);
		// get param to map
		Map<String, Object> parameter = new HashMap<String, Object>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String key = names.nextElement();
			// Unlike getSysRoleListByPage, null and empty values are dropped here before
			// forwarding.
			if (!(key.equals("page") || key.equals("rows")) && request.getParameter(key) != null && !"".equals(request.getParameter(key))) {
				parameter.put(key, request.getParameter(key));
			}
		}
		Muti2Bean<Paging<SysUser>, Map<String, Object>> mb = new Muti2Bean<Paging<SysUser>, Map<String, Object>>(page, parameter);
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/getSysUserListByRoldIdAndPage/v1";
		ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, mb,
				new GenericType<ResponseMsg<Paging<SysUser>>>() {
		});
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
			List<SysUser> list = page.getResult();
			for (SysUser sysUser : list) {
				// Photo and signature are cleared so they are not returned in the grid rows.
				sysUser.setPhoto(null);
				sysUser.setSign(null);
				//  处理部门名称，部门编码
				SysDept sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(sysUser.getId());
				if(sysDept != null){
					sysUser.setDeptCode(sysDept.getDeptCode());
					sysUser.setDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(sysDept.getId(),"zh_CN"));
				}
			}
			mv.addObject("total", page.getTotalCount());
			mv.addObject("rows", list);
			return mv;
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			mv.addObject("total", 0);
			mv.addObject("rows", new ArrayList<Map<String, Object>>());
			return mv;
		}
	}

	/**
	 *
	 * 方法描述：角色名称唯一性验证
	 */
	@RequestMapping(value = "/checkRoleNameValid")
	@ResponseBody
	public String checkRoleNameValid(String parameter, HttpServletRequest request) {
		String retValue = null;
		// The session-derived parameter map, built for the applicationId key, is sent as the third
		// element of the bean together with the property name and value.
		Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "applicationId");
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("property", "roleName");
		map.put("propertyValue", parameter);
		map.put("sessionParam", sessionParam);
		Muti3Bean<String, String, Map<String, Object>> mb =
		new Muti3Bean<String, String, Map<String, Object>>("roleName", parameter, sessionParam);

		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/checkPropertyValid/v1";
		ResponseMsg<Object> responseMsg = RestClient.doPost(url, mb,new GenericType<ResponseMsg<Object>>() {});
		// Only the response body is checked. A null body means no clash, and the method returns
		// null. Any non-null body yields a message; for example, parameter "Admin" produces "
		// Admin 已存在".
		if(null==responseMsg.getResponseBody()){
			retValue = null;
		}else{
			retValue = " " + parameter + " 已存在";
		}
		return retValue;
	}

	/**
	 *
	 * 方法描述：角色编码唯一性验证
	 */
	@RequestMapping(value = "/checkRoleCodeValid")
	@ResponseBody
	public String checkRoleCodeValid(String parameter, HttpServletRequest request) {
		String retValue = null;
		Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "applicationId");
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("property", "roleCode");
		map.put("propertyValue", parameter);
		map.put("sessionParam", sessionParam);
		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/checkPropertyValid/v1";
		// Same check as checkRoleNameValid, but the property name sent is "roleCode".
		ResponseMsg<Object> responseMsg = RestClient.doPost(url, new Muti3Bean<String, String, Map<String, Object>>("roleCode", parameter, sessionParam),new GenericType<ResponseMsg<Object>>() {});
		if(null==responseMsg.getResponseBody()){
			retValue = null;
		}else{
			retValue = " " + parameter + " 已存在";
		}
		return retValue;
	}

	/**
	 *
	 * 方法描述：人员角色关系保存
	 */
	@RequestMapping(value = "/saveUserRole")
	public ModelAndView saveUserRole(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String sysUserIds = request.getParameter("ids");
		String roleIds = request.getParameter("roleIds");
		String url ="";
		// Assert.hasText throws IllegalArgumentException when roleIds is null or blank, before any
		// remote call. The "ids" value is not checked.
		Assert.hasText(roleIds, "参数不正确！");
		Map<String, Object> map = new HashMap<String,Object>();
		// The raw "ids" string is sent under the key "userId"; the remote service decides how to
		// split it.
		map.put("userId",sysUserIds);
		map.put("roleIds",roleIds);
		map.put("applicationId", SessionHelper.getApplicationId());
		map.put("orgId", SessionHelper.getCurrentOrgIdentity(request));
		url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/insertUserRole/v1";
		ResponseMsg<String> responseMsg = RestClient.doPost(url, map,new GenericType<ResponseMsg<String>>() {});
		if(responseMsg.getRetCode().equals("200")){
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}else{
			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", responseMsg.getErrorDesc());
		}
		return mav;
	}

	/**
	 *
	 * 方法描述：删除人员角色关系
	 */
	@RequestMapping(value = "/deleteUserRole")
	public ModelAndView deleteUserRole(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String datas = request.getParameter("datas");
		String roleId = request.getParameter("roleId");
		// roleId must have text, or IllegalArgumentException is thrown before "datas" is parsed
		// into the user list.
		Assert.hasText(roleId, "参数不正确！");
		List<SysUser> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {});
		// The users, the role id and the session application id make up the three-part request.
		Muti3Bean<List<SysUser>, String, String> mb = new Muti3Bean<List<SysUser>, String, String>(list, roleId,SessionHelper.getApplicationId());

		String url = RestClientConfig.getRestHost("sysuser") +"/api/platform6/sysorguser/SysRole/deleteUserRolesJSP/v1";
		ResponseMsg<String> responseMsg = RestClient.doPost(url, mb,
				new GenericType<ResponseMsg<String>>() {
				});
		if (responseMsg.getRetCode().equals("200")) {
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", responseMsg.getErrorDesc());
		}
		return mav;
	}

	/**
	 * 描述：获取人员列表
	 */
	@RequestMapping(value = "/getUserListByCondition")
	public ModelAndView getUserListByCondition(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();
		try {
			String pageStr = request.getParameter("page");
			String rowsStr = request.getParameter("rows");
			int pageNo = Integer.parseInt(pageStr);
			int pageSize = Integer.parseInt(rowsStr);
			Paging<SysUser> page = new Paging<SysUser>();
			page.setPageNo(pageNo);
			page.setPageSize(pageSize);
			page.setAutoCount(true);
			Map<String, Object> parameter = new HashMap<String, Object>();

			@SuppressWarnings("rawtypes")
			Enumeration names = request.getParameterNames();
			while (names.hasMoreElements()) {
				String key = (String) names.nextElement();
				if (!(key.equals("page") || key.equals("rows"))) {
					parameter.put(key, request.getParameter(key));
				}
			}
			SessionParam.makeSessionParam(request,
					"systemDefaultLanguageCode", "currentLanguageCode");
			// This listing uses sysUserAPI directly instead of REST; any exception from it is
			// caught below and reported as a failure.
			page = sysUserAPI.getPageList(page, parameter);
			List<SysUser> list = page.getResult();
			if (list != null) {
				for (SysUser sysUser : list) {
					sysUser.setPhoto(null);
					sysUser.setSign(null);
				}
			}
			if (null != page && page.getTotalCount() > 0) {

				mv.addObject("total", page.getTotalCount());
				mv.addObject("rows", list);
			} else {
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
	 *
	 * 方法描述：客户端数据导出excel
	 */
	@RequestMapping(value = "/exportClient")
	public String toClientExport(HttpServletRequest request, ModelMap map, @CookieValue(value = "P_L_CODE",defaultValue = "zh_CN") String langcode) {
		// Each export option has a default: file name "导出excel", sheet "sheet1", row numbers on,
		// and empty header, exclusion and data strings.
		String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
		String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
		boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
		String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
		String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
		String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");

		CilentExcelExport clientExp = new CilentExcelExport();
		clientExp.setFileName(fileName);
		clientExp.setSheetName(sheetName);
		clientExp.setHasRowNum(hasRowNum);
		clientExp.setUnexportColumn(unContainFields);
		clientExp.setDataGridHeaders(dataGridheaders);
		// The lookups are loaded once per request in the cookie language, which defaults to zh_CN,
		// and turned into code-to-name maps that the formatter below reads.
		Collection<SysLookupSimpleVo> lookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid,langcode);
		final Map<String, String> mapUsageModifier = new HashMap<String, String>(lookupList.size());
		for (SysLookupSimpleVo v : lookupList) {
			mapUsageModifier.put(v.getLookupCode(), v.getLookupName());
		}

		Collection<SysLookupSimpleVo> validFlagLookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid,langcode);
		final Map<String, String> mapValidFlag = new HashMap<String, String>(lookupList.size());
		for (SysLookupSimpleVo sysLookupSimpleVo : validFlagLookupList) {
			mapValidFlag.put(sysLookupSimpleVo.getLookupCode(), sysLookupSimpleVo.getLookupName());
		}

		clientExp.setFormatField(new IFormatField() {
			@Override
			public String formatField(DataGridHeader header, Map<String, Object> data, String field) {
				String result = "";
				// A null field value exports as an empty string, and most fields use toString.
				// usageModifier and validFlag are looked up by their code instead, so an unmapped
				// code exports as null rather than as its raw text.
				if (null != data.get(field)) {
					result = data.get(field).toString();
					if ("usageModifier".equals(field)) {
						result = mapUsageModifier.get(data.get(field));
					} else if ("validFlag".equals(field)) {
						result = mapValidFlag.get(data.get(field));
					}
				}
				return result;
			}
		});
		// The rows come from the client as the raw "datas" string; this handler does not re-query
		// them.
		clientExp.setData(datas);
		map.addAttribute("export", clientExp);
		return "excel.down";
	}

	/**
	 *
	 * 方法描述：服务器端数据导出excel
	 */
	@RequestMapping(value = "/exportServer")
	public String toServerExport(HttpServletRequest request, ModelMap map, @CookieValue(value = "P_L_CODE",defaultValue = "zh_CN") String langcode) throws Exception {
		String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
		String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
		boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
		String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
		String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");

		ServerExcelExport serverExp = new ServerExcelExport();
		serverExp.setFileName(fileName);
		serverExp.setSheetName(sheetName);
		serverExp.setHasRowNum(hasRowNum);
		serverExp.setUnexportColumn(unContainFields);
		serverExp.setDataGridHeaders(dataGridheaders);

		// Rows are fetched server-side with the current filter parameters and the cookie language;
		// the result is null when the remote query fails.
		Collection<Map<String, Object>> data = getSysRoleListByPage1(request, langcode);
		serverExp.setData(data);

		map.addAttribute("export", serverExp);

		return "excel.down";
	}

	//按角色编码获取角色
	@RequestMapping(value = "/getRoleByCode/{value}", method = RequestMethod.GET)
	public ResponseEntity<SysRole> getLookUpByCode(@PathVariable("value") String value) {
		// An empty header map is sent. The role is looked up by code within
		// RestClientConfig.systemid, not the session's application id.
		MultiValueMap<String, String> header = new LinkedMultiValueMap<String, String>();
		return new ResponseEntity<SysRole>(sysRoleLoader.getSysRoleByRoleCodeAndAppId(value,RestClientConfig.systemid), header, HttpStatus.OK);
	}
	/**
	 * 初始化三员角色ID
	 */
	@PostConstruct
	private void initSanYuanId(){
		// Runs once after injection. The Redis list "roles" must hold at least four entries, which
		// map in order to ID_ADMIN, ID_SYSADMIN, ID_SAFEADMIN and ID_SAFEAUDI. With fewer entries,
		// get throws IndexOutOfBoundsException and bean initialization fails.
		ShardedJedis jedis =null;
		 try{
			 jedis = jedisSentinelPool.getResource();
			 List<String> roleIds = jedis.lrange("roles", 0, -1);
			 PlatformConstant.ID_ADMIN = roleIds.get(0);
			 PlatformConstant.ID_SYSADMIN = roleIds.get(1);
			 PlatformConstant.ID_SAFEADMIN = roleIds.get(2);
			 PlatformConstant.ID_SAFEAUDI = roleIds.get(3);
		 }finally {
		      // The finally block returns the borrowed connection to the pool even when reading
		      // the list fails.
		      if(jedis!=null)
		    	  jedisSentinelPool.returnResource(jedis);
		    }
	}

}
