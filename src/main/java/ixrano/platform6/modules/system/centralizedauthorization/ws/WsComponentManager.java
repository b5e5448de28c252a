/*
 * Brings the stored component resources of one page resource in line with the components found on
 * that page. refreshComponent4Page loads the resource and works out the page address. It then
 * collects components either from an eform table or from the page scanner plus any matching
 * extension services, and compares them with the COMPONENT children the sysresource service
 * already holds. Components not yet stored are inserted with status "3" and returned alongside the
 * stored ones. Every early exit and caught exception returns a ResultMap with a failure flag and a
 * message.
 */
package ixrano.platform6.modules.system.centralizedauthorization.ws;

import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.impl.BaseCompExtendService;
import ixrano.platform6.api.sysshirolog.utils.AccesscontrollistProcessPageComponentServiceImpl;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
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
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/ws/component")
public class WsComponentManager
{
    @Autowired
    private EformAPI eformAPI;

    private static Logger log = LoggerFactory.getLogger(WsComponentManager.class);
    @Autowired
    private SysMenuAPI sysMenuAPI;


    /**
     * Path marker of eform pages; the segment right after it is taken as the form's table name.
     */
    private static String EFORM_URL = "platform/eform/formlayout/index/";


    @RequestMapping(value = "/refreshComponent4Page/{resourceId}/{appId}", method = RequestMethod.POST)
    @ResponseBody
    public ResultMap refreshComponent4Page(HttpServletRequest request, @PathVariable("resourceId") String resourceId, @PathVariable("appId") String appId)
    {

        ResultMap rm = new ResultMap();
        try
        {
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getSysResourceById/v1";
            // Only the response body is used here; the retCode is not consulted.
            SysResource resource = RestClient.doPost(url, resourceId, new GenericType<ResponseMsg<SysResource>>(){}).getResponseBody();
            if (resource == null)
            {
                rm.setFlag(PlatformConstant.OpResult.failure);
                rm.setMsg("按资源ID【" + resourceId + "】没有查找到SysResource!");
                return rm;
            }
            // value holds the page address from which components are gathered.
            String pageUrl = resource.getValue();

            if ((pageUrl == null) || ("".equals(pageUrl.trim())))
            {
                rm.setFlag(PlatformConstant.OpResult.failure);
                rm.setMsg("资源ID【" + resourceId + "】对应SysResource的url没有值!");
                return rm;
            }
            SysMenu sysMenu = this.sysMenuAPI.getSysMenuById(resourceId);
            boolean isEform = pageUrl.indexOf(EFORM_URL) >= 0;
            String oldParam = "";
            // The query string is kept, e.g. a/list.do?x=1 keeps ?x=1, so it can follow the menu
            // view if the address is replaced.
            if (pageUrl.indexOf("?") > -1) {
                oldParam = pageUrl.substring(pageUrl.indexOf("?"));
            }
            // Addresses that are neither .jsp nor eform are replaced by the menu view plus the
            // kept query; e.g. a/list.do?x=1 with menu view a/list.jsp becomes a/list.jsp?x=1.
            if ((!pageUrl.trim().endsWith(".jsp")) && (!isEform)) {
                pageUrl = sysMenu.getMenuView() + oldParam;
            }
            List<SysResource> components = null;
            List<SysResource> list = null;
            if (isEform)
            {
                // Example: .../platform/eform/formlayout/index/T_ORDER/edit gives tmp T_ORDER/edit
                // and table name T_ORDER.
                String tmp = pageUrl.substring(pageUrl.indexOf(EFORM_URL) + EFORM_URL.length(), pageUrl.length());
                String tableName = tmp.split("\\/")[0];
                list = this.eformAPI.getEformResource(tableName, SessionHelper.getApplicationId());
                if (list != null) {
                    components = list;
                }
            }
            else
            {
                // Only addresses accepted by checkUrl are scanned; otherwise components stays null
                // and the method fails below.
                Boolean b = AccesscontrollistProcessPageComponentServiceImpl.instance.checkUrl(pageUrl);
                if (b)
                {
                    list = AccesscontrollistProcessPageComponentServiceImpl.instance.getPageComponent(pageUrl, appId);
                    // Extension components are appended to the scanned list in place, before the
                    // null check.
                    addCompAccesscontrol(list, pageUrl, appId);
                    if (list != null) {
                        components = list;
                    }
                }
            }
            if (components == null)
            {
                rm.setFlag(PlatformConstant.OpResult.failure);
                rm.setMsg("资源URL【" + pageUrl + "】没有对应的页面资源!");
                return rm;
            }
            // Loads the stored COMPONENT children of this resource to tell which scanned
            // components are already saved.
            Map<String, Object> map = new HashMap();
            map.put("type", "COMPONENT");
            map.put("parentId", resourceId);
            String comp_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getByCodition/v1";
            Collection<SysResource> comps = RestClient.doPost(comp_url, map, new GenericType<ResponseMsg<Collection<SysResource>>>()
            {
            }).getResponseBody();
            String userIdKey = "userId";
            String userIpKey = "ip";
            String userNameKey = "userName";
            Map<String, String> param = new HashMap(4);
            param.put(userIdKey, ServletRequestUtils.getStringParameter(request, userIdKey, "1"));
            param.put(userIpKey, ServletRequestUtils.getStringParameter(request, userIpKey, "127.0.0.1"));
            param.put("appId", appId);
            param.put(userNameKey, ServletRequestUtils.getStringParameter(request, userNameKey, "admin"));

            Collection<SysResource> unsaveResourceList = new ArrayList();
            for (SysResource rs : components)
            {
                // a component is already stored when both value and key match
                boolean isInDB = false;
                // With no stored list, every component counts as new.
                if (comps != null) {
                    for (SysResource r : comps) {
                        if ((rs.getValue().equals(r.getValue())) && (rs.getKey().equals(r.getKey())))
                        {
                            isInDB = true;
                            break;
                        }
                    }
                }
                if (!isInDB)
                {
                    // A new component is placed under the page resource with status 3 and the
                    // current org before it is inserted.
                    rs.setParentId(resourceId);
                    rs.setResStatus("3");
                    rs.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
                    Muti2Bean<SysResource,Map<String,String>> mb = new Muti2Bean<SysResource,Map<String,String>>(rs,param);
                    String insert_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/insertForWs/v1";
                     RestClient.doPost(insert_url, mb, new GenericType<ResponseMsg<SysResource>>()
                    {
                    });
                    // The component joins the result once its insert call returns; the insert
                    // reply is not read.
                    unsaveResourceList.add(rs);
                }
            }
            // When stored components exist, the new ones are appended to that collection and it is
            // returned; otherwise only the new ones are.
            if ((comps != null) && (!comps.isEmpty()))
            {
                comps.addAll(unsaveResourceList);
                rm.setResult(comps);
            }
            else
            {
                rm.setResult(unsaveResourceList);
            }
            rm.setFlag(PlatformConstant.OpResult.success);
        }
        catch (Exception e)
        {
            log.error(e.getMessage(), e);
            rm.setFlag(PlatformConstant.OpResult.failure);
            rm.setMsg(e.getMessage());
        }
        return rm;
    }

    /**
     * Asks each BaseCompExtendService bean in the Spring context whether it handles pageUrl and
     * appends the resources of every one that does; systemid receives the appId.
     */
    private void addCompAccesscontrol(List<SysResource> list,String pageUrl,String systemid){
    	try {
            Map<String,BaseCompExtendService> servers = SpringFactory.getApplicationContext().getBeansOfType(BaseCompExtendService.class);
            if(servers != null){
            	for (String key : servers.keySet()) {
            		BaseCompExtendService service = servers.get(key);
            		if(service.matchUrl(pageUrl)){
            			list.addAll(service.getAuthResource(pageUrl, systemid));
                    }
            	}
            }
		} catch (Exception ex) {
			// Errors are logged and swallowed, so the refresh goes on with whatever the list
			// already holds.
			log.error(ex.getMessage(),ex);
		}
    }
}
