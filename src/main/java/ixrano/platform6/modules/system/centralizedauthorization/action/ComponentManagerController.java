/*
 * Serves the component-authorization screens: the page view, the menu tree, discovery of a page's
 * components, listing components with their grants, and editing those grants. Handlers read
 * request parameters and call the sysresource or shiro-security REST services through RestClient,
 * with hosts resolved by service name. Results go back as ModelAndView model entries, mostly
 * "flag" plus "error" or "msg", or "rows" for data. Most handlers catch exceptions and turn them
 * into a failure flag instead of rethrowing. refreshComponent4Page stores newly found page
 * components as COMPONENT resources under a menu, which the listing and grant endpoints then query
 * by parent id.
 */
package ixrano.platform6.modules.system.centralizedauthorization.action;

import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.impl.BaseCompExtendService;
import ixrano.platform6.api.sysshirolog.utils.AccesscontrollistProcessPageComponentServiceImpl;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.Muti7Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 组件管理Controller
 *
 */
@Controller
@GrantSysCom
@RequestMapping(value = "/componentManagerController")
public class ComponentManagerController {

    private static Logger log = LoggerFactory.getLogger(ComponentManagerController.class);
    /**
     * Marker substring that makes a page URL an eform page; the path segment right after it is
     * taken as the table name, so "x/platform/eform/formlayout/index/T_A/edit" yields "T_A".
     */
    private static String EFORM_URL = "platform/eform/formlayout/index/";

    /**
     * Supplies the menu tree and the menu record (name and view) that refreshComponent4Page falls
     * back to.
     */
    @Autowired
    private SysMenuAPI sysMenuAPI;

    @Autowired
    private BaseCacheManager baseCacheManager;

    /**
     * Source of component resources for eform pages, looked up by table name and application id.
     */
    @Autowired
    private EformAPI eformAPI;

    /**
     *跳转到组件管理主页面
     *
     * @return ModelAndView
     */
    @RequestMapping(value = "/toComponentManager")
    public ModelAndView toComponentManager(HttpServletRequest request,HttpServletResponse reponse) {
        // The module path passed to the check is this handler's own mapping, so renaming the
        // mapping means changing this string as well.
        SecurityUtil.checkModule("/componentManagerController/toComponentManager");
        ModelAndView mav = new ModelAndView("avicit/platform6/modules/system/sysaccesscontrol/componentManager");
        return mav;
    }

    /**
     * 获取树的节点和结构信息.
     *
     * @param id 父节点
     * @param level 层级
     */
    @RequestMapping(value = "/getSysMenusByParentId")
    public ModelAndView getSysMenusByParentId(HttpServletRequest request, String id, String targetType, String targetId, Integer level) throws Exception {
        ModelAndView mav = new ModelAndView();
        // With no view set, the model itself is the response data (rows) rather than a rendered
        // page.
        mav.setView(null);
        // An empty id means the tree root, which is addressed as "-1".
        if(StringUtils.isEmpty(id)) {
            id = "-1";
        }
        // A missing or non-positive level defaults to 1, or to 2 when starting at the root, so the
        // first root load returns two tiers. For example, id null and level null gives "-1" and 2,
        // while id "m1" and level 0 gives level 1. A positive level is kept as given, even at the
        // root.
        if(null==level||level<=0) {
            level = 1;
            if("-1".equals(id)) {
                level = 2;
            }
        }
        // The tree is scoped to the caller's org identity and the current application; targetType
        // and targetId are passed through so the API can shape nodes for that grant target.
        mav.addObject("rows",sysMenuAPI.recurgetSysMenuInfoByParentId(SessionHelper.getCurrentOrgIdentity(request),SessionHelper.getApplicationId(),id,level,targetType,targetId));
        return mav;
    }

    /**
     * 刷新组件授权数据，重新加载权限缓存
     *
     */
    @RequestMapping(value = "/refreshComponentAuthority")
    @GrantMethod
    public ModelAndView refreshComponentAuthority() throws Exception {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        // Any failure while reloading, including a non-200 reply turned into an exception below,
        // becomes a failure flag with the exception text under "error".
        try{
            //只更新shiro权限拦截的缓存
            this.loadResourcesDefinitionRest();
            mav.addObject("flag", PlatformConstant.OpResult.success);
        }catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("error",e.getMessage());
        }
        return mav;
    }
    /**
     * Clears the local cache entry keyed by application id plus "_NOT_", then asks the
     * shiro-security service to reload its permission cache. The local delete runs first, so it
     * happens even when the remote reload fails. A reply whose retCode is not the string "200" is
     * thrown as a RuntimeException carrying the service's error description.
     */
    private void loadResourcesDefinitionRest(){


        SecurityUtil.deleteCache(SessionHelper.getApplicationId()+"_NOT_");
        String url = RestClientConfig.getRestHost("syshirosecurity")+"/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1";
        ResponseMsg<Void> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<Void>>(){});
        if(responseMsg.getRetCode().equals("200")){
            return ;
        }else{
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }
    /**
     * 根据页面资源地址（Url），获取页面组件资源，并保存尚未入库的组件资源
     *
     */
    @RequestMapping(value = "/refreshComponent4Page", method = RequestMethod.POST)
    public ModelAndView refreshComponent4Page(@PathParam("resourceId") String resourceId) {
        ModelAndView mav = new ModelAndView();
        List<SysResource> list = null;
        mav.setView(null);
        try{
            // Loads the SysResource whose id was given; its value is the page URL that components
            // are read from.
            String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/getSysResourceById/v1";
            ResponseMsg<SysResource> r = RestClient.doPost(url, resourceId,new GenericType<ResponseMsg<SysResource>>(){});
            SysResource resource = r.getResponseBody();
            // The menu with the same id supplies the name used in error messages and the MenuView
            // used as a fallback page URL.
            SysMenu sysMenu = sysMenuAPI.getSysMenuById(resourceId);
            // Without a resource there is no URL to inspect, so the request fails and names the
            // menu and id.
            if(resource==null )
            {
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("error", sysMenu.getMenuName() + "【" + resourceId + "】没有查找到对应资源SysResource，无法加载页面组件!");
                return mav;
            }
            String pageUrl = resource.getValue();
            // A null or blank URL fails the same way; a URL of only spaces counts as blank.
            if(pageUrl==null || "".equals(pageUrl.trim()))
            {
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("error", sysMenu.getMenuName() + "【" + resourceId + "】没有url地址，无法加载页面组件!");
                return mav;
            }
            //如果是eform表单，则从数据库配置表单组件元素
            boolean isEform = pageUrl.indexOf(EFORM_URL) >= 0 ? true : false;
            // Keeps the query string with its leading "?", so "/a/list?m=1" gives "?m=1", and a
            // URL without "?" gives "".
            String oldParam = pageUrl.indexOf("?") > -1 ? pageUrl.substring(pageUrl.indexOf("?")) : "";
            //如果后缀不是jsp或者eform，则处理url
            if (!(pageUrl.trim().endsWith(".jsp") || isEform))
            {
                //以菜单的MenuView为资源URL，保留原有参数
                pageUrl = sysMenu.getMenuView() + oldParam;
            }

            List<SysResource> components = null;
            list = null;

            if (isEform)
            {
                // Takes the text after the marker and keeps everything before the next "/". For
                // "p/platform/eform/formlayout/index/T_A/v" that is "T_A"; with no further "/" the
                // whole remainder is used.
                String tmp = pageUrl.substring(pageUrl.indexOf(EFORM_URL) + EFORM_URL.length(), pageUrl.length());
                String tableName = tmp.split("\\/")[0];
                list = eformAPI.getEformResource(tableName,SessionHelper.getApplicationId());
                if (list != null){
                    components = list;
                }
            } else
            {
                // Only URLs accepted by checkUrl are parsed for components; a rejected URL leaves
                // components null and fails below.
                Boolean b = AccesscontrollistProcessPageComponentServiceImpl.instance.checkUrl(pageUrl);
                if (b)
                {
                    // The application id scopes the parsed components to the current application.
                    list = AccesscontrollistProcessPageComponentServiceImpl.instance.getPageComponent(pageUrl, SessionHelper.getApplicationId());
                    //加入组件扩展可配置数据
                    addCompAccesscontrol(list,pageUrl,SessionHelper.getApplicationId());
                    if (list != null){
                        components = list;
                    }
                }
            }
            // components stays null when the URL was rejected or the source returned null. An
            // empty list still passes, and the request then succeeds with no new rows.
            if (components == null) {
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("error", "资源URL【" + pageUrl + "】没有对应的页面资源!");
                return mav;
            }

            //将页面获得的组件资源，跟SysResource的组件资源相比较，保存尚未入库的组件资源

            Map<String, Object> map = new HashMap<>();
            // Existing COMPONENT resources under this menu resource are fetched to tell new page
            // components from stored ones.
            map.put("type","COMPONENT");
            map.put("parentId",resourceId);

            String comp_url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/getByCodition/v1";
            ResponseMsg<Collection<SysResource>> response = RestClient.doPost(comp_url, map,new GenericType<ResponseMsg<Collection<SysResource>>>(){});
            Collection<SysResource> comps = response.getResponseBody();

            boolean isInDB;
            Collection<SysResource> unsaveResourceList = new ArrayList<>();
            // A page component counts as stored when an existing one has both the same value and
            // the same key. This is a linear scan per component, so n page components against m
            // stored ones cost n times m comparisons.
            for(SysResource rs : components){
                isInDB = false;
                //检查是否在SysResource配置表中是否已经存在对应资源
                if(comps != null){
                    for (SysResource r1 : comps)
                    {
                        if (rs.getValue().equals(r1.getValue()) && rs.getKey().equals(r1.getKey()))
                        {
                            isInDB = true;
                            break;
                        }
                    }
                }
                //如果数据库中没有，需要存储到数据库中
                if (!isInDB)
                {
                    // Each new component is tied to this menu resource and the current org and
                    // given status "2" before it is inserted.
                    rs.setParentId(resourceId);
                    rs.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
                    rs.setResStatus("2");
                    //保存页面组件数据
                    String insert_url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/insert/v1";
                    // The insert reply is not inspected; only an exception from the call stops the
                    // loop, and components inserted before it remain stored.
                    RestClient.doPost(insert_url, rs,new GenericType<ResponseMsg<SysResource>>(){});
                    unsaveResourceList.add(rs);
                }
            }

            // When stored components exist, the new ones are appended to that returned collection,
            // so rows lists stored first and new last. Otherwise rows holds only the new ones.
            if(comps!=null && !comps.isEmpty()){
                comps.addAll(unsaveResourceList);
                mav.addObject("rows", comps);
            }else{
                mav.addObject("rows", unsaveResourceList);
            }

            mav.addObject("flag", PlatformConstant.OpResult.success);
        }catch (Exception e){
            log.error(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("error", e.getMessage());
        }
        return mav;
    }

    /**
     * Asks Spring for every BaseCompExtendService bean. Each bean whose matchUrl accepts the page
     * URL adds its own auth resources to the caller's list. The single try around the loop means
     * the first failing extension stops the remaining ones, while the error is logged and the page
     * refresh continues.
     */
    private void addCompAccesscontrol(List<SysResource> list, String pageUrl, String systemid){
         try{
            Map<String, BaseCompExtendService> servers = SpringFactory.getApplicationContext().getBeansOfType(BaseCompExtendService.class);
            if (servers != null){
                 for(String key: servers.keySet()){
                     BaseCompExtendService service = servers.get(key);
                     if (service.matchUrl(pageUrl)){
                         list.addAll(service.getAuthResource(pageUrl,systemid));
                     }
                 }
            }
         }catch (Exception ex){
             log.error(ex.getMessage(), ex);
         }


    }
    /**
     * 需要设置权限的组件信息
     *
     * @param request request
     * @return ModelAndView
     * @throws Exception Exception
     */
    @RequestMapping(value = "/findComponentResources")
    @GrantMethod
    public ModelAndView findComponentResources(HttpServletRequest request) throws Exception{
        ModelAndView mav = new ModelAndView();
        // Filter keys carry a table prefix ("t-" for the resource, "ac-" for the access-control
        // side) that the remote query interprets.
        Map<String,String> map=new HashMap<String, String>();
        map.put("t-type", "COMPONENT");
        String urlId=request.getParameter("urlId");
        String targetType=request.getParameter("targetType");
        String targetId=request.getParameter("targetId");
        String queryKeyWord=request.getParameter("queryKeyWord");
        if(urlId!=null)
        {
            map.put("t-parent_id",urlId);
        }
        // The keyword is put in even when absent, so the service receives a null value for
        // "t-key".
        map.put("t-key", queryKeyWord);
        map.put("ac-target_type", targetType);
        map.put("ac-target_id", targetId);
        map.put("t-sys_application_id", SessionHelper.getApplicationId());

        // Both the page id and the target id are required; without either, the response is an
        // empty rows list and no remote call is made.
        if (urlId != null && urlId.length()>0 && targetId!=null && targetId.length()>0){
            String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/getResourceAccesscontrol/v1";
            // First query: the grants that this target already holds on components of the page,
            // each carrying the resource ID and its access-control fields.
            ResponseMsg<List<Map<String, Object>>> response = RestClient.doPost(url, map,new GenericType<ResponseMsg<List<Map<String, Object>>>>(){});
            List<Map<String, Object>> racList = response.getResponseBody();

            Map<String, Map<String, Object>> racMap = new HashMap<>();
            if(racList!=null && !racList.isEmpty()){
                for (Map<String, Object> rac : racList)
                {
                    // Grants are indexed by resource ID, converted with toString.
                    racMap.put(rac.get("ID").toString(), rac);
                }
            }
            // The target filters are dropped so that the second query lists every component of the
            // page, granted or not.
            map.remove("ac-target_type");
            map.remove("ac-target_id");

            String list_url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/getResourceByCondition/v1";
            ResponseMsg<List<Map<String, Object>>> list_response = RestClient.doPost(list_url, map,new GenericType<ResponseMsg<List<Map<String, Object>>>>(){});
            List<Map<String, Object>> resourceList = list_response.getResponseBody();

            List<Map<String, Object>> retResourceAccess = new ArrayList<>();
            if(resourceList!=null && !resourceList.isEmpty()){
                for (Map<String, Object> currResource : resourceList)
                {
                    // The lookup uses the raw ID value, while the keys were stored via toString,
                    // so a match needs the ID to arrive as a String.
                    if (racMap.containsKey(currResource.get("ID")))
                    {
                        // A granted component gets its access-control id and read and write flags
                        // copied in. Ungranted ones get empty strings, which the screen can treat
                        // as "no grant yet".
                        currResource.put("ACCESSCONTROLID", racMap.get(currResource.get("ID")).get("ACCESSCONTROLID"));
                        currResource.put("READGRANTED", racMap.get(currResource.get("ID")).get("READGRANTED"));
                        currResource.put("WRITEGRANTED", racMap.get(currResource.get("ID")).get("WRITEGRANTED"));
                    } else
                    {
                        currResource.put("ACCESSCONTROLID", "");
                        currResource.put("READGRANTED", "");
                        currResource.put("WRITEGRANTED", "");
                    }
                    retResourceAccess.add(currResource);
                }
            }

            // Clearing the source lists does not affect the result, because retResourceAccess
            // holds its own references to the same row maps.
            if (resourceList != null) {
                resourceList.clear();
            }
            resourceList = null;
            racMap.clear();
            racMap = null;
            if (racList != null) {
                racList.clear();
            }
            racList = null;
            if (retResourceAccess != null && !retResourceAccess.isEmpty()) {
                mav.addObject("rows", retResourceAccess);
            }else{
                mav.addObject("rows", new ArrayList<>());
            }
        }else{
            mav.addObject("rows", new ArrayList<>());
        }
        return mav;
    }

    /**
     * 根据组件id删除组件
     *
     * @param request request
     *
     * @return ModelAndView
     */
    @RequestMapping(value = "/deleteComponentResources")
    public ModelAndView deleteComponentResources(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String deleteIds=request.getParameter("deleteIds");
        // A null or blank id list fails at once without any remote call.
        if(deleteIds!=null && deleteIds.trim().length()>0){
            try {
                // Ids are comma-separated and deleted one call each. If a call throws, the ids
                // already deleted stay deleted, and this failure is logged only at debug level.
                String[] deleteIdsArr = deleteIds.split(",");
                for (String deleteId : deleteIdsArr) {
                    String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/deleteById/v1";
                    RestClient.doPost(url, deleteId,new GenericType<ResponseMsg<String>>(){});
                }
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }catch (Exception e) {
                log.debug(e.getMessage(), e);
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                mav.addObject("error",e.getMessage());
            }
        }else{
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("error","没有获得需要删除的组件资源ID");
        }
        return mav;
    }
    /**
     * 修改组件权限
     *
     * @param request
     * @return ModelAndView
     */
    @RequestMapping(value = "/updateComponentResourceAuth")
    public ModelAndView updateComponentResourceAuth(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String accessControlIds=request.getParameter("accessControlIds");
        String resourceIds=request.getParameter("resourceIds");
        String readStatus=request.getParameter("readStatus");
        String writeStatus=request.getParameter("writeStatus");
        String targetType=request.getParameter("targetType");
        String targetId=request.getParameter("targetId");

        try {
            //给没有配置权限的组件，批量新增权限数据
            if (null != readStatus && !readStatus.equals("del") && null != writeStatus && !writeStatus.equals("del"))
            {
                Muti7Bean<String, String, String, String, String, String, String> bean = new Muti7Bean<>(readStatus, writeStatus, resourceIds, targetId, targetType, SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity());
                String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/insertComponentAuth/v1";
                RestClient.doPost(url, bean,new GenericType<ResponseMsg<Void>>(){});

            }
            //已有权限数据的组件，按accessControlIds逐个删除或更新（ID作为参数传给后台，不拼接条件）
            if(accessControlIds!=null && accessControlIds.trim().length()>0){
                //如果权限勾选了删除，或者显示的勾选了删除，则执行删除操作
                if ((null != readStatus && readStatus.equals("del")) || (null != writeStatus && writeStatus.equals("del")))
                {
                    for (String accessControlId : accessControlIds.split(",")) {
                        String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/deleteById/v1";
                        RestClient.doPost(url, accessControlId,new GenericType<ResponseMsg<String>>(){});
                    }
                }else{
                    //执行逐条更新
                    for (String accessControlId : accessControlIds.split(",")) {
                        // Bean order is id, read status, write status, matching the update
                        // service's expected fields.
                        Muti3Bean<String, String, String> bean = new Muti3Bean<>(accessControlId, readStatus, writeStatus);
                        String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/updateComponentResourceAuth/v1";
                        RestClient.doPost(url, bean,new GenericType<ResponseMsg<String>>(){});
                    }
                }
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        }catch (Exception e) {
            log.debug(e.getMessage(), e);
            e.printStackTrace();
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("error",e.getMessage());
        }
        return mav;
    }

    /**
     * 新增或修改单个组件权限
     *
     * @param request request
     * @param targetType targetType
     * @param targerId targerId
     * @param menuId menuId
     * @param operType operType
     * @return ModelAndView
     */
    @RequestMapping(value = "/saveSingleSetAuth")
    @GrantMethod
    public ModelAndView saveSingleSetAuth(HttpServletRequest request,String targetType,String targerId,String menuId,String operType) throws Exception{
        ModelAndView mav = new ModelAndView();
        mav.setView(null);

        // 新增插入时，增加orgIdentity值
        String orgId = SessionHelper.getCurrentOrgIdentity(request);

        // All four values must be non-blank. Here the flag is the plain string "error" or
        // "success", not an OpResult value as in most handlers.
        if(StringUtils.isBlank(targetType) || StringUtils.isBlank(targerId) || StringUtils.isBlank(menuId) || StringUtils.isBlank(operType)){
            mav.addObject("flag", "error");
            return mav;
        }
        try {
            // Bean field order is target type, target id, menu id, operation type, application id,
            // org id.
            Muti6Bean<String, String, String, String,String,String> bean = new Muti6Bean<>(targetType,targerId,menuId,operType,SessionHelper.getApplicationId(),orgId);
            String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/insertSingleSetAuth/v1";
            RestClient.doPost(url, bean,new GenericType<ResponseMsg<String>>(){});

            mav.addObject("flag", "success");
        }catch (Exception ex) {
            // Only the localized message goes to the log; the stack trace goes to standard error.
            log.error(ex.getLocalizedMessage());
            ex.printStackTrace();
            mav.addObject("flag", "error");
        }
        return mav;
    }
    /**
     * 批量保存组件权限
     *
     * @param targetType targetType
     * @param targerId targerId
     * @param menuId menuId
     * @param operType operType
     * @return ModelAndView
     */
    @RequestMapping(value = "/saveBatchSetAuth")
    public ModelAndView saveBatchSetAuth(String targetType,String targerId,String menuId,String operType, HttpServletRequest request) throws Exception{
        ModelAndView mav = new ModelAndView();
        mav.setView(null);

        String orgId = SessionHelper.getCurrentOrgIdentity(request);

        // Same validation and flag strings as saveSingleSetAuth.
        if(StringUtils.isBlank(targetType) || StringUtils.isBlank(targerId) || StringUtils.isBlank(menuId) || StringUtils.isBlank(operType)){
            mav.addObject("flag", "error");
            return mav;
        }
        try {
            // Unlike the single save, the batch bean also carries the user's language code, placed
            // before the org id.
            Muti7Bean<String,String,String,String,String,String,String> bean = new Muti7Bean<>(targetType,targerId,menuId,operType,SessionHelper.getApplicationId(),SessionHelper.getCurrentUserLanguageCode(request),orgId);
            String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysAccesscontrol/insertBatchSetAuth/v1";
            RestClient.doPost(url, bean,new GenericType<ResponseMsg<Void>>(){});

            mav.addObject("flag", "success");
        }catch (Exception ex) {
            log.error(ex.getLocalizedMessage());
            mav.addObject("flag", "error");
        }
        return mav;
    }
    /**
     * 功能描述：获取组件的分页数据
     *
     * @param request request
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping(value = "/getComponentListByPage")
    public ModelAndView getComponentListByPage(HttpServletRequest request)throws Exception{
        ModelAndView mav = new ModelAndView();
        String page=request.getParameter("page");//第几页
        String rows=request.getParameter("rows");//页面大小
        String menuId = request.getParameter("currentMenuId");//菜单ID
        // "param" is an optional JSON object of extra filters and defaults to "".
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        try {
            // Page number and page size are derived from the raw strings by ComUtil.
            int pageNo = ComUtil.getPageNo (page);
            int pageSize = ComUtil.getPageSize(rows);

            Map<String, Object> queryParam = new HashMap<>();
            if (null != json && !"".equals(json)) {
                // When JSON is given, its map replaces the empty one, so its keys become query
                // filters.
                queryParam = JsonUtil.parseJSON2Map(json);
            }
            // The tree root "root" maps to resource parent id "1"; any other value, including
            // null, is used as given.
            if (menuId != null && !menuId.equals("") && menuId.equals("root")) {
                menuId = "1";
            }

            // These two filters are put after the JSON is parsed, so they override any same keys
            // in it.
            queryParam.put("filter-EQ-PARENT_ID", menuId);
            queryParam.put("filter-EQ-TYPE", "COMPONENT");

            Page<Map<String, Object>> pg = null;
            Muti3Bean<Integer, Integer, Map<String, Object>> bean = new Muti3Bean<>(pageNo, pageSize, queryParam);
            String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/getResourceDataByPage/v1";
            ResponseMsg<Page<Map<String, Object>>> r = RestClient.doPost(url, bean,new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){});
            pg = r.getResponseBody();

            // A null page or an empty entity list both give total 0 and an empty rows list.
            if(null != pg&&pg.getEntities().size()>0){
                mav.addObject("total", pg.getEntityCount());
                mav.addObject("rows", pg.getEntities());
            }else{
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<>());
            }
            // The result is the ordinal of OpResult, not the constant itself, so callers compare
            // numbers.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            log.error("数据查询异常:" + e.getMessage(), e);
            mav.addObject("result",  PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg",  "后台处理异常,请联系管理员！");
        }
        // The null view name is set after both branches, so success and failure responses are
        // returned as data.
        mav.setViewName(null);
        return mav;
    }

    /**
     * 删除同步资源
     *
     * @param ids
     * @return ModelAndView
     * @throws Exception Exception
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ModelAndView deleteSyncFunction(@RequestBody String[] ids) throws Exception {
        ModelAndView mv = new ModelAndView();
        try {
            // Ids come from the JSON request body, and each is deleted by its own call. A failure
            // leaves earlier deletions in place and reports the exception text under "msg".
            for (String id:ids)
            {
                String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/deleteById/v1";
                RestClient.doPost(url, id,new GenericType<ResponseMsg<String>>(){});
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        }catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg",e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }

    /**
     * 功能描述：保存组件条数据
     * @param parentId 父资源Id
     * @return ModelAndView
     * @throws Exception
     */
    @RequestMapping("/save/{parentId}")
    public ModelAndView toSaveAttr(HttpServletRequest request, @PathVariable("parentId") String parentId) throws Exception {

        ModelAndView mv = new ModelAndView();
        // "datas" is a JSON array of SysResource. It is parsed before the try, so malformed JSON
        // escapes the handler as an exception instead of producing a failure flag.
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        List<SysResource> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysResource>>() {});
        try {
            for (SysResource sysResource : list) {
                // The root alias "root" becomes "1"; after the first pass parentId is already
                // rewritten, so later passes leave it unchanged.
                if (parentId != null && !parentId.equals("") && parentId.equals("root")){
                    parentId = "1";
                }
                sysResource.setParentId(parentId);
                // A non-empty id means the resource already exists and is updated; otherwise it is
                // inserted as new under the given parent.
                if(sysResource.getId() != null && !"".equals(sysResource.getId())){
                    String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/updateSysResourceData/v1";
                    RestClient.doPost(url, sysResource,new GenericType<ResponseMsg<Void>>(){});
                }else{
                    String url = RestClientConfig.getRestHost("sysresource")+"/api/platform6/centralizedauthorization/SysResource/insertSysResourceData/v1";
                    RestClient.doPost(url, sysResource,new GenericType<ResponseMsg<Void>>(){});
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        }catch (Exception e){
            log.error(e.getMessage(), e);
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("error", e.getMessage());
        }
        return mv;
    }
}
