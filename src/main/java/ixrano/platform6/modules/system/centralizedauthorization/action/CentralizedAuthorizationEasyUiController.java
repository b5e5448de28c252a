/*
 * Serves centralized-authorization pages: an organisation tree and paged grids of roles, user
 * groups or positions. Handlers first merge optional JSON from the extParameter request parameter
 * into the bound parameter map. They then build a positional multi-value bean from session data
 * (application id, org identity, language) and request values and post it to the sysresource
 * service. A retCode of "200" supplies the response body; any other code is logged and leaves the
 * default, a null tree or an empty map. Grid requests get their paging from getPageInfo before the
 * bean is built.
 */
package ixrano.platform6.modules.system.centralizedauthorization.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/centralizedAuthorizationController")
@GrantSysCom
public class CentralizedAuthorizationEasyUiController {
	private static Logger log = LoggerFactory.getLogger(CentralizedAuthorizationEasyUiController.class);

	@Autowired(required = true)
	private SysDeptAPI sysDeptAPI;
	@Autowired(required = true)
	private SysPositionAPI sysPositionAPI;
	@Autowired(required = true)
	SysLookupAPI sysLookupAPI;


	/**
	 * 获取机构树数据，封装参数后去组织服务获取
	 * 
	 * @throws Exception
	 */
	@GrantMethod
	@RequestMapping(value = "/getOrgDepts")
	public ModelAndView getCurrentOrgDepts(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
		// extParameter is parsed as a JSON object, and its keys overwrite same-named entries in
		// parameter. A blank or missing extParameter leaves the map as bound.
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && extParameter.trim().length()>0){
			parameter.putAll( JsonUtil.parseJSON2Map(extParameter));
		}
		String currentLanguageCode = SessionHelper.getSystemDefaultLanguageCode();
		if (null == currentLanguageCode) {
			currentLanguageCode = SessionHelper.getSystemDefaultLanguageCode();
		}
		// multipleOrg is fixed at "n", so the company-tree branch below is the one taken, and "n"
		// is the value the view receives.
		String multipleOrg = "n";
		String selectType = request.getParameter("selectType");// 查询的类型
		String orgDeptJson = "";
		// 显示公司的情况
		if (multipleOrg != null && multipleOrg.trim().equals("n")) {
			TreeNode treeNode  = null;
			// Positional order: language code, selectType, the merged parameter map, then
			// application id.
			Muti4Bean<String, String, Map<String, Object>, String> mb = new Muti4Bean<String, String, Map<String, Object>, String>(
					currentLanguageCode, selectType, parameter, SessionHelper.getApplicationId());
			String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/Centralizedauthorization/getMutilOrgTree/v1";
			ResponseMsg<TreeNode> responseMsg = RestClient.doPost(url, mb,
					new GenericType<ResponseMsg<TreeNode>>() {});
			// On a non-200 reply treeNode stays null, and Jackson writes null as "null", so the
			// view gets "[null]". If serialisation fails, jsonObjectToString returns "", and the
			// view gets "[]".
			if (responseMsg.getRetCode().equals("200")) {
				treeNode = responseMsg.getResponseBody();
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			}

			// json格式转换为字符串格式
			orgDeptJson = "[" + jsonObjectToString(treeNode) + "]";
		} else {// 显示部门的情况
			TreeNode orgNode  = null;
			// This variant puts the org identity first and carries no application id.
			Muti4Bean<String, String, String, Map<String, Object>> mb = new Muti4Bean<String, String, String, Map<String, Object>>(
					SessionHelper.getCurrentOrgIdentity(request), currentLanguageCode, selectType, parameter);
			String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/Centralizedauthorization/getOrgNodeBySysOrgId/v1";
			ResponseMsg<TreeNode> responseMsg = RestClient.doPost(url, mb,
					new GenericType<ResponseMsg<TreeNode>>() {});
			if (responseMsg.getRetCode().equals("200")) {
				orgNode = responseMsg.getResponseBody();
			} else {
				log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			}

			// json格式转换为字符串格式
			orgDeptJson = "[" + jsonObjectToString(orgNode) + "]";
		}
		// orgDatajson wraps the serialised root in brackets so the page receives a JSON array.
		ModelAndView mv = new ModelAndView();
		mv.addObject("orgDatajson", orgDeptJson);
		mv.addObject("multipleOrg", multipleOrg);

		return mv;
	}


	@RequestMapping(value = "/getOrgQueryResult")
	public void getOrgQueryResult(HttpServletRequest request, HttpServletResponse response, Map<String, Object> parameter) throws Exception {
	}
	
	/**
	 * 获取选择的机构的下级机构
	 * 
	 * @throws Exception
	 */
	@GrantMethod
	@RequestMapping(value = "/getDepts")
	public void getSysDeptsByOrgId(HttpServletRequest request, HttpServletResponse response, Map<String, Object> parameter) throws Exception {
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && extParameter.trim().length()>0)
			parameter.putAll( JsonUtil.parseJSON2Map(extParameter));

		// Passes the map, with any extParameter entries merged, to the writer; the body sent is
		// whatever getTreeNodes returns.
		responseWriteJsonToPage(request, response, parameter);
	}

	@RequestMapping(value = "/getAllSysUsersByDeptId")
	public ModelAndView getAllSysUsersByDeptId(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> parameter)
			throws Exception {
		return null;
	}
	
	
	/**
	 * 获取角色列表数据
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/getSysRole")
	public ModelAndView getSysRole(HttpServletRequest request, Map<String, Object> parameter)
			throws Exception {
		// The role, group and position handlers differ only in their mapping. The request's type
		// parameter, not the endpoint, decides which query getGridDataByType runs.
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && extParameter.trim().length()>0)
			parameter.putAll( JsonUtil.parseJSON2Map(extParameter));
		
		return getGridDataByType(request, parameter);
	}
	
	/**
	 * 获取用户组列表数据
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/getSysGroup")
	public ModelAndView getSysGroup(HttpServletRequest request, Map<String, Object> parameter)
			throws Exception {
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && extParameter.trim().length()>0)
			parameter.putAll( JsonUtil.parseJSON2Map(extParameter));
		return getGridDataByType(request, parameter);
	}
	
	/**
	 * 获取岗位表列表数据
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = "/getSysPosition")
	public ModelAndView getSysPosition(HttpServletRequest request, Map<String, Object> parameter)
			throws Exception {
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && extParameter.trim().length()>0)
			parameter.putAll( JsonUtil.parseJSON2Map(extParameter));
		return getGridDataByType(request, parameter);
	}
	
	private String getTreeNodes(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
		return null;
	}

	/**
	 * 将树节点的JSON结果写回页面
	 * 
	 * @throws Exception
	 */
	private void responseWriteJsonToPage(HttpServletRequest request, HttpServletResponse response, Map<String, Object> parameter)
			throws Exception {
		String json = getTreeNodes(request, parameter);
		request.getParameter("param");
		// The encoding is set before getWriter is first called, which the servlet API requires for
		// it to apply to the writer. Closing after the flush ends the response body.
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(json);
		response.getWriter().flush();
		response.getWriter().close();
	}

	/**
	 * 获取页面的分页信息
	 * @param request
	 * @return
	 */
	private HashMap<String, Object> getPageInfo(HttpServletRequest request){
		// pageNo and pageSize take precedence; page and rows are read only when those are absent.
		String page = request.getParameter("pageNo");// 获取当前页
		if (null == page){
			page = request.getParameter("page");
		}
		String rows = request.getParameter("pageSize");// 获取行数
		if (null == rows){
			rows = request.getParameter("rows");
		}
		// Missing or "0" values default to page 1 and 10 rows; for example, page="3" with no size
		// gives pageNo 3 and pageSize 10. Any other text goes to parseInt, so non-numeric text
		// throws NumberFormatException and negative numbers pass through.
		int pageNo = Integer.parseInt(page != null && !"0".equals(page) ? page : "1");
		int pageSize = Integer.parseInt(rows != null && !"0".equals(rows) ? rows: "10");
		HashMap<String, Object> pageFrom = new HashMap<String, Object>();// 分页参数
		pageFrom.put("pageSize", pageSize);
		pageFrom.put("pageNo", pageNo);
		return pageFrom;
	}

	/**
	 * 页面维护表单信息需要的数据
	 * 
	 * @param request
	 * @param parameter
	 * @return
	 * @throws Exception
	 * type标识数据项：角色、用户组或岗位
	 */
	private ModelAndView getGridDataByType(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
		Map<String, Object> page = getPageInfo(request);
		String appId = SessionHelper.getApplicationId();
		
		String orgId = SessionHelper.getCurrentOrgIdentity(request);
		String type = request.getParameter("type");
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Drops the bound "criteria" entry and its BindingResult companion so they are not
		// forwarded with the group and position requests.
		if(null != parameter && !parameter.isEmpty() && parameter.containsKey("criteria")){
			parameter.remove("criteria");
			parameter.remove("org.springframework.validation.BindingResult.criteria");
		}
		ModelAndView mav = new ModelAndView();
		mav.setViewName(null);
		// A missing or blank type returns only rows=0. A non-blank type other than role, group or
		// position leaves resultMap empty, so total and rows both come out null.
		if (null != type && type.trim().length() > 0) {
			// 语言
			String languageCode = SessionHelper.getSystemDefaultLanguageCode();

			if (null == languageCode) {
				languageCode = SessionHelper.getSystemDefaultLanguageCode();
			}
			if(type.equals("role")){
				String roleQueryKey = request.getParameter("roleQueryKey");
				Map<String,String> param = new HashMap<String,String>();
				// Role filters go into a separate map with hyphenated keys. The two LIKE filters
				// and the application filter are set only together, and only when a query key is
				// given.
				if (null != roleQueryKey && roleQueryKey.trim().length() > 0) {
					param.put("filter-LIKE-ROLE_NAME", roleQueryKey);
					param.put("filter-LIKE-ROLE_DESC", roleQueryKey);
					param.put("filter-EQ-SYS_APPLICATION_ID", appId);
				}
				// 是否管理员账号
				boolean isAdmin= (boolean) request.getSession().getAttribute("USER_ADMIN");
				Muti5Bean<Map<String, Object>, Map<String, String>, String, String, Boolean> mb = new Muti5Bean<Map<String, Object>, Map<String, String>, String, String, Boolean>(
						page, param, appId ,orgId , isAdmin);
				String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/Centralizedauthorization/getSysRole/v1";
				ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, mb,
						new GenericType<ResponseMsg<Map<String,Object>>>() {});
				if (responseMsg.getRetCode().equals("200")) {
					resultMap = responseMsg.getResponseBody();
				} else {
					log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				}
			}else if(type.equals("group")){
				String groupQueryKey = request.getParameter("queryKeyWord");
				if (null != groupQueryKey && groupQueryKey.trim().length() > 0) {
					// Group filters are written into the caller's parameter map with underscore
					// keys. The application filter is again added only with a keyword.
					parameter.put("filter_LIKE_groupName", groupQueryKey);
					parameter.put("filter_LIKE_groupDesc", groupQueryKey);
					parameter.put("filter_EQ_applicationId", appId);
				}
				Muti5Bean<Map<String, Object>, Map<String, Object>, String, String, String> mb = new Muti5Bean<Map<String, Object>, Map<String, Object>, String, String, String>(
						page, parameter, languageCode ,appId , orgId);
				String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/Centralizedauthorization/getSysGroup/v1";
				ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, mb,
						new GenericType<ResponseMsg<Map<String,Object>>>() {});
				if (responseMsg.getRetCode().equals("200")) {
					resultMap = responseMsg.getResponseBody();
				} else {
					log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				}
			}else if(type.equals("position")){
				String positionKeyWord = request.getParameter("positionKeyWord");
				if (null != positionKeyWord && positionKeyWord.trim().length() > 0) {
					// Positions are filtered by name and description only. This bean carries
					// language and org but no application id.
					parameter.put("filter_LIKE_positionName", positionKeyWord);
					parameter.put("filter_LIKE_positionDesc", positionKeyWord);
				}
				Muti4Bean<Map<String, Object>, Map<String, Object>, String, String> mb = new Muti4Bean<Map<String, Object>, Map<String, Object>, String, String>(
						page, parameter, languageCode , orgId);
				String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/Centralizedauthorization/getSysPosition/v1";
				ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(url, mb,
						new GenericType<ResponseMsg<Map<String,Object>>>() {});
				if (responseMsg.getRetCode().equals("200")) {
					resultMap = responseMsg.getResponseBody();
				} else {
					log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				}
			}
			// Reads the service map's recordTotal and dataList keys. After a non-200 reply
			// resultMap is still empty, so both values are null.
			mav.addObject("total", resultMap.get("recordTotal"));
			mav.addObject("rows", resultMap.get("dataList"));
		} else {// 没有查询信息返回空
			mav.addObject("rows", 0);
		}
		return mav;
	}

	@GrantMethod
	@RequestMapping(value = "/getUserDataByPage")
	public ModelAndView getUserDataByPage(HttpServletRequest request)
			throws Exception {
		return null;
	}

	/**
	 * 将Java对象转换成json格式的字符串
	 * 
	 * @param object
	 * @return
	 */
	private String jsonObjectToString(Object object) {
		// Creates a new ObjectMapper for each call. A serialisation failure prints its stack trace
		// and yields an empty string instead of an exception.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.writeValueAsString(object);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

}
