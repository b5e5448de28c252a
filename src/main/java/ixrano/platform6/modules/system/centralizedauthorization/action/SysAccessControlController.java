/*
 * Serves the access-control screens for one system component. It renders the menu-authorization
 * page and the add-user, add-role, add-group and add-position dialogs, and relays list, insert,
 * update and delete operations to the sysresource REST service. Each data method builds a request
 * bean, posts it to a sysresource endpoint and treats only a retCode of "200" as success. The
 * write methods send one request per id and stop at the first non-200 reply, so ids handled before
 * it stay changed. Results go back as model entries: total, rows and result, or flag and msg.
 */
package ixrano.platform6.modules.system.centralizedauthorization.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.action.ActionBase;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@GrantSysCom
@RequestMapping(value = "/sysAccessControlController")
public class SysAccessControlController extends ActionBase
{
    private static Logger log = LoggerFactory.getLogger(SysAccessControlController.class);

    @GrantMethod
    @RequestMapping(value = "/menuAuthManager")
    public ModelAndView toSysMenuManager(HttpServletRequest request)
    {
        // The module check for this page's URL runs before the view is built.
        SecurityUtil.checkModule("/sysAccessControlController/menuAuthManager");
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/sysaccesscontrol/menuAuthManager");
        return mav;
    }

    /**
     * Returns one page of access-control entries for the component named by currentComId, limited
     * to the target type given in the path.
     */
    @RequestMapping(value = "/getSysAccesscontrolData/{type}")
    public ModelAndView getSysAccesscontrolData(HttpServletRequest request, @PathVariable("type") String type) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        String page = request.getParameter("page");
        String rows = request.getParameter("rows");
        String comId = request.getParameter("currentComId");
        String json = request.getParameter("param");
        try {
            int pageNo = ComUtil.getPageNo(page);
            int pageSize = ComUtil.getPageSize(rows);
            Map<String, Object> queryParam = new HashMap();
            // Extra filters may arrive as a JSON object in param; without it the query map starts
            // empty.
            if (json != null && !"".equals(json))
            {
                JsonHelper hp = JsonHelper.getInstance();
                queryParam = hp.readValue(json, new TypeReference<Map<String, Object>>()
                {
                });
            }
            // These keys are written after parsing, so they override same-named keys from param;
            // e.g. param {"filter-EQ-TARGET_TYPE":"x"} with path type user still filters on user.
            queryParam.put("filter-EQ-RESOURE_ID", comId);
            queryParam.put("filter-EQ-TARGET_TYPE", type);
            queryParam.put("languageCode", SessionHelper.getSystemDefaultLanguageCode());
            Page<Map<String, Object>> pg = null;
            // The bean carries page number, page size, filters and the caller's org identity, in
            // that order.
            Muti4Bean<Integer, Integer, Map<String, Object>, String> mb = new Muti4Bean<Integer, Integer, Map<String, Object>, String>(pageNo, pageSize, queryParam, SessionHelper.getCurrentOrgIdentity());
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/getSysAccesscontrolData/v1";
            ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Page<Map<String, Object>>>>()
            {
            });
            // Only a retCode of "200" yields a page; any other code is logged and pg stays null,
            // so the reply takes the empty branch below while still reporting success.
            if (responseMsg.getRetCode().equals("200")) {
                pg = responseMsg.getResponseBody();
            }else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
            // A null page and a page with no entities both give total 0 and an empty rows list, so
            // both keys are always present on success.
            if (null != pg && pg.getEntities().size() > 0)
            {
                mav.addObject("total", pg.getEntityCount());
                mav.addObject("rows", pg.getEntities());
            }
            else
            {
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<>());
            }
            // result holds the enum ordinal as an int, whereas the write methods put the enum
            // itself under flag.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            // Any exception, including malformed param JSON, yields failure with a generic
            // message; the cause is only logged.
            log.error("数据查询异常:" + e.getMessage(), e);
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        mav.setViewName(null);
        return mav;
    }

    /**
     * Deletes entries one id at a time through deleteById.
     */
    @RequestMapping(value = "/deleteSysAccesscontrol", method = RequestMethod.POST)
    public ModelAndView deleteSysAccesscontrol(@RequestBody String[] ids, HttpServletRequest request) throws Exception
    {
        ModelAndView mv = new ModelAndView();
        try {
            // An empty ids array sends no request and reports success.
            for (String id : ids)
            {
                String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/deleteById/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<String>>()
                {
                });
                // A non-200 reply becomes an exception so the catch reports failure with the
                // remote error text; ids later in the array are not sent.
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new RuntimeException(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch (Exception e)
        {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }

    /**
     * Applies the same readStatus and writeStatus to each id in the comma-separated ids parameter;
     * e.g. ids=a,b sends two updates, (a, r, w) and (b, r, w).
     */
    @RequestMapping(value = "/updateComponentResourceAuth", method = RequestMethod.POST)
    public ModelAndView updateComponentResourceAuth(HttpServletRequest request) throws Exception
    {
        ModelAndView mv = new ModelAndView();
        String ids = request.getParameter("ids");
        String readStatus = request.getParameter("readStatus");
        String writeStatus = request.getParameter("writeStatus");
        String[] idss = ids.split(",");
        try {
            for (String id : idss) {
                Muti3Bean<String, String, String> mb = new Muti3Bean<String, String, String>(id, readStatus, writeStatus);
                String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/updateComponentResourceAuth/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new RuntimeException(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }

    @GrantMethod
    @RequestMapping(value = "/insertComponentResourceAuth/{type}/{comId}", method = RequestMethod.POST)
    public ModelAndView insertComponentResourceAuth(@RequestBody String[] ids, @PathVariable("type") String type, @PathVariable("comId") String comId, HttpServletRequest request) throws Exception
    {
        ModelAndView mv = new ModelAndView();
        try
        {
            for (String id : ids) {
                // Each id becomes a bean of (id, type, comId, current application id, current org
                // identity) posted to insertByMB4.
                Muti5Bean<String,String, String, String, String> mb = new Muti5Bean<String,String, String, String, String>(id, type, comId,SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity());
                String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertByMB4/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>()
                {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new RuntimeException(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }

    @GrantMethod
    @RequestMapping(value = "/toAddUserJsp")
    public ModelAndView toAddUserJsp(HttpServletResponse response, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // Non-word characters are removed from type before it becomes a path segment; e.g.
        // type=org-a/b gives the view .../sysaccesscontrol/orgab/userAdd, and an absent type
        // becomes the text "null".
        String type = String.valueOf(request.getParameter("type")).replaceAll("\\W", "");
        mav.setViewName("ixrano/platform6/modules/system/sysaccesscontrol/" + type + "/userAdd");
        return mav;
    }

    @RequestMapping(value = "/toAddRoleJsp")
    public ModelAndView toAddRoleJsp(HttpServletResponse response, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // Same type handling as the user dialog, selecting the roleAdd view.
        String type = String.valueOf(request.getParameter("type")).replaceAll("\\W", "");
        mav.setViewName("ixrano/platform6/modules/system/sysaccesscontrol/" + type + "/roleAdd");
        return mav;
    }

    @RequestMapping(value = "/toAddGroupJsp")
    public ModelAndView toAddGroupJsp(HttpServletResponse response, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // Same type handling as the user dialog, selecting the groupAdd view.
        String type = String.valueOf(request.getParameter("type")).replaceAll("\\W", "");
        mav.setViewName("ixrano/platform6/modules/system/sysaccesscontrol/" + type + "/groupAdd");
        return mav;
    }

    @RequestMapping(value = "/toAddPositionJsp")
    public ModelAndView toAddPositionJsp(HttpServletResponse response, HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // Same type handling as the user dialog, selecting the positionAdd view.
        String type = String.valueOf(request.getParameter("type")).replaceAll("\\W", "");
        mav.setViewName("ixrano/platform6/modules/system/sysaccesscontrol/" + type + "/positionAdd");
        return mav;
    }
}
