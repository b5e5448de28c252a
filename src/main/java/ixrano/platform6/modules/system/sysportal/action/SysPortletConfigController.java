/*
 * Serves the portal's portlet configuration screens by returning views or JSON, and passes create,
 * update, delete and menu operations to a remote portal REST service through RestClient. Each
 * handler builds a service URL from RestClientConfig's host for a named service, adding segments
 * taken from the session, request parameters or path variables. It then compares the ResponseMsg
 * retCode with the string "200". On success it puts the response body or a success flag into the
 * ModelAndView. On failure it either logs and throws, or returns a failure flag with a message,
 * depending on the handler.
 */
package ixrano.platform6.modules.system.sysportal.action;

import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/portlet")
public class SysPortletConfigController {

    @Autowired
    SysMenuAPI sysMenuAPI;

    @Autowired
    private SysUserRoleAPI sysUserRoleAPI;

    private Logger log = LoggerFactory.getLogger(SysPortletConfigController.class);

    /**
     * Looks up user display names, both for the rows of the list view and for a single config on
     * the edit page.
     */
    @Autowired(required = true)
    private SysUserAPI sysUserLoader;

    /**
     * 跳转到portlet配置页面
     *
     * @return
     */
    @RequestMapping("/portletconfig")
    public ModelAndView toPortletConfigManager() {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("ixrano/platform6/modules/system/sysportal/portletconfig");
        return mav;
    }

    /**
     * 获取数据
     *
     * @return
     */
    @RequestMapping(value = "portletconfig/getData")
    public ModelAndView getPortletConfig(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        List<Map<String, Object>> result = null;
        // The application id and the current organisation identity both come from the session, so
        // the rows returned are scoped to them.
        String urlList = RestClientConfig.getRestHost("sysmenu") + "/api/platform6/sysportal/Sysportal/getData/"
                + SessionHelper.getApplicationId() + "/" + SessionHelper.getCurrentOrgIdentity(request) + "/v1";
        ResponseMsg<List<Map<String, Object>>> responseMsgList = RestClient.doGet(urlList, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {
        });
        if (responseMsgList.getRetCode().equals("200")) {
            result = responseMsgList.getResponseBody();
            String userId = "";
            // Each row needs a non-null "userid" entry, because calling toString on a missing key
            // throws NullPointerException. Each row also costs one separate user lookup.
            for (Map<String, Object> map : result) {
                userId = map.get("userid").toString();
                map.put("userName", this.sysUserLoader.getSysUserById(userId).getName());
            }
            // The rows are handed to the view under "rows", with each map now holding an extra
            // "userName" entry.
            mav.addObject("rows", result);
            return mav;
        } else {
            log.error("url:" + urlList + ",error:" + responseMsgList.getErrorDesc());
            throw new Exception("调用rest服务：" + urlList + "失败");
        }
    }

    /**
     * 根据操作类型跳转到不同页面
     *
     * @param type :操作类型
     * @param id   :主键Id
     * @return
     */
    @RequestMapping(value = "/operation/{type}/{id}")
    public ModelAndView toOpertionPage(@PathVariable String type, @PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();
        // The literal string "null" in the path means there is no existing record, as when opening
        // the page to create a new config. In that case only the view name is set.
        if (!"null".equals(id)) {
            SysPortletConfig sysportlet = getSysPortletConfigById(id);
            sysportlet.setUserName(sysUserLoader.getSysUserNameById(sysportlet.getUserid()));
            // An indexType of "0" puts the index URL under "url2". Any other value, including
            // null, puts it under "url1", since "0".equals(null) is false.
            if ("0".equals(sysportlet.getIndexType())) {
                mav.addObject("url2", sysportlet.getIndexUrl());
            } else {
                mav.addObject("url1", sysportlet.getIndexUrl());
            }
            mav.addObject("portlet", sysportlet);
        }
        // type is joined into the view name. For example, "edit" gives
        // ".../sysportal/editPortletConfig", and anything that fails the segment check raises
        // IllegalArgumentException.
        if (!isPlainViewSegment(type)) {
            throw new IllegalArgumentException("type");
        }
        mav.setViewName("/ixrano/platform6/modules/system/sysportal/" + type + "PortletConfig");
        return mav;
    }

    /**
     * Returns false for null or for any value containing a slash, a backslash, "..", or a colon.
     * This keeps type to a single plain name segment.
     */
    private static boolean isPlainViewSegment(String segment) {
        return segment != null && !segment.contains("/") && !segment.contains("\\")
                && !segment.contains("..") && !segment.contains(":");
    }

    /**
     * Fetches one config from the sysPortal host. A non-200 reply is logged and rethrown using the
     * service's own error description as the message.
     */
    private SysPortletConfig getSysPortletConfigById(String id) throws Exception {
        SysPortletConfig sysPortletConfig = null;
        String url = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/getSysPortletConfigById/" + id + "/v1";
        ResponseMsg<SysPortletConfig> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<SysPortletConfig>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            sysPortletConfig = responseMsg.getResponseBody();
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new Exception(responseMsg.getErrorDesc());
        }
        return sysPortletConfig;
    }

    @RequestMapping(value = "portletconfig/save", method = RequestMethod.POST)
    public ModelAndView toSavePortletConfig(HttpServletRequest req) {
        ModelAndView mav = new ModelAndView();
        // A missing or empty "datas" parameter returns a failure flag without calling the service.
        // Otherwise the raw string is posted unchanged as the request body.
        String datas = ServletRequestUtils.getStringParameter(req, "datas", "");
        String orgId = SessionHelper.getCurrentOrgIdentity(req);
        if ("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        // A type of 1 inserts and 2 updates. Any other value, including a missing parameter that
        // defaults to -1, returns the "错误操作" error.
        int type = ServletRequestUtils.getIntParameter(req, "type", -1);
        if (type == 1) {
            // These URLs use RestClientConfig.systemid, not the session application id that
            // getPortletConfig uses.
            String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/insertSysPortletConfig/"
                    + RestClientConfig.systemid + "/" + orgId + "/v1";
            ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, datas, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsgU.getRetCode().equals("200")) {
                log.error("url:" + urlU + ",error:" + responseMsgU.getErrorDesc());
                mav.addObject("error", responseMsgU.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                return mav;
            }
        } else if (type == 2) {
            String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/updateSysPortletConfig/"
                    + RestClientConfig.systemid + "/" + orgId + "/v1";
            ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, datas, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsgU.getRetCode().equals("200")) {
                log.error("url:" + urlU + ",error:" + responseMsgU.getErrorDesc());
                mav.addObject("error", responseMsgU.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                return mav;
            }
        } else {
            mav.addObject("error", "错误操作");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }

        // This point is reached only after the chosen insert or update call returned "200".
        mav.addObject("flag", PlatformConstant.OpResult.success);
        return mav;

    }

    @RequestMapping(value = "portletconfig/delte", method = RequestMethod.POST)
    public ModelAndView toDeletePortletConfig(@RequestBody String[] ids) {
        ModelAndView mav = new ModelAndView();
        // Every exception from the delete call, including the one thrown on a non-200 reply, is
        // caught here. It becomes a failure flag plus its message, and is logged only at debug
        // level.
        try {
            this.deleteSysPortletConfigByIds(ids);
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {

            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }

    }

    private void deleteSysPortletConfigByIds(String[] ids) throws Exception {
        // The whole id array is wrapped as the single value of a Muti1Bean and posted as one
        // payload.
        Muti1Bean<String[]> bean = new Muti1Bean(ids);
        String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/deleteSysPortletConfigByIds/v1";
        ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, bean, new GenericType<ResponseMsg<String>>() {
        });
        if (!responseMsgU.getRetCode().equals("200")) {
            log.error("url:" + urlU + ",error:" + responseMsgU.getErrorDesc());
            throw new Exception("调用rest服务：" + urlU + "失败");
        }
    }

    @RequestMapping("/portletMenu/{id}")
    public ModelAndView toAddMenu(@PathVariable String id,
                                  @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        ModelAndView mav = new ModelAndView();
        // This relative URL, which the view receives, carries the system id and the language code.
        // The language code comes from the P_L_CODE cookie, defaulting to zh_CN.
        String url = "platform/sysmenu/" + RestClientConfig.systemid + "/" + langcode;
        mav.addObject("url", url);
        mav.addObject("id", id);
        mav.setViewName("avicit/platform6/modules/system/sysportal/addPortletMenu");
        return mav;
    }

    @RequestMapping("/savePortletMenu/{id}")
    public ModelAndView toSaveMenu(HttpServletRequest request, @PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();
        // "before" defaults to "first", "after" to "last" and "now" to empty. The three are posted
        // together, in that order, as one Muti3Bean.
        String before = ServletRequestUtils.getStringParameter(request, "before", "first");
        String now = ServletRequestUtils.getStringParameter(request, "now", "");
        String after = ServletRequestUtils.getStringParameter(request, "after", "last");

        String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/savePortletMenu/" + id + "/v1";
        Muti3Bean<String, String, String> bean = new Muti3Bean(before, now, after);
        ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, bean, new GenericType<ResponseMsg<String>>() {
        });
        if ("200".equals(responseMsgU.getRetCode())) {
            // On success the service's response body is handed to the view as "id".
            mav.addObject("id", responseMsgU.getResponseBody());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } else {
            // Failures here use the key "e" rather than "error", unlike the config save and delete
            // handlers.
            mav.addObject("e", "添加失败");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 获取自定义菜单树
     *
     * @param id
     * @return
     */
    @RequestMapping(value = "/getPortletMenu/{level}/{configId}")
    public
    @ResponseBody
    List<Map<String, Object>> getSysMenuByParentId(@PathVariable("level") int level,
                                                   @PathVariable("configId") String configId,
                                                   @RequestParam(required = false) String id,
                                                   @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // With no id parameter the lookup starts at the root "-1" using the level from the path.
        // With an id, level is forced to 1. For example, id=abc gives
        // .../getPortletMenuByPid/1/{configId}/abc/zh_CN/v1.
        if (id == null)
            id = "-1";
        else
            level = 1;
        String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/getPortletMenuByPid/"
                + level + "/" + configId + "/" + id + "/" + langcode + "/v1";
        ResponseMsg<List<Map<String, Object>>> responseMsgU = RestClient.doGet(urlU, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {
        });
        // A non-200 reply yields an empty list, so the caller receives [] instead of an error.
        if ("200".equals(responseMsgU.getRetCode())) {
            return responseMsgU.getResponseBody();
        } else
            return new ArrayList<Map<String, Object>>();
    }

    @RequestMapping("/deletePortletMenu/{id}")
    public ModelAndView toDeleteMenu(@PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();

        String urlU = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/deletePortletMenu/" + id + "/v1";
        // The body is the constant 1, so only the id in the path selects what is deleted.
        ResponseMsg<String> responseMsgU = RestClient.doPost(urlU, 1, new GenericType<ResponseMsg<String>>() {
        });
        if ("200".equals(responseMsgU.getRetCode())) {
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } else {
            // A failure sets "e" and the failure flag, the same way toSaveMenu does.
            mav.addObject("e", "添加失败");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

}
