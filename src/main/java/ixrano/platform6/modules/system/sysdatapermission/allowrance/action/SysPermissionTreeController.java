/*
 * Backs a data-permission admin screen: it returns menu trees, the permission resources and access
 * grants under a menu, and rebuilds a menu's permission resources by scanning its page. Almost
 * every handler posts to the remote "sysresource" REST service under _REST_URL and treats only
 * retCode "200" as success. The results go back as ModelAndView entries such as result, msg,
 * error, data and flag. mapType is filled once by init and then only read by listPermissionAccess.
 * listMemuTree delegates to getMemuListByParentId, and refreshResource calls
 * querySysPermissionResource for each scanned resource before saving it.
 */
package ixrano.platform6.modules.system.sysdatapermission.allowrance.action;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.syspermissionresource.scantags.PermissionComponentUtil;
import ixrano.platform6.api.syspermissionresource.scantags.permcominterface.PermComRepositoryI;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.commons.utils.web.TreeUtils;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

@Controller
@RequestMapping(value = "/sysPermissionTreeController")
public class SysPermissionTreeController
{
    /**
     * Shared base path appended to the sysresource host; each call adds an operation name and
     * "/v1", with the language code in between for the tree calls.
     */
    private final static String _REST_URL = "/api/platform6/syspermission/SysPermission/";
	private static Logger logger = LoggerFactory.getLogger(SysPermissionTreeController.class);
    /**
     * Maps the "type" codes "0" to "3" of access rows to display labels; any other code yields a
     * null typeName.
     */
    private Map<String,String> mapType = new HashMap<>(4);
    /**
     * Marker substring of a dynamic-form menu URL; the text after it, up to the next slash, is
     * taken as the form's table name in refreshResource.
     */
    private static String EFORM_URL = "platform/eform/formlayout/index/";

    @Autowired
    private SysMenuAPI sysMenuAPI;
    
    @Autowired
    private SysUserAPI sysUserAPI;
    
    @Autowired
    private SysDeptAPI sysDeptAPI;
    
    @Autowired
    private SysRoleAPI sysRoleAPI;
    
    @Autowired
    private SysGroupAPI sysGroupAPI;
    
    @Autowired
    private SysPositionAPI sysPositionAPI;
    
    @Autowired
    private SysResourceAPI sysResourceAPI;
    
    @Autowired
    private SysApplicationAPI  appAPI;

    @Autowired
    private EformAPI eformAPI;
    
    /**
     * Request parameter name that carries the menu id for refreshResource.
     */
    private static final String PARAMETERID = "id";

    /**
     * Runs once after injection, so mapType is filled before any request reads it.
     */
    @PostConstruct
    private void init()
    {
        mapType.put("0","个人");
        mapType.put("1", "部门领导");
        mapType.put("2", "跨部门领导");
        mapType.put("3", "全局");
    }

    /**
     * 获取子菜单
     * 
     * @param request
     * @return
     */
    @RequestMapping(value = "/listMemuTreeById")
    public ModelAndView listMemuTree(HttpServletRequest request)
    {
        // A missing or empty id makes the helper build the top-level root node; any other id
        // returns that menu's children.
        String id = request.getParameter("id");
        ModelAndView mv = new ModelAndView();
        List<TreeNode> treelist = null;
        try
        {
            // A remote failure in the helper throws and is reported below.
            treelist = getMemuListByParentId(id, SessionHelper.getCurrentUserLanguageCode(request),request);
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，" + e.getMessage());
        }
        // Added on both paths, so data is null after a failure.
        mv.addObject("data", treelist);
        return mv;
    }

    /**
     * 菜单查询
     * 
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/searchMemu")
    public ModelAndView searchMemu(HttpServletRequest request) throws Exception
    {
        ModelAndView mv = new ModelAndView();
        TreeNode rootTreeNode = null;
        try
        {
            // Strips the "search_" prefix, so the request parameter search_text becomes the key
            // "text".
            Map<String, Object> params = WebUtils.getParametersStartingWith(request, "search_");

            String text = (String) params.get("text");
            List<TreeNode> nodeList = new ArrayList<TreeNode>();
            List<TreeNode> nodes = null;

            String languageCode = SessionHelper.getCurrentUserLanguageCode(request);

            // Joins text and application id into one body string; for example, text "user" and id
            // "app1" give "user__&&__app1", and with no search_text the body becomes
            // "null__&&__app1".
            String data = text + "__&&__" + SessionHelper.getApplicationId();
            String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "getMemuTreeBySearch/" + languageCode+"/v1"; ;
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<List<TreeNode>>>() {});
            // A non-200 reply returns early with only "error" set, so neither result nor data is
            // added.
            if (responseMsg.getRetCode().equals("200")) {
                nodes = responseMsg.getResponseBody();
            }else{
                logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
                mv.addObject("error",responseMsg.getErrorDesc());
                return mv;
            }


            // 生成ROOT节点
            TreeNode root = new TreeNode();
            root.setText("菜单树");
            root.setId("root");
            root.setState("open");
            root.setIconCls("icon-home");
            root.set_parentId("-1");
            // 添加Root元素
            nodeList.add(root);
            nodeList.addAll(nodes);
            // The remote flat node list is turned into a hierarchy, and that tree is what the
            // response sends.
            rootTreeNode = TreeUtils.parseToTree(nodes, true);
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());

        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        // data is always an array: empty when the search threw, otherwise holding the single
        // parsed tree.
        if (rootTreeNode == null)
        {
            mv.addObject("data", new Object[] {});
        }
        else
        {
            mv.addObject("data", new Object[] { rootTreeNode });
        }
        return mv;
    }

    @RequestMapping(value = "/listResource")
    public ModelAndView listPermissionResource(HttpServletRequest request)
    {
        String id = request.getParameter("id");
        // The optional filter defaults to "", so dto2 is never null.
        String queryParam = ServletRequestUtils.getStringParameter(request,"param","");
        ModelAndView mv = new ModelAndView();
        List<Map<String, Object>> resourcelist = null;
        try
        {
            String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "searchSysPermissionResourceByParam/v1"; ;
            // The menu id and filter travel as dto1 and dto2 of one two-value bean.
            Muti2Bean<String,String> data = new Muti2Bean<String,String>();
            data.setDto1(id);
            data.setDto2(queryParam);

            ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                resourcelist = responseMsg.getResponseBody();
            }else{
                logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
                mv.addObject("error",responseMsg.getErrorDesc());
                return mv;
            }

           
            // The menu name is looked up once in the user's language and stamped on every resource
            // row; the fixed fallback text is used when no translation exists.
            SysMenuTl menuTl = sysMenuAPI.getSysMenusTlById(id, SessionHelper.getCurrentUserLanguageCode(request));
            String menuname = null;
            if (menuTl != null){
            	 menuname = menuTl.getName();
            }
            else{
            	 menuname = "没有语言信息";
            }
            
            // A null response body makes this loop throw a NullPointerException, which the catch
            // below turns into a failure result.
            for(Map<String,Object> map:resourcelist){
            	map.put("menuname", menuname);
            }

            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，" + e.getMessage());
        }
        mv.addObject("data", resourcelist);
        return mv;
    }

    /**
     * 查询拥有权限集合.
     * 
     * @param request
     *            获取资源的id
     * @return mv
     */
    @RequestMapping(value = "/listAccess")
    public ModelAndView listPermissionAccess(HttpServletRequest request)
    {
        String id = request.getParameter("id");
        ModelAndView mv = new ModelAndView();
        List<Map<String, Object>> resourcelist = null;
        try
        {
            String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "getSysPermssionAccessByPid/v1"; ;
            // The bare id string is the request body.
            ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(restUrl,id, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                resourcelist = responseMsg.getResponseBody();
            }else{
                logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
                mv.addObject("error",responseMsg.getErrorDesc());
                return mv;
            }

            /**
             * 转换为可读数据
             */
            StringBuilder sb = new StringBuilder();
            String user = "accessUser";
            String dept = "accessDept";
            String role = "accessRole"; 
            String group = "accessGroup";
            String position = "accessPosition";
            String name= "";
            // In each row, the comma-separated id lists in the five access fields become
            // comma-separated names under the same key plus "Name"; for example, accessRole
            // "r1,r2" gives accessRoleName "nameOf_r1,nameOf_r2", at one API call per id.
            for (Map<String, Object> row : resourcelist)
            {
//                1.资源类型转换;
                row.put("typeName",mapType.get(row.get("type")));
//                2.用户名称转换
                if (!StringUtils.isEmpty((String) row.get(user))){
                	for (String accessId : row.get(user).toString().split(","))
                    {
                        // A user id the API cannot find returns null here, and the resulting
                        // NullPointerException ends the whole listing as a failure.
                        sb.append(sysUserAPI.getSysUserById(accessId).getName()).append(",");
                    }
                	// Removes the comma appended after the last name.
                	sb.deleteCharAt(sb.length() - 1);
                    name = sb.toString();
                    row.put(user + "Name", name);
                    sb.delete(0, sb.length());
                }

                
//               3.部门名称转换
                if (!StringUtils.isEmpty((String) row.get(dept))){
                	for (String accessId : row.get(dept).toString().split(","))
                    {
                        sb.append(sysDeptAPI.getSysDeptTlWithoutLanguageCode(accessId).getDeptName()).append(",");
                    }
                	sb.deleteCharAt(sb.length() - 1);
                    name = sb.toString();
                    row.put(dept + "Name", name);
                    sb.delete(0, sb.length());
                }

//              4.角色名称转换
                if (!StringUtils.isEmpty((String) row.get(role))){
                	for (String accessId : row.get(role).toString().split(","))
                    {
                        // The role API returns the name directly rather than a DTO.
                        sb.append(sysRoleAPI.getSysRoleNameById(accessId)).append(",");
                    }
                	sb.deleteCharAt(sb.length() - 1);
                    name = sb.toString();
                    sb.delete(0, sb.length());
                    row.put(role + "Name", name);
                }

//               5.用户组名称转换
                if (!StringUtils.isEmpty((String) row.get(group))){
                	for (String accessId : row.get(group).toString().split(","))
                    {
                        sb.append(sysGroupAPI.getSysGroupTlWithoutLanguageCode(accessId).getGroupName()).append(",");
                    }
                	sb.deleteCharAt(sb.length() - 1);
                    name = sb.toString();
                    sb.delete(0, sb.length());
                    row.put(group + "Name", name);
                }

//                6.岗位名称转换
                if (!StringUtils.isEmpty((String) row.get(position))){
                	for (String accessId : row.get(position).toString().split(","))
                    {
                        sb.append(sysPositionAPI.getSysPositionTlWithoutLanguageCode(accessId).getPositionName()).append(",");
                    }
                	sb.deleteCharAt(sb.length() - 1);
                    name = sb.toString();
                    sb.delete(0, sb.length());
                    row.put(position + "Name", name);
                }
//                7.预筛选sql
                if (row.get("presql")==null){
                	row.put("presqlName", "");
                }                
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(),e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，" + e.getMessage());
        }
        // data is null when the REST call or name resolution failed.
        mv.addObject("data", resourcelist);
        mv.addObject("depId", resourcelist);
        return mv;
    }

    /**
     * 刷新菜单所有权限
     * 
     * @param request
     * @return
     */
    @RequestMapping(value = "/refreshResource")
    public ModelAndView refreshResource(HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // No view is set, so only the model entries are returned.
        mav.setView(null);

        // A missing id parameter defaults to "".
        String menuId = ServletRequestUtils.getStringParameter(request, PARAMETERID, "");
        // The resource record must exist before the menu itself is loaded; otherwise the handler
        // fails with a message.
        SysResource resource = sysResourceAPI.getSysResourceById(menuId);
        if (resource == null)
        {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("msg", "没有找到该菜单资源！");
            return mav;
        }
        SysMenu sysMenu = sysMenuAPI.getSysMenuById(menuId);

        String pageUrl = sysMenu.getUrl();
        // Form detection uses the raw menu URL, before the blank check and before any switch to
        // the menu view.
        boolean isEform = pageUrl != null && pageUrl.indexOf(EFORM_URL) >= 0;
        if (pageUrl == null || "".equals(pageUrl.trim()))
        {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("msg", "该菜单没有配置url");
            return mav;
        }
        // A .jsp or dynamic-form URL is used as is; any other URL is replaced by the menu view,
        // which must then be non-blank.
        if (pageUrl.trim().endsWith(".jsp") || isEform)
        {
            // jsp页面或动态表单，直接使用url
        }
        else
        {
            // path加载的
            pageUrl = sysMenu.getMenuView();
            if (pageUrl == null || "".equals(pageUrl.trim()))
            {
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("msg", "该菜单没有配置url");
                return mav;
            }
        }

        List<SysPermissionResource> permRes = null;
        if (!isEform)
        {// 非动态表单
            // Query parameters are stripped so the page can be matched for component scanning;
            // only resources tied to datagrids are collected.
            pageUrl = SecurityUtil.buildSimpleUrl(pageUrl);// 清理url's parameters
            PermComRepositoryI permComRepository = PermissionComponentUtil.getAllComponentOfPage(pageUrl);
            permRes = permComRepository.getPermResourceWithDataGrid();

        }
        else
        {// 动态表单
            // Takes the text after the marker; for example,
            // "platform/eform/formlayout/index/t_order/edit" gives tmp "t_order/edit" and
            // tableName "t_order".
            String tmp = pageUrl.substring(pageUrl.indexOf(EFORM_URL) + EFORM_URL.length(), pageUrl.length());
            String tableName = tmp.split("\\/")[0];
            permRes = eformAPI.getEformDataResource(tableName,
                    sysMenu.getId());
        }

        // Each resource is stamped with this system id and the menu's org identity before the
        // existence check and save.
        String appid = RestClientConfig.systemid;
        Map<String, String> para = null;
        // Resources are checked and saved one at a time; a failed save returns at once with only
        // "error" set, leaving earlier saves in place and no flag.
        for (SysPermissionResource sysRes : permRes)
        {
            sysRes.setLogAppId(appid);
            sysRes.setOrgIdentity(sysMenu.getOrgIdentity());
            // 数据源重复的不重复添加
            para = new HashMap<String, String>();
            para.put("PARENT_ID", menuId);
            para.put("DATAGRID", sysRes.getDatagrid());
            // A resource is saved only when the count for this PARENT_ID and DATAGRID is 0, so
            // refreshing does not add a data source twice. A failed count (-1) stops the refresh.
            int existsCount = this.querySysPermissionResource(para);
            if (existsCount < 0) {
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("msg", "查询已有权限资源失败");
                return mav;
            }
            if (existsCount<1){
                String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "saveRefreshedPermRes/v1"; ;
                Muti2Bean<SysPermissionResource,String> data = new Muti2Bean<SysPermissionResource,String>();
                data.setDto1(sysRes);
                data.setDto2(menuId);

                // The body carries the resource as dto1 and the owning menu id as dto2.
                ResponseMsg<String> saveMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<String>>() {});
                if (saveMsg.getRetCode().equals("200")) {

                }else{
                    logger.error("url:" + restUrl+",error:" + saveMsg.getErrorDesc());
                    mav.addObject("error",saveMsg.getErrorDesc());
                    return mav;
                }
            }

        }
        
        // Reached only when every scanned resource was already present or was saved.
        mav.addObject("flag", PlatformConstant.OpResult.success);
        return mav;
    }
    
    /**
     * 按条件查询已存在的权限资源数量
     * @param parameter
     * @return 数量，查询失败时返回-1
     */
    private int querySysPermissionResource(Map<String, String> parameter){
    	if (parameter == null) {
            // A null condition map is rejected before any remote call.
            throw new RuntimeException("查询条件为空!");
        }
        String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "getSysPermissionResourceByParam/v1"; ;
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restUrl,parameter, new GenericType<ResponseMsg<Integer>>() {});
        if (responseMsg.getRetCode().equals("200")) {
            // The Integer body is unboxed here, so a 200 reply with a null body throws a
            // NullPointerException.
            return responseMsg.getResponseBody();
        }else{
            logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
            return -1;
        }
    }

	/**
	 * Both branches post the same endpoint with the menu id, session application id and org
	 * identity; an empty id wraps the first top-level menu's children under a synthetic root,
	 * while a real id returns the children directly.
	 */
	public List<TreeNode> getMemuListByParentId(String id, String languageCode,HttpServletRequest request) {

		List<TreeNode> list = new ArrayList<TreeNode>();
		if (StringUtils.isEmpty(id)) {
			TreeNode root = new TreeNode();
			String orgId = SessionHelper.getCurrentOrgIdentity(request);
			// The first menu under parent "-1" for the current app and org becomes the root; an
			// empty menu list throws IndexOutOfBoundsException, which listMemuTree reports as a
			// failure.
			SysMenu menu = sysMenuAPI.getSubSysMenus("-1", appAPI.getCurrentAppId(), orgId).get(0);
			
			// The id is replaced by the top menu's id, so the remote call and the label lookup
			// below both use it.
			id = menu.getId();

            List<TreeNode> nodes = null;

            String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "getMemuTreeeByNoParameter/" + languageCode+"/v1"; ;

            Muti3Bean<String,String,String> data = new Muti3Bean<String,String,String>();
            data.setDto1(id);
            data.setDto2(SessionHelper.getApplicationId());
            data.setDto3(orgId);
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<List<TreeNode>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                nodes = responseMsg.getResponseBody();
            }else{
                logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
                // A REST failure throws, so the caller reports failure.
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
			

			SysMenuTl menuTl = sysMenuAPI.getSysMenusTlById(id, languageCode);
			String name = null;
			// Without a translation for this language, the label falls back to the menu code plus
			// "_c".
			if (menuTl == null) {
				name = menu.getCode() + "_c";
			}
			else{
				name = menuTl.getName();
			}
			root.setText(name);
			root.setId(id);
			root.setState("open");
			root.setIconCls("icon-home");
			root.set_parentId("-1");
			// The remote children hang under the synthetic root, so the caller receives a
			// one-element list.
			root.getChildren().addAll(nodes);
			list.add(root);
		} else {
            String restUrl = RestClientConfig.getRestHost("sysresource")+ _REST_URL + "getMemuTreeeByNoParameter/" + languageCode+"/v1"; ;
            Muti3Bean<String,String,String> data = new Muti3Bean<String,String,String>();
            data.setDto1(id);
            data.setDto2(SessionHelper.getApplicationId());
            data.setDto3(SessionHelper.getCurrentOrgIdentity(request));
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<List<TreeNode>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                // With an explicit id, the remote child list is returned flat, without a wrapping
                // root.
                list = responseMsg.getResponseBody();
            }else{
                logger.error("url:" + restUrl+",error:" + responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
		}
		return list;
	}
}
