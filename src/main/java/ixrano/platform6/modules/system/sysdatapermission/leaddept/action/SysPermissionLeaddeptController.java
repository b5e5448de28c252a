/*
 * Serves the department-leader management page and proxies its list, save and delete actions to
 * the remote lead-department REST service on the "sysresource" host. getAllData fetches the
 * current organisation's leader rows. For each row it adds a userName from SysUserAPI and a
 * comma-joined deptName from SysDeptAPI, then drops rows whose names do not contain the KeyWord
 * parameter. saveLeadDept parses a JSON array from the "datas" parameter and posts it for
 * insert-or-update under the organisation. deleteLeadDept posts an id array from the request body.
 * Each action reports through ModelAndView entries such as "rows", "flag" and "error".
 */
package ixrano.platform6.modules.system.sysdatapermission.leaddept.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionLeaddept;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller()
@RequestMapping(value = "sysPermissionLeaddeptController")
public class SysPermissionLeaddeptController {
    private Logger logger = LoggerFactory.getLogger(SysPermissionLeaddeptController.class);
    /**
     * Base path of the remote lead-department service. Each operation appends its own name,
     * sometimes the organisation identity, and "/v1".
     */
    private static final String _REST_URL = "/api/platform6/sysleaddept/SysLeadDept/";

    @Autowired
    private SysDeptAPI sysDeptLoader;
    @Autowired
    private SysUserAPI sysUserLoader;

    /**
     * 部门领导管理页面
     *
     * @return
     */

    @RequestMapping(value = "leaddept")
    public ModelAndView toLeadDeptManager()
    {
        ModelAndView mav = new ModelAndView();
        // Returns only the view name for the leader management page, with no model entries.
        mav.setViewName("ixrano/platform6/modules/system/sysdatapermission/deptleadermanager");
        return mav;
    }

    @RequestMapping(value = "getData")
    public ModelAndView getAllData(HttpServletRequest req, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        // The session's organisation identity becomes a path segment of the list URL, so the list
        // is requested per organisation.
        String orgIdentity = SessionHelper.getCurrentOrgIdentity(request);
        // KeyWord defaults to an empty string, and an empty keyword skips the filtering step
        // below.
        String queryParam = ServletRequestUtils.getStringParameter(req,"KeyWord", "");

        List<Map<String, Object>> result = null;
        String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getAllSysPermissionLeaddeptById/" + orgIdentity + "/v1";
        ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
        if (responseMsg.getRetCode().equals("200"))
         {
            result = responseMsg.getResponseBody();
            Object userId = null;
            List<String> deptNameA = null;
             //根据查询参数，分别判断领导人名称和领导人部门名称是否匹配

             Iterator <Map<String, Object>> iterator = result.iterator();
             while (iterator.hasNext()) {
                 Map<String, Object> map = iterator.next();
                 // A row with no userId gets no userName, so it can match the keyword only through
                 // its department names.
                 userId = map.get("userId");
                 if (userId != null) {
                     map.put("userName", sysUserLoader.getSysUserNameById(userId.toString()));
                 }
                 deptNameA = new ArrayList<String>();
                 // deptId holds comma-separated ids, each resolved in the system default language.
                 // For example, "d1,d2" with names Sales and HR gives deptName "Sales,HR".
                 if (map.get("deptId") != null) {
                     for (String id : map.get("deptId").toString().split(",")) {
                         deptNameA.add(sysDeptLoader.getSysDeptNameBySysDeptId(id, SessionHelper.getSystemDefaultLanguageCode()));
                     }
                     map.put("deptName", StringUtils.join(deptNameA, ","));
                 }
                 // The match is a case-sensitive substring test on either name. For example,
                 // keyword "Sal" keeps a row with deptName "Sales,HR" even when its userName does
                 // not contain it.
                 if (!"".equals(queryParam)) {
                     boolean b1 = map.get("userName") != null ? map.get("userName").toString().contains(queryParam) : false;
                     boolean b2 = map.get("deptName") != null ? map.get("deptName").toString().contains(queryParam) : false;
                     if (!b1 && !b2) {
                         // Removing through the iterator lets rows be dropped while iterating
                         // without a ConcurrentModificationException.
                         iterator.remove();
                     }
                 }
             }
            // "rows" holds the enriched list that remains after filtering. A non-200 reply instead
            // fills "error" and sets no "rows".
            mav.addObject("rows", result);
        }
        else
        {
            logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
            mav.addObject("error", responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 删除操作
     *
     * @param ids     删除的id数组
     * @param request
     * @return
     */
    @RequestMapping(value = "/leaddept/delete", method = RequestMethod.POST)
    public ModelAndView deleteLeadDept(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "deleteSysPermissionLeaddeptByIds/v1";
            // The ids are posted unchanged as the request body. On a non-200 code the model then
            // carries "error" but no "flag".
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, ids, new GenericType<ResponseMsg<Void>>() {});
            if (!responseMsg.getRetCode().equals("200")) {
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
                return mav;
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            // An exception from the remote call is logged at debug level only, and its message is
            // returned as "error" with a failure flag.
            logger.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;

    }

    @RequestMapping(value = "/leaddept/save", method = RequestMethod.POST)
    public ModelAndView saveLeadDept(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String orgIdentiy = SessionHelper.getCurrentOrgIdentity(request);
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        // An empty or missing "datas" returns a failure flag without calling the service or
        // setting "error".
        if ("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            SysPermissionLeaddept[] leadDepts = null;

            // "datas" must be a JSON array of SysPermissionLeaddept objects. Malformed JSON throws
            // here and is reported by the catch block as "error" with a failure flag.
            leadDepts = JsonHelper.getInstance().readValue(datas, SysPermissionLeaddept[].class);
            // The organisation identity in the path scopes the insert-or-update to the current
            // session's organisation.
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "insertOrUpdateSysPermissionLeaddept/" + orgIdentiy + "/v1";
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, leadDepts, new GenericType<ResponseMsg<Void>>() {});
            if (!responseMsg.getRetCode().equals("200")) {
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
                return mav;
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

}
