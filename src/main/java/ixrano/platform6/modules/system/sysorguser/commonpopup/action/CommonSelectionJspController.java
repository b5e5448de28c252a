/*
 * Serves the shared selection popups for users, departments, organizations, roles, groups and
 * positions. Most handlers read request parameters, merge an optional extParameter JSON object
 * into the map argument, and resolve a language code. They then build tree or grid data, either
 * through the injected API beans or by POSTing Muti*Bean argument holders to the sysuser REST host
 * and unwrapping each ResponseMsg. Tree results pass through parseData, which adds org and dept
 * codes, and through jsonObjectToString, which unwraps the synthetic root whose id is "1". Results
 * reach the page as model attributes of a ModelAndView or as JSON written straight to a UTF-8
 * response, with multipleOrg choosing the org scope ("n" multi-org tree, "2" orgs of the login
 * user's departments, otherwise mostly the current org).
 */
package ixrano.platform6.modules.system.sysorguser.commonpopup.action;

import ixrano.platform6.api.commonpopup.CommonSelectionAPI;
import ixrano.platform6.api.commonpopup.dto.Node;
import ixrano.platform6.api.commonpopup.dto.TreeNode;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Handler paths below are relative to this mapping; the class keeps no per-request state, so the
 * injected API beans are its only fields and are shared by all requests.
 */
@Controller
@RequestMapping("/commonSelection/commonSelectionController")
public class CommonSelectionJspController {

    /**
     * Builds org nodes locally for an org identity, language, select type and filter map, either
     * with department children or without them.
     */
    @Autowired
    private CommonSelectionAPI commonSelectionAPI;

    /**
     * Supplies the login user's departments; their org identities define the scope whenever
     * multipleOrg is "2".
     */
    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    /**
     * Used by parseData to read org codes and by getGridDataByType to add org display names to
     * grid rows.
     */
    @Autowired
    private SysOrgAPI sysOrgAPI;

    /**
     * Used by parseData to add each dept node's code and type.
     */
    @Autowired
    private SysDeptAPI sysDeptAPI;
    
    /**
     * @Title: getCurrentOrgDepts
     * @Description: 获取当前组织下树形结构
     * @param request
     * @param parameter
     * @return
     * @throws Exception
     * @return: ModelAndView
     */
    @RequestMapping(value = "/getOrgDepts")
    public ModelAndView getCurrentOrgDepts(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
    	// extParameter is a JSON object from the page; its keys are merged into the map argument
    	// so they reach the tree builders as filters. Null, blank values and the literal string
    	// "undefined" are ignored.
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		// The user's session language is used, with the system default when none is set.
		String currentLanguageCode=SessionHelper.getCurrentUserLanguageCode(request);
		if (null == currentLanguageCode) {
			currentLanguageCode = SessionHelper.getSystemDefaultLanguageCode();
		}
        String multipleOrg = request.getParameter("multipleOrg");
        String selectType = request.getParameter("selectType");
        String orgDeptJson = "";
        // Only an exact "n" after trimming loads the multi-org tree from the remote service. This
        // Node result goes to jsonObjectToString without parseData, so nodes here carry no added
        // code attributes.
        if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
        	Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
			arg.setDto1(currentLanguageCode);
			arg.setDto2(selectType);
			arg.setDto3(parameter);
			// RestClientConfig resolves the host registered as "sysuser"; the endpoint path is
			// appended to it, and getResponseBody unwraps the ResponseMsg.
			String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMutilOrgTree/v1";
			Node node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
            orgDeptJson=jsonObjectToString(node);
        }else{
        	// multipleOrg is reset so that a null or any other value reaches the view as "", and
        	// the tree is the current org taken from the session.
        	multipleOrg = "";
            Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgId(SessionHelper.getCurrentOrgIdentity(request), currentLanguageCode, selectType,parameter);
            orgDeptJson=jsonObjectToString(orgNode);
        }
        ModelAndView mv = new ModelAndView();
        mv.addObject("orgDatajson", orgDeptJson);
        mv.addObject("multipleOrg", multipleOrg);
        mv.addObject("extParameter",extParameter);
        // displaySubDeptUser is exposed only for the two user select types; a missing value
        // becomes "".
        if("user".equals(selectType)||"user_Comprehensive".equals(selectType)){
        	String displaySubDeptUser = request.getParameter("displaySubDeptUser");
            if(displaySubDeptUser==null) {
	    		displaySubDeptUser = "";
	    	}
       	    mv.addObject("displaySubDeptUser", displaySubDeptUser);
        }
        return mv;
    }

    /**
     * @Title: getCurrentOrg
     * @Description: 获取当前组织及其子组织
     * @param request
     * @param parameter
     * @return
     * @throws Exception
     * @return: ModelAndView
     */
    @RequestMapping(value = "/getOrg")
    public ModelAndView getCurrentOrg(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
    	// Chooses the popup view by selectType, loads the items listed in historyId, and then
    	// builds the org tree JSON for that view. selectType must be present, because equals is
    	// called on it directly.
    	ModelAndView view = new ModelAndView();
		String selectType = request.getParameter("selectType");
		String singleSelect = request.getParameter("singleSelect");
		
		String historyData="";
		// historyId is a list of ids sent together with splitChar "," as its separator; the JSON
		// the history endpoints return is wrapped in brackets when it is added to the view.
		String historyId = request.getParameter("historyId");
		
		String splitChar=",";
		
		String languageCode=SessionHelper.getCurrentUserLanguageCode(request);
		languageCode = languageCode==null? SessionHelper.getSystemDefaultLanguageCode() : languageCode;
		HttpSession session = request.getSession();
		// When true, this session flag widens the org scope in the tree branches below.
		Boolean isAdmin = (Boolean) session.getAttribute("USER_ADMIN");
		// user_Comprehensive is handled by this standalone if. The if/else chain that follows does
		// not match it, so the view and history set here stay in place.
		if (selectType.equals("user_Comprehensive")) {
			view.setViewName("avicit/platform6/modules/system/commonpopup/ComprehensiveSelector");
			if (null != historyId && historyId.trim().length() > 0) {
				Muti3Bean<String, String, String> arg = new Muti3Bean<String, String, String>();
				arg.setDto1(historyId);
				arg.setDto2(splitChar);
				arg.setDto3(languageCode);
				String url = RestClientConfig.getRestHost("sysuser")+ "/api/platform6/commonselectionjsp/CommonSelectionJsp/getHistoryUsersByUserIds/v1";
				historyData = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
			}
			String displaySubDeptUser = request.getParameter("displaySubDeptUser");
			if(displaySubDeptUser==null) {
	    		displaySubDeptUser = "";
	    	}
       	    view.addObject("displaySubDeptUser", displaySubDeptUser);
		}
		// The user, user2, dept and org branches each set their own view and fetch history from
		// the endpoint that matches the kind of id: users, depts or orgs.
		if (selectType.equals("user")) {
			view.setViewName("avicit/platform6/modules/system/commonpopup/UserSelect");
			if (null != historyId && historyId.trim().length() > 0) {
				Muti3Bean<String, String, String> arg = new Muti3Bean<String, String, String>();
				arg.setDto1(historyId);
				arg.setDto2(splitChar);
				arg.setDto3(languageCode);
				String url = RestClientConfig.getRestHost("sysuser")+ "/api/platform6/commonselectionjsp/CommonSelectionJsp/getHistoryUsersByUserIds/v1";
				historyData = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
			}
			String displaySubDeptUsers = request.getParameter("displaySubDeptUser");
			if(displaySubDeptUsers==null) {
	    		displaySubDeptUsers = "";
	    	}
       	    view.addObject("displaySubDeptUser", displaySubDeptUsers);
		}else if (selectType.equals("user2")) {
			// showTabsList is a JSON object of tab flags. A tab attribute is added only when its
			// value equals the string "true"; any other value adds nothing.
			String showTabsList = request.getParameter("showTabsList");
			if(showTabsList != null && !showTabsList.equals("")) {
				Map<String, Object> showTabsMap = JsonUtil.parseJSON2Map(showTabsList);
				if("true".equals(showTabsMap.get("dept"))) {
					view.addObject("deptTab", true);
				}
				if("true".equals(showTabsMap.get("role"))) {
					view.addObject("roleTab", true);
				}
				if("true".equals(showTabsMap.get("position"))) {
					view.addObject("positionTab", true);
				}
				if("true".equals(showTabsMap.get("group"))) {
					view.addObject("groupTab", true);
				}
				if("true".equals(showTabsMap.get("groupPerson"))) {
					view.addObject("groupPersonTab", true);
				}
			}
			view.setViewName("avicit/platform6/modules/system/commonpopup/UserSelect2");
			// user2 is rewritten to "user", so the tree building below requests a user tree
			// exactly as for a plain user select.
			selectType = "user";
			if (null != historyId && historyId.trim().length() > 0) {
				Muti3Bean<String, String, String> arg = new Muti3Bean<String, String, String>();
				arg.setDto1(historyId);
				arg.setDto2(splitChar);
				arg.setDto3(languageCode);
				String url = RestClientConfig.getRestHost("sysuser")+ "/api/platform6/commonselectionjsp/CommonSelectionJsp/getHistoryUsersByUserIds/v1";
				historyData = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
			}
			String displaySubDeptUsers = request.getParameter("displaySubDeptUser");
			if(displaySubDeptUsers==null) {
	    		displaySubDeptUsers = "";
	    	}
       	    view.addObject("displaySubDeptUser", displaySubDeptUsers);
		} else if (selectType.equals("dept")) {
			view.setViewName("avicit/platform6/modules/system/commonpopup/DeptSelect");
			if (null != historyId && historyId.trim().length() > 0) {
				Muti3Bean<String, String, String> arg = new Muti3Bean<String, String, String>();
				arg.setDto1(historyId);
				arg.setDto2(splitChar);
				arg.setDto3(languageCode);
				String url = RestClientConfig.getRestHost("sysuser")+ "/api/platform6/commonselectionjsp/CommonSelectionJsp/getHistoryDeptsByDeptIds/v1";
				historyData = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
			}
		} else if (selectType.equals("org")) {
			view.setViewName("avicit/platform6/modules/system/commonpopup/OrgSelect");
			if (null != historyId && historyId.trim().length() > 0) {
				Muti3Bean<String, String, String> arg = new Muti3Bean<String, String, String>();
				arg.setDto1(historyId);
				arg.setDto2(splitChar);
				arg.setDto3(languageCode);
				String url = RestClientConfig.getRestHost("sysuser")+ "/api/platform6/commonselectionjsp/CommonSelectionJsp/getHistoryOrgsByOrgIds/v1";
				historyData = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
			}
		}
		
		// extParameter is merged only at this point, so the history calls above never see these
		// filters, while the tree calls below do.
		String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		
        String multipleOrg = request.getParameter("multipleOrg");
        String orgDeptJson = "";
        // For org selects, a trimmed "n" or an admin session loads every org from the cached
        // remote TreeNode tree. "2" collects the orgs of the user's departments, and anything else
        // gives the current org; these nodes carry no department children.
        if(selectType.equals("org")){
        	if((multipleOrg!=null&&multipleOrg.trim().equals("n"))||isAdmin){
        		Muti1Bean<String> arg = new Muti1Bean<String>();
				arg.setDto1(null);
				String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonpopup/OrgDeptSelection/getAllOrgWithCache/v1";
				TreeNode node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<TreeNode>>() {}).getResponseBody();
				this.parseData(node);
				// The TreeNode is serialized directly and wrapped in brackets instead of going
				// through jsonObjectToString, so its root is kept as-is.
				orgDeptJson = "[" + JsonHelper.getInstance().writeValueAsString(node) + "]";
            }
        	else if(multipleOrg!=null&&multipleOrg.trim().equals("2")){
        		//按所在部门前端展现
	        	List<SysDept> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(SessionHelper.getLoginSysUserId(request));
	        	// Synthetic root with id "1": parseData skips it, and jsonObjectToString emits
	        	// only its children, each marked open.
	        	Node dataNode = new Node();
	        	dataNode.setId("1");
	        	List<Node> children = new ArrayList<Node>();

	        	
	        	// exist records each org identity once, so a user holding two departments in the
	        	// same org yields a single org child. Children follow the order of the department
	        	// list.
	        	List<String> exist=new ArrayList<String>(depts.size());
	        	for(int i = 0 ; i < depts.size(); i ++){
	        		if(!exist.contains(depts.get(i).getOrgIdentity())){
	        			Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgIdWithoutDept(depts.get(i).getOrgIdentity(), languageCode, selectType, parameter);
	        			children.add(orgNode);
	        			exist.add(depts.get(i).getOrgIdentity());
	        		}
	        	}
	        	dataNode.setChildren(children);
	        	this.parseData(dataNode);
	        	orgDeptJson=jsonObjectToString(dataNode);
	        }else {
	        	// getOrgNodeBySysOrgIdWithoutDept leaves out department children, so org selects
	        	// show only the org hierarchy.
	        	Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgIdWithoutDept(SessionHelper.getCurrentOrgIdentity(request), languageCode, selectType,parameter);
	        	this.parseData(orgNode);
	            orgDeptJson=jsonObjectToString(orgNode);
	        }
        }else{
        	// For non-org selects, an admin with "2" and anyone with "n" both get the remote
        	// multi-org tree. A non-admin with "2" gets the orgs of their departments, and any
        	// other value gives the current org.
        	if(isAdmin && multipleOrg != null && multipleOrg.trim().equals("2")){
        		Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
				arg.setDto1(languageCode);
				arg.setDto2(selectType);
				arg.setDto3(parameter);
				String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMutilOrgTree/v1";
				Node node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
				this.parseData(node);
				orgDeptJson=jsonObjectToString(node);
        	}
        	else if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
        		Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
				arg.setDto1(languageCode);
				arg.setDto2(selectType);
				arg.setDto3(parameter);
				String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMutilOrgTree/v1";
				Node node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
				this.parseData(node);
				orgDeptJson=jsonObjectToString(node);
            }else if(multipleOrg!=null&&multipleOrg.trim().equals("2")){
        		// Same deduplication as the org branch above, but getOrgNodeBySysOrgId includes
        		// each org's department tree, so users or departments can be picked beneath it.
        		List<SysDept> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(SessionHelper.getLoginSysUserId(request));
        		Node dataNode = new Node();
            	dataNode.setId("1");
            	List<Node> children = new ArrayList<Node>();
            	
            	List<String> exist=new ArrayList<String>(depts.size());
            	for(int i = 0 ; i < depts.size(); i ++){
            		if(!exist.contains(depts.get(i).getOrgIdentity())){
            			Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgId(depts.get(i).getOrgIdentity(), languageCode, selectType, parameter);
            			children.add(orgNode);
            			exist.add(depts.get(i).getOrgIdentity());
            		}
            	}
            	dataNode.setChildren(children);
            	this.parseData(dataNode);
                orgDeptJson=jsonObjectToString(dataNode);
	        }else{
	        	// The default case uses the org identity held in the session for this request.
	        	Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgId(SessionHelper.getCurrentOrgIdentity(request), languageCode, selectType,parameter);
	        	this.parseData(orgNode);
	            orgDeptJson=jsonObjectToString(orgNode);
	        }
        }
        view.addObject("orgDatajson", orgDeptJson);
        // historyData stays "" when no historyId was given, so the view receives "[]".
        view.addObject("historyData","["+historyData+"]");
        view.addObject("singleSelect", singleSelect);
        view.addObject("multipleOrg", multipleOrg);
        view.addObject("extParameter",extParameter);
        return view;
    }
    
    /**
     * Walks a TreeNode tree depth first. Every node except the synthetic root "1" that has
     * nodeType "org" gets OrgCode; one with "dept" gets DeptCode and DeptType. Each value is
     * looked up by the node id, so there is one API call per such node. Other node types are left
     * unchanged. Non-root nodes need a non-null attributes map, and every visited node needs a
     * non-null children list.
     */
    private void parseData(TreeNode data){
    	String nodeId = data.getId();
    	if(!"1".equals(nodeId)){
    		Map<String, String> attributes = data.getAttributes();
    		String nodeType = attributes.get("nodeType");
        	if(StringUtils.isNotBlank(nodeType)){
        		if("org".equals(nodeType)){
        			SysOrg org = sysOrgAPI.getSysOrgBySysOrgId(nodeId);
        			attributes.put("OrgCode", org.getOrgCode());
        		}
        		if("dept".equals(nodeType)){
        			SysDept dept = sysDeptAPI.getSysDeptBySysDeptId(nodeId);
        			attributes.put("DeptCode", dept.getDeptCode());
        			attributes.put("DeptType", dept.getDeptType());
        		}
        		data.setAttributes(attributes);
        	}
    	}
    	List<TreeNode> children = data.getChildren();
    	if(children.size()!=0){
    		for(TreeNode child : children){
    			this.parseData(child);
    		}
    	}
    }
    
    /**
     * Same enrichment as the TreeNode overload, applied to Node trees before they are serialized
     * by jsonObjectToString.
     */
    private void parseData(Node data){
    	String nodeId = data.getId();
    	if(!"1".equals(nodeId)){
    		Map<String, String> attributes = data.getAttributes();
    		String nodeType = attributes.get("nodeType");
    		if(StringUtils.isNotBlank(nodeType)){
    			if("org".equals(nodeType)){
            		SysOrg org = sysOrgAPI.getSysOrgBySysOrgId(nodeId);
            		attributes.put("OrgCode", org.getOrgCode());
    			}
            	if("dept".equals(nodeType)){
            		SysDept dept = sysDeptAPI.getSysDeptBySysDeptId(nodeId);
            		attributes.put("DeptCode", dept.getDeptCode());
            		attributes.put("DeptType", dept.getDeptType());
            	}
            	data.setAttributes(attributes);
    		}
    	}
    	List<Node> children = data.getChildren();
    	if(children.size()!=0){
    		for(Node child : children){
    			this.parseData(child);
    		}
    	}
    }
    
    /**
     * @Title: getOrgQueryResult
     * @Description: 获取关联当前组织的模糊查询结果
     * @param request
     * @param response
     * @param parameter
     * @throws Exception
     * @return: void
     */
    @RequestMapping(value = "/getOrgQueryResult")
    public void getOrgQueryResult(HttpServletRequest request, HttpServletResponse response, Map<String, Object> parameter) throws Exception {
    	// Keyword search for the user and dept popups; the JSON is written straight to the
    	// response. selectType is also put into the filter map so the remote services and tree
    	// builders receive it.
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        String json = "";
        String selectType = request.getParameter("selectType");
        String multipleOrg = request.getParameter("multipleOrg");
        String languageCode=SessionHelper.getCurrentUserLanguageCode(request);
        languageCode = languageCode==null? SessionHelper.getSystemDefaultLanguageCode() : languageCode;
        parameter.put("selectType", selectType);
        // With a keyword, the search is limited to the current org through filter_EQ_orgId.
        // multipleOrg "n" sends only the language and filters; otherwise the current org is also
        // passed as its own argument.
        if(selectType.equals("user")){
            String userKeyWord = request.getParameter("userKeyWord");
            if(null !=userKeyWord && userKeyWord.trim().length()>0){
           	 	parameter.put("filter_LIKE_name", userKeyWord);
                parameter.put("filter_EQ_orgId", SessionHelper.getCurrentOrgIdentity(request));
                if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
                	Muti2Bean<String, Map<String, Object>> arg = new Muti2Bean<String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMultipleOrgTreeQueryResult/v1";
 					Node rootNode = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
                	this.parseData(rootNode);
                	json = jsonObjectToString(rootNode);
                }else{
                	Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(SessionHelper.getCurrentOrgIdentity(request));
 					arg.setDto3(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getUserDeptQueryResult/v1";
 					Node rootNode = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
 					this.parseData(rootNode);
                 	json = jsonObjectToString(rootNode);
                }
            }else{
            	// Without a keyword the full tree is returned, as in getCurrentOrgDepts but with
            	// parseData applied.
            	if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
            		Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(selectType);
 					arg.setDto3(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMutilOrgTree/v1";
 					Node node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
                	this.parseData(node);
                	json = jsonObjectToString(node);
                }else{
                	Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgId(SessionHelper.getCurrentOrgIdentity(request), languageCode,selectType,parameter);
                	this.parseData(orgNode);
                    json = jsonObjectToString(orgNode);
                }
            }
        }else if(selectType.equals("dept")) {
            String deptKeyWord = request.getParameter("deptKeyWord");
            if(null !=deptKeyWord && deptKeyWord.trim().length()>0){
            	// The same keyword is matched against both the department name and its
            	// description.
            	parameter.put("filter_LIKE_deptName", deptKeyWord);
            	parameter.put("filter_LIKE_deptDesc", deptKeyWord);
                parameter.put("filter_EQ_orgId", SessionHelper.getCurrentOrgIdentity(request));
                if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
                	Muti2Bean<String, Map<String, Object>> arg = new Muti2Bean<String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMultipleOrgTreeQueryResult/v1";
 					Node rootNode = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
                	this.parseData(rootNode);
                	json = jsonObjectToString(rootNode);
                }else{
                	Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(SessionHelper.getCurrentOrgIdentity(request));
 					arg.setDto3(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getUserDeptQueryResult/v1";
 					Node rootNode = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
                 	this.parseData(rootNode);
                 	json = jsonObjectToString(rootNode);
                }
            }else{
            	if(multipleOrg!=null&&multipleOrg.trim().equals("n")){
            		Muti3Bean<String, String, Map<String, Object>> arg = new Muti3Bean<String, String, Map<String, Object>>();
 					arg.setDto1(languageCode);
 					arg.setDto2(selectType);
 					arg.setDto3(parameter);
 					String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getMutilOrgTree/v1";
 					Node node = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Node>>() {}).getResponseBody();
                	this.parseData(node);
                	json = jsonObjectToString(node);
                }else{
                	Node orgNode = commonSelectionAPI.getOrgNodeBySysOrgId(SessionHelper.getCurrentOrgIdentity(request), languageCode,selectType,parameter);
                	this.parseData(orgNode);
                    json = jsonObjectToString(orgNode);
                }
            }
        }
        // Any selectType other than user or dept leaves json as "", so an empty body is written.
        // The writer is closed after flushing.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
        response.getWriter().flush();
        response.getWriter().close();
    }

    /**
     * @Title: getSysDeptsByOrgId
     * @Description: 获取组织下的部门
     * @param request
     * @param response
     * @param parameter
     * @throws Exception
     * @return: void
     */
    @RequestMapping(value = "/getDepts")
    public void getSysDeptsByOrgId(HttpServletRequest request, HttpServletResponse response,
            Map<String,Object> parameter) throws Exception {
    	// Loads one level of the department tree. getTreeNodes picks the node to expand from
    	// nodeType, orgId, deptId and selectType.
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter&& !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        responseWriteJsonToPage(request, response,parameter);
    }

    /**
     * @Title: getSysDeptsByParentId
     * @Description: 获取子部门
     * @param request
     * @param response
     * @param parameter
     * @throws Exception
     * @return: void
     */
    @RequestMapping(value = "/getSubDepts")
    public void getSysDeptsByParentId(HttpServletRequest request, HttpServletResponse response,
            Map<String, Object> parameter) throws Exception {
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        // nodeType is required. "org" returns the current org from the session; any other value
        // loads the children of deptId.
        String nodeType = request.getParameter("nodeType");
        // Language comes from SessionHelper.getCurrentLanguageCode() with no null fallback, and
        // the system default is sent as a separate argument.
        String currentLanguageCode=SessionHelper.getCurrentLanguageCode();
        String defaultLanguageCode=SessionHelper.getSystemDefaultLanguageCode();
        String json="";
        if(nodeType.equals("org")){
        	Muti4Bean<String,String,String,Map<String,Object>> arg = new Muti4Bean<String,String,String,Map<String,Object>>();
    		arg.setDto1(currentLanguageCode);
    		arg.setDto2(defaultLanguageCode);
    		arg.setDto3(SessionHelper.getCurrentOrgIdentity(request));
    		arg.setDto4(parameter);
    		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getCurrentOrg/v1";
    		String orgNode = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
    		// The single org object is wrapped as a one-element array.
    		json = "[" + orgNode + "]";
        }else{
            String deptId = request.getParameter("deptId");
            Muti4Bean<String,String,String,Map<String,Object>> arg = new Muti4Bean<String,String,String,Map<String,Object>>();
    		arg.setDto1(currentLanguageCode);
    		arg.setDto2(defaultLanguageCode);
    		arg.setDto3(deptId);
    		arg.setDto4(parameter);
    		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysDeptsByParentId/v1";
    		String subDepts = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
    		// strip the surrounding brackets of the returned JSON array
    		subDepts = subDepts.length() > 2 ? subDepts.substring(1, subDepts.length() - 1) : "";
    		// Example: "[{a},{b}]" becomes "{a},{b}" and is rewrapped; "[]" has length 2, becomes
    		// "", and the result stays "[]".
    		json = "[" + subDepts + "]";
        }
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
        response.getWriter().flush();
        response.getWriter().close();
    }

    /**
     * @Title: getSysUsersByDeptId
     * @Description: 获取部门下的用户
     * @param request
     * @param response
     * @param parameter
     * @throws Exception
     * @return: void
     */
    public void getSysUsersByDeptId(HttpServletRequest request, HttpServletResponse response,
            Map<String, Object> parameter) throws Exception {
    	// Same flow as getSysDeptsByOrgId: merge extParameter, then write the getTreeNodes JSON.
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        responseWriteJsonToPage(request, response,parameter);
    }

    /**
     * @param request
     * @param response
     * @param parameter
     * @return ModelAndView
     * @throws Exception
     * @Title: getAllSysUsersByDeptId
     * @Description:获取部门下所有用户
     */
    @RequestMapping(value = "/getAllSysUsersByDeptId")
    public ModelAndView getAllSysUsersByDeptId(HttpServletRequest request, HttpServletResponse response,
            Map<String, Object> parameter) throws Exception {
	   	 // A missing map is replaced so that the filters below can be stored in it.
	   	 if(parameter==null) {
    		 parameter = new HashMap<String, Object>();
    	 }
    	 String extParameter = request.getParameter("extParameter");
		 if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		 }
         String deptId = request.getParameter("deptId");
         String checked = request.getParameter("checked");
         String currentLanguageCode=SessionHelper.getCurrentLanguageCode();
         String displaySubDeptUser = request.getParameter("displaySubDeptUser");
         // Only the exact value "Y" asks for users of sub-departments. Null, blank and any other
         // value, including "y", are sent as "N".
         if(displaySubDeptUser!=null&&(!displaySubDeptUser.trim().equals(""))&&"Y".equals(displaySubDeptUser) ){
        	 parameter.put("displaySubDeptUser","Y");
         }else{
        	 parameter.put("displaySubDeptUser","N");
         }
         Muti3Bean<String, Map<String, Object>, String> arg = new Muti3Bean<String, Map<String, Object>, String>();
 		 arg.setDto1(deptId);
 		 arg.setDto2(parameter);
 		 arg.setDto3(currentLanguageCode);
 		 String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getAllUsersByDeptId/v1";
 		 // The remote call returns user rows as maps; they go to the view as allUsers along with
 		 // the page's checked flag.
 		 Collection<Map<String, Object>> dataList = RestClient
				.doPost(url, arg, new GenericType<ResponseMsg<Collection<Map<String, Object>>>>() {}).getResponseBody();
         ModelAndView view = new ModelAndView();
         view.addObject("checked", checked);
         view.addObject("allUsers", dataList);
         return view;
    }

    @RequestMapping(value = "/getAllSysDeptByDeptId")
    public void getAllSysDeptByDeptId(HttpServletRequest request, HttpServletResponse response,
                                   Map<String, Object> parameter) throws Exception {
        // Unlike the other tree handlers, this one does not merge extParameter; the map goes to
        // getTreeNodes as received.
        responseWriteJsonToPage(request, response,parameter);
    }

    @RequestMapping(value = "/getSysRole")
    public ModelAndView getSysRole(HttpServletRequest request,Map<String, Object> parameter) throws Exception {
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter&& !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        // The endpoint path does not decide which grid is loaded: getGridDataByType switches on
        // the type request parameter.
        return getGridDataByType(request,parameter);
    }

    @RequestMapping(value = "/getSysGroup")
    public ModelAndView getSysGroup(HttpServletRequest request,Map<String, Object> parameter) throws Exception {
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter && !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        // Group rows come back only when the type parameter is "group"; this path itself only
        // merges extParameter.
        return getGridDataByType(request,parameter);
    }

    /**
     * @param request
     * @param parameter
     * @return
     * @throws Exception
     * @Title: getSysPosition
     * @Description:获取职务信息
     */
    @RequestMapping(value = "/getSysPosition")
    public ModelAndView getSysPosition(HttpServletRequest request,Map<String, Object> parameter) throws Exception {
    	String extParameter = request.getParameter("extParameter");
		if(null != extParameter&& !"undefined".equals(extParameter) && extParameter.trim().length()>0){
			parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
        // Position rows come back only when type is "position", and the "-2" scope reads
        // orgIdentity from the merged filter map.
        return getGridDataByType(request,parameter);
    }

    /**
     * Builds the JSON array for one tree level. A null or "root" nodeType returns the current org,
     * and "org" returns the departments of orgId, or of the current org when orgId is absent.
     * "dept" returns sub-departments and, for user selects, the department's users as well. Any
     * other nodeType returns "".
     */
    private  String getTreeNodes(HttpServletRequest request, Map<String, Object> parameter) throws Exception {
    	 if(null == parameter){
             parameter = new HashMap<String, Object>();
    	 }
    	 String nodeType = request.getParameter("nodeType");
         String selectType = request.getParameter("selectType");
         String treeNodeJson="";
         String currentLanguageCode=SessionHelper.getCurrentLanguageCode();
         String defaultLanguageCode=SessionHelper.getSystemDefaultLanguageCode();
         if (nodeType != null && !nodeType.equals("root")) {
             if (nodeType.equals("org")) {
            	 String orgId = request.getParameter("orgId");
                 if (null==orgId){
                	 orgId=SessionHelper.getCurrentOrgIdentity(request);
                 }
                 Muti4Bean<String,String,String,Map<String,Object>> arg = new Muti4Bean<String,String,String,Map<String,Object>>();
         		arg.setDto1(currentLanguageCode);
         		// For org nodes selectType goes in the second slot, where the other calls send the
         		// default language.
         		arg.setDto2(selectType);
         		arg.setDto3(orgId);
         		arg.setDto4(parameter);
         		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysDeptsByOrgId/v1";
         		treeNodeJson = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
             } else if (nodeType.equals("dept")) {
            	 String deptId = request.getParameter("deptId");
                 Muti4Bean<String,String,String,Map<String,Object>> arg = new Muti4Bean<String,String,String,Map<String,Object>>();
         		arg.setDto1(currentLanguageCode);
         		arg.setDto2(selectType);
         		arg.setDto3(deptId);
         		arg.setDto4(parameter);
         		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysDeptsByParentId/v1";
         		String subDepts = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
         		// strip the surrounding brackets so the arrays can be merged
         		subDepts = subDepts.length() > 2 ? subDepts.substring(1,subDepts.length() - 1) : "";
                 // For user selects, checkedFlag is forwarded and the department's users follow
                 // its sub-departments. For example, subDepts "{d1}" and users "{u1},{u2}" give
                 // "[{d1},{u1},{u2}]", and when either part is empty the comma is left out.
                 if (selectType.equals("user")) {
                	 String checkedFlag = request.getParameter("checkedFlag");
                     if(null!=checkedFlag && checkedFlag.trim().length()>0){
                    	 parameter.put("checkedFlag", checkedFlag);
                     }
                     Muti4Bean<String,String,String,Map<String,Object>> deptUser_arg = new Muti4Bean<String,String,String,Map<String,Object>>();
             		deptUser_arg.setDto1(currentLanguageCode);
             		deptUser_arg.setDto2(defaultLanguageCode);
             		deptUser_arg.setDto3(deptId);
             		deptUser_arg.setDto4(parameter);
             		String deptUser_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysUsersByDeptId/v1";
             		String deptUsers = RestClient.doPost(deptUser_url, deptUser_arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
             		// A null user list is treated the same as an empty one.
             		deptUsers = deptUsers != null && deptUsers.length() > 2 ? deptUsers.substring(1,deptUsers.length() - 1) : "";
                    if (subDepts.length() == 0) {
                    	treeNodeJson = "[" + deptUsers + "]";
                    } else if (deptUsers.length() == 0) {
                    	treeNodeJson = "[" + subDepts + "]";
                    } else {
                    	treeNodeJson = "[" + subDepts + "," + deptUsers + "]";
                    }
                 } else if (selectType.equals("dept")){
                	 // Any selectType other than user or dept leaves treeNodeJson as "".
                	 treeNodeJson = "[" + subDepts + "]";
                 }
             }
         } else {
        	 	Muti4Bean<String,String,String,Map<String,Object>> arg = new Muti4Bean<String,String,String,Map<String,Object>>();
        		arg.setDto1(currentLanguageCode);
        		arg.setDto2(defaultLanguageCode);
        		arg.setDto3(SessionHelper.getCurrentOrgIdentity(request));
        		arg.setDto4(parameter);
        		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getCurrentOrg/v1";
        		treeNodeJson = RestClient.doPost(url, arg, new GenericType<ResponseMsg<String>>() {}).getResponseBody();
         }
         return treeNodeJson;
    }

    /**
     * Writes the getTreeNodes output as a UTF-8 response body and closes the writer, so nothing
     * more can be written to the response afterwards.
     */
    private void responseWriteJsonToPage(HttpServletRequest request, HttpServletResponse response, Map<String, Object> parameter) throws Exception {
         String json = getTreeNodes(request, parameter);
         request.getParameter("param");
         response.setCharacterEncoding("UTF-8");
         response.getWriter().write(json);
         response.getWriter().flush();
         response.getWriter().close();
    }

    /**
     * Reads paging from pageNo and pageSize, falling back to page and rows. Absent or "0" values
     * default to page 1 and size 10; for example, page=0 and rows=25 give pageNo 1 and pageSize
     * 25. A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private HashMap<String, Object> getPageInfo(HttpServletRequest request) {
        String page = request.getParameter("pageNo");
        if (null == page) {
            page = request.getParameter("page");
        }
        String rows = request.getParameter("pageSize");
        if (null == rows) {
            rows = request.getParameter("rows");
        }
        int pageNo = Integer.parseInt((page != null && !"0".equals(page)) ? page : "1");
        int pageSize = Integer.parseInt((rows != null && !"0".equals(rows)) ? rows : "10");
        HashMap<String, Object> pageFrom = new HashMap<String, Object>();
        pageFrom.put("pageSize", pageSize);
        pageFrom.put("pageNo", pageNo);
        return pageFrom;
    }

    /**
     * Loads one page of roles, groups or positions chosen by the type parameter and returns total
     * and rows as model attributes. In each branch the org scope is checked in this order: admin
     * session first, then multipleOrg "n" (no org restriction), then "2" (the user's department
     * orgs). Positions also accept "-2", and any other value falls back to the current org.
     */
    private ModelAndView getGridDataByType(HttpServletRequest request,Map<String, Object> parameter) throws Exception {
    	//对Role管理员角色进行判断
		Boolean isAdmin = Boolean.TRUE.equals(request.getSession().getAttribute("USER_ADMIN"));
	    Map<String, Object> page =  getPageInfo(request);
    	String appId = SessionHelper.getApplicationId();
    	String type = request.getParameter("type");
    	String multipleOrg = request.getParameter("multipleOrg");
    	Map<String, Object> resultMap = new HashMap<String, Object>();
    	// A criteria entry and its BindingResult entry are removed from the map before it is sent
    	// as filters. Both are removed only when criteria is present.
    	if(null != parameter && !parameter.isEmpty()){
    		if(parameter.containsKey("criteria")){
    			parameter.remove("criteria");
    			parameter.remove("org.springframework.validation.BindingResult.criteria");
    		}
    	}
    	 ModelAndView mav = new ModelAndView();
    	 mav.setViewName(null);
         if(null != type && type.trim().length()>0){
        	String languageCode=SessionHelper.getCurrentUserLanguageCode(request);
     		languageCode = languageCode==null? SessionHelper.getSystemDefaultLanguageCode() : languageCode;
         	if(type.equals("role")){
        		String roleQueryKey = request.getParameter("roleQueryKey");
        		// Argument slots are: page, optional query key, application id, org id array, and
        		// an admin flag that stays false unless the session is admin.
        		Muti5Bean<Map<String, Object>, String, String, String[], Boolean> arg = new Muti5Bean<Map<String, Object>, String, String, String[], Boolean>();
         		arg.setDto1(page);
         		if(null !=roleQueryKey && roleQueryKey.trim().length()>0){
	        		arg.setDto2(roleQueryKey);
         		}
         		// An appId in the filter map overrides the session's application id.
         		if(parameter.get("appId")!=null) {
             		arg.setDto3((String)parameter.get("appId"));
         		}else {
             		arg.setDto3(appId);
         		}
         		arg.setDto5(false);
         		//超级管理员查询所有
         		if(isAdmin){
         			arg.setDto4(null);
         			arg.setDto5(true);
         		}else if(multipleOrg!=null&&"n".equals(multipleOrg)){
                	arg.setDto4(null);
                }else if(multipleOrg!=null&&"2".equals(multipleOrg)){
                	String[] orgIds = getMyOrgIds(request);
                	arg.setDto4(orgIds);
                }else {
                	arg.setDto4(new String[]{SessionHelper.getCurrentOrgIdentity(request)});
                }
        		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysRoleWithOrg/v1";
        		resultMap = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Map<String, Object>>>() {}).getResponseBody();
         	} else if(type.equals("group")) {
         		String groupQueryKey = request.getParameter("queryKeyWord");
         		if(null !=groupQueryKey && groupQueryKey.trim().length()>0){
	        		// A keyword filters groups by name or description within the session's
	        		// application id. Without a keyword no application filter is added here,
	        		// though appId is still sent as the fourth argument.
	        		parameter.put("filter_LIKE_groupName", groupQueryKey);
	        		parameter.put("filter_LIKE_groupDesc", groupQueryKey);
	        		parameter.put("filter_EQ_applicationId", appId);
         		}
         		Muti4Bean<Map<String, Object>, Map<String, Object>, String, String> arg =
         				new Muti4Bean<Map<String, Object>, Map<String, Object>, String, String>();
         		// The org scope travels inside the filter map under the key multipleOrg, where
         		// null means no org restriction.
         		if(isAdmin){
         			parameter.put("multipleOrg", null);
         		}else if(multipleOrg != null && "n".equals(multipleOrg)){
                	parameter.put("multipleOrg", null);
                }else if(multipleOrg != null && "2".equals(multipleOrg)){
                	String[] orgIds = getMyOrgIds(request);
                	parameter.put("multipleOrg", orgIds);
                }else {
                	parameter.put("multipleOrg", new String[]{SessionHelper.getCurrentOrgIdentity(request)});
                }
         		arg.setDto1(page);
         		arg.setDto2(parameter);
         		arg.setDto3(languageCode);
         		arg.setDto4(appId);
         		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysGroup/v1";
         		resultMap = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Map<String, Object>>>() {}).getResponseBody();
         	}else if(type.equals("position")) {
         		String positionKeyWord = request.getParameter("positionKeyWord");
         		if (null != positionKeyWord && positionKeyWord.trim().length()>0){
	        		parameter.put("filter_LIKE_positionName", positionKeyWord);
	        		parameter.put("filter_LIKE_positionDesc", positionKeyWord);
         		}
         		Muti3Bean<Map<String, Object>, Map<String, Object>, String> arg = new Muti3Bean<Map<String, Object>, Map<String, Object>, String>();
         		if(isAdmin){
         			parameter.put("multipleOrg", null);
         		}
         		else if(multipleOrg!=null&&"n".equals(multipleOrg)){
                	parameter.put("multipleOrg", null);
                }else if(multipleOrg!=null && "2".equals(multipleOrg)){
                	String[] orgIds = getMyOrgIds(request);
                	parameter.put("multipleOrg", orgIds);
                }else if("-2".equals(multipleOrg)){
                	String orgIdentity = (String) parameter.get("orgIdentity");
                	parameter.put("multipleOrg", new String[]{orgIdentity});
                }else {
                	parameter.put("multipleOrg", new String[]{SessionHelper.getCurrentOrgIdentity(request)});
                }
         		arg.setDto1(page);
         		arg.setDto2(parameter);
         		arg.setDto3(languageCode);
         		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/commonselectionjsp/CommonSelectionJsp/getSysPosition/v1";
         		resultMap = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Map<String, Object>>>() {}).getResponseBody();
         	}
         	// Each row with a non-empty orgIdentity gets an orgIdentityName, with one lookup per
         	// row. A non-empty type other than role, group or position leaves resultMap empty, so
         	// total and rows are both null.
         	List<Map<String, Object>> result = (List<Map<String, Object>>)(resultMap.get("dataList"));
         	if(result!=null){
         		for(Map<String, Object> map:result){
         			String orgIdentity = (String) map.get("orgIdentity");
         			if(orgIdentity!=null && !orgIdentity.equals("")){
         				String orgIdentityName=sysOrgAPI.getSysOrgNameBySysOrgId(orgIdentity, SessionHelper.getCurrentLanguageCode());
         				map.put("orgIdentityName", orgIdentityName);
         			}
         		}
         	}
            mav.addObject("total",resultMap.get("recordTotal"));
            mav.addObject("rows",result);
         }else{
        	// Without a type the grid is empty with total 0.
        	mav.addObject("total", 0);
            mav.addObject("rows", new ArrayList<Map<String, Object>>());
         }
        return mav;
    }

    /**
     * Serializes a Node tree as a JSON array string. A root with id "1" is synthetic: its direct
     * children are marked open and serialized as the array, so the root itself never appears. Any
     * other node becomes a one-element array. A serialization error is printed and "" is returned.
     */
    private String jsonObjectToString(Node object){
        ObjectMapper mapper = new ObjectMapper();
        try {
            if(object.getId().equals("1")){
                for(int i=0;i<object.getChildren().size();i++){
                	object.getChildren().get(i).setState("open");
                }
                return mapper.writeValueAsString(object.getChildren());
            }else{
                return "[" + mapper.writeValueAsString(object) + "]";
            }
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Returns the distinct org identities of the login user's departments. The HashSet drops
     * duplicates and gives no stable order.
     */
    private String[] getMyOrgIds(HttpServletRequest request){
    	 List<SysDept> depts = sysUserDeptPositionAPI.getSysDeptListBySysUserId(SessionHelper.getLoginSysUserId(request));
    	 Set<String> orgIds = new HashSet<String>();
 		 for(SysDept dept : depts){
 			 orgIds.add(dept.getOrgIdentity());
 		 }
 		 return orgIds.toArray(new String[0]);
    }
}
