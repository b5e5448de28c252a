/*
 * Refreshes the permission resources stored for one menu page by scanning that page's components
 * and saving the ones not yet stored. refreshResource resolves the menu's page URL, either its url
 * when it ends in .jsp or else its menuView, and has PermissionComponentUtil extract the page's
 * datagrid-backed resources. For each resource it calls querySysPermissionResource to count stored
 * matches, then posts only the unmatched ones to the remote save endpoint. Both remote calls go to
 * the "sysresource" REST host under _REST_URL, and a non-200 reply from either one ends the
 * request with a failure body.
 */
package ixrano.platform6.modules.system.sysdatapermission.allowrance.ws;

import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.syspermissionresource.scantags.PermissionComponentUtil;
import ixrano.platform6.api.syspermissionresource.scantags.permcominterface.PermComRepositoryI;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/ws/permission")
public class WsPermission {

    @Autowired
    private SysResourceAPI sysResourceAPI;
    @Autowired
    private SysMenuAPI sysMenuAPI;
    private static Logger logger = LoggerFactory.getLogger(WsPermission.class);
    /**
     * Base path of the remote permission service; each call prefixes it with the "sysresource"
     * host from RestClientConfig and appends an operation name ending in "/v1".
     */
    private static final String _REST_URL = "/api/platform6/syspermission/SysPermission/";

    /**
     * 手动刷新资源
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/refreshResource/{appid}")
    @ResponseBody
    public IxranoResponseBody refreshResource(HttpServletRequest request, @PathVariable String appid) {
        // The "id" parameter defaults to an empty string and keys three things: the resource
        // lookup, the menu lookup and the PARENT_ID of every scanned resource.
        String menuId = ServletRequestUtils.getStringParameter(request, "id", "");
        SysResource resource = sysResourceAPI.getSysResourceById(menuId);
        if (resource == null) {
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, "没有找到该菜单资源！");
        } else {
            SysMenu sysMenu = sysMenuAPI.getSysMenuById(menuId);
            String pageUrl = sysMenu.getUrl();
            if (pageUrl == null || "".equals(pageUrl.trim())) {
                return new IxranoResponseBody(PlatformConstant.OpResult.failure, "该菜单没有配置url");
            } else {
                if (!pageUrl.trim().endsWith(".jsp")) {
                    //判断pageUrl是不是以.jsp结尾,如果不是,就从sysMenu中取URL
                    pageUrl = sysMenu.getMenuView();
                    if (pageUrl == null || "".equals(pageUrl.trim())) {
                        return new IxranoResponseBody(PlatformConstant.OpResult.failure, "该菜单没有配置url");
                    }
                }

                //将url传参
                pageUrl = SecurityUtil.buildSimpleUrl(pageUrl);
                //解析页面标签
                PermComRepositoryI permComRepository = PermissionComponentUtil.getAllComponentOfPage(pageUrl);
                //标签转换为资源
                List<SysPermissionResource> permRes = permComRepository.getPermResourceWithDataGrid();

                // The map is rebuilt for each resource, so each count query carries only this menu
                // id and the current resource's datagrid.
                Map<String, String> para = null;
                //增量保存资源
                for (SysPermissionResource sysRes : permRes) {
                    // Each resource is stamped with the path's appid and the menu's orgIdentity
                    // before it is counted or saved, so the posted copy carries both.
                    sysRes.setLogAppId(appid);
                    sysRes.setOrgIdentity(sysMenu.getOrgIdentity());
                    para = new HashMap<String, String>();
                    //根据父级id及组件id标识判断是否存在
                    para.put("PARENT_ID", menuId);
                    para.put("DATAGRID", sysRes.getDatagrid());
                    // A resource counts as existing when one with the same parent menu and
                    // datagrid is already stored, so a second refresh adds nothing. The -1
                    // returned by a failed count query stops the refresh.
                    int existsCount = this.querySysPermissionResource(para);
                    if (existsCount < 0) {
                        return new IxranoResponseBody(PlatformConstant.OpResult.failure, "查询已有权限资源失败");
                    }
                    if (existsCount < 1) {
                        // A resource with a zero count is posted as a Muti2Bean pair of the
                        // resource itself (dto1) and its parent menu id (dto2).
                        String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "saveRefreshedPermRes/v1";
                        Muti2Bean<SysPermissionResource, String> data = new Muti2Bean<SysPermissionResource, String>();
                        data.setDto1(sysRes);
                        data.setDto2(menuId);
                        ResponseMsg<String> responseMsg1 = RestClient.doPost(restUrl, data, new GenericType<ResponseMsg<String>>() {});

                        // A non-200 code stops the loop and returns the service's error text.
                        // Resources posted in earlier iterations are not undone by this method.
                        if (!responseMsg1.getRetCode().equals("200")) {
                            logger.error("url:" + restUrl + ",error:" + responseMsg1.getErrorDesc());
                            return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg1.getErrorDesc());
                        }
                    }

                }
                // Success is also returned when the page yields no resources or when every
                // resource already exists.
                return new IxranoResponseBody(PlatformConstant.OpResult.success);
            }
        }
    }

    /**
     * 根据查询条件，获取对象数目
     *
     * @param parameter 查询条件
     * @return
     */
    private int querySysPermissionResource(Map<String, String> parameter) {
        // A null map raises an exception instead of returning -1, so a caller must always pass a
        // built condition map.
        if (parameter == null) {
            throw new RuntimeException("查询条件为空!");
        } else {
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getSysPermissionResourceByParam/v1";
            ResponseMsg<Integer> responseMsg = RestClient.doPost(restUrl, parameter, new GenericType<ResponseMsg<Integer>>() {});
            // On a 200 code the count in the body is returned unchanged. Any other code is logged
            // and turned into -1, which refreshResource reads as a failed query.
            if (responseMsg.getRetCode().equals("200")) {
                return responseMsg.getResponseBody();
            }
            else {
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                return -1;
            }
        }
    }
}
