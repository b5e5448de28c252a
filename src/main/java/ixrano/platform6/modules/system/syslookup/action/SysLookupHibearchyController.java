/*
 * Web endpoints for lookup code/name lists, system languages and a hierarchical lookup tree. The
 * two list handlers call local API beans and serialize code/name maps to JSON text. The tree
 * handlers are thin proxies: each builds a URL from the "syslookup" REST host, BASE_REST_URL and
 * an operation path ending in /v1, posts the request data with RestClient, and treats only retCode
 * "200" as success. Failures are logged and swallowed, so callers get null, false or a failure
 * flag rather than an exception.
 */
package ixrano.platform6.modules.system.syslookup.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupHibearchy;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.impl.SysLookupAPImpl;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@SuppressWarnings({ "unused", "unchecked" })
@Controller
@RequestMapping("/sysLookupHibearchy")
public class SysLookupHibearchyController {

    private static Logger log = LoggerFactory.getLogger(SysLookupHibearchyController.class);

    // Shared prefix for every hierarchy call; each handler appends its own operation, e.g.
    // getRestHost("syslookup") + this prefix + "/addHibearchy/v1".
    public static final String BASE_REST_URL = "/api/platform6/syslookup/sysLookupHibearchy";

    // Looked up through SpringFactory when the controller instance is constructed rather than
    // injected, so the SysLookupAPImpl bean must already be available at that point.
    SysLookupAPI upLoader = SpringFactory.getBean(SysLookupAPImpl.class);

    @Autowired
    private SysLanguageAPI sysLanguageAPI;

    // The language comes from the P_L_CODE cookie and falls back to zh_CN when the cookie is
    // absent.
    @RequestMapping("/getLookUpJsonData")
    @ResponseBody
    public String getLookUpJsonData(HttpServletRequest request, HttpServletResponse response, @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {

        String lookUpCode = request.getParameter("lookUpCode");

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        // A missing or empty lookUpCode skips the lookup and the empty list is serialized as an
        // empty JSON array.
        if (lookUpCode != null && !"".equals(lookUpCode)) {
            // Entries are scoped to RestClientConfig.systemid, not to the session application id
            // that the tree handlers use.
            Collection<SysLookupSimpleVo> lookUpList = upLoader.getLookUpListByTypeByAppIdWithLg(lookUpCode, RestClientConfig.systemid, langcode);
            for (Iterator<SysLookupSimpleVo> itr = lookUpList.iterator(); itr.hasNext(); ) {
                SysLookupSimpleVo lookUp = itr.next();
                String code = lookUp.getLookupCode();
                String name = lookUp.getLookupName();
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("code", code);
                map.put("name", name);
                list.add(map);
            }
        }
        // The result is an array with one object per lookup entry, each holding only code and
        // name, in the collection's iteration order.
        return JsonHelper.getInstance().writeValueAsString(list);
    }

    @RequestMapping("/getSysLanguages")
    @ResponseBody
    public String getSysLanguages(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Same code/name shape as getLookUpJsonData, built from every language the API returns
        // with no filtering and no language cookie.
        List<SysLanguage> sysLanguageList = sysLanguageAPI.getAllSysLanguages();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < sysLanguageList.size(); i++) {
            SysLanguage language = sysLanguageList.get(i);
            String code = language.getLanguageCode();
            String name = language.getLanguageName();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("code", code);
            map.put("name", name);
            list.add(map);
        }
        return JsonHelper.getInstance().writeValueAsString(list);
    }

    /**
     * 分级树的异步加载，根据父Id
     *
     * @param request
     * @param response
     * @return
     */
    @RequestMapping("getHibearchyTreeData")
    @ResponseBody
    public List<TreeNode> getHibearchyTreeData(HttpServletRequest request, HttpServletResponse response) {
        // id names the parent node whose children are loaded; a missing parameter is forwarded as
        // null.
        String parentId = request.getParameter("id");
        String appId = SessionHelper.getApplicationId();
        List<TreeNode> treeList = null;
        try {
            // The pair is packed in order: dto1 holds the application id and dto2 the parent id.
            Muti2Bean<String, String> mb = new Muti2Bean<String, String>();
            mb.setDto1(appId);
            mb.setDto2(parentId);
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/getHibearchyTreeData/v1").toString();
            // The anonymous GenericType subclass keeps the full type ResponseMsg<List<TreeNode>>
            // available at runtime so the body can be read into TreeNode objects.
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            // retCode is compared as the string "200"; a null retCode throws here and is caught
            // below as a logged error.
            if (responseMsg.getRetCode().equals("200")) {
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Stays null when the remote call fails or throws; no exception reaches the caller.
        return treeList;
    }

    /**
     * 显示维护界面
     *
     * @param request
     * @return
     */
    @RequestMapping("getHibearchy")
    public ModelAndView getHibearchy(HttpServletRequest request) throws Exception {
        String id = request.getParameter("id");
        SysLookupHibearchy bean = null;
        try {
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/getHibearchyById/v1").toString();
            // The raw id string is the request body; on any failure bean stays null and is still
            // placed in the model.
            ResponseMsg<SysLookupHibearchy> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysLookupHibearchy>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                bean = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // No view name is set, so Spring MVC derives the view from the request path.
        ModelAndView mav = new ModelAndView();
        mav.addObject("bean", bean);
        return mav;
    }

    /**
     * 增加分级项
     *
     * @param request
     * @return
     */
    @RequestMapping("/addHibearchy")
    public ModelAndView addHibearchy(HttpServletRequest request) throws Exception {
        // dataVo must be JSON text of a SysLookupHibearchy; text that cannot be read throws and
        // ends as a failure flag.
        String dataVo = request.getParameter("dataVo");
        String appId = SessionHelper.getApplicationId();
        ModelAndView mav = new ModelAndView();
        try {
            SysLookupHibearchy bean = JsonHelper.getInstance().readValue(dataVo, SysLookupHibearchy.class);
            // The application id always comes from the session, overwriting any value carried in
            // dataVo.
            bean.setSysApplicationId(appId);
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/addHibearchy/v1").toString();
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Map<String, Object>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // Every entry of the service's result map is copied into the model, so its flag
                // and any other keys reach the view unchanged.
                mav.addAllObjects(rmap);
                // Only when flag equals OpResult.success.toString() is the new id set on the bean
                // and the bean returned to the view.
                if (PlatformConstant.OpResult.success.toString().equals(rmap.get("flag"))) {
                    // The cast expects the service to return id as a String; any other type throws
                    // ClassCastException, which ends in the failure flag.
                    String id = (String) rmap.get("id");
                    bean.setId(id);
                    mav.addObject("bean", bean);
                }
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                // Local failures store the OpResult enum constant itself under flag, whereas the
                // service's own flag value is used when a reply arrives.
                mav.addObject("flag", PlatformConstant.OpResult.failure);
            }
        } catch (Exception e) {
            // Parse, cast and transport errors all end here.
            log.error(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 按实体更新
     *
     * @param request
     * @return
     */
    @RequestMapping("/updateHibearchy")
    public ModelAndView updateHibearchy(HttpServletRequest request) throws Exception {
        String dataVo = request.getParameter("dataVo");
        ModelAndView mav = new ModelAndView();
        try {
            // Unlike addHibearchy, the application id is not reset from the session; whatever
            // dataVo carries is sent.
            SysLookupHibearchy bean = JsonHelper.getInstance().readValue(dataVo, SysLookupHibearchy.class);
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/updateHibearchy/v1").toString();
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Map<String, Object>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                mav.addAllObjects(rmap);
                // The bean returned on success is the one parsed from the request, not a copy
                // reloaded from the service.
                if (PlatformConstant.OpResult.success.toString().equals(rmap.get("flag"))) {
                    mav.addObject("bean", bean);
                }
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 根据ID删除
     *
     * @param request
     * @return
     */
    @RequestMapping("/deleteHibearchy")
    public ModelAndView deleteHibearchy(HttpServletRequest request) throws Exception {
        String id = request.getParameter("id");
        ModelAndView mav = new ModelAndView();
        try {
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/deleteHibearchy/v1").toString();
            // Only the id string is posted; the flag and any other outcome entries come entirely
            // from the service's reply.
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Map<String, Object>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                mav.addAllObjects(rmap);
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 判断是否存在子节点
     *
     * @param request
     * @return
     */
    @RequestMapping("/isHasChirdren")
    public ModelAndView isHasChirdren(HttpServletRequest request) throws Exception {
        String id = request.getParameter("id");
        // Starts as false, so any failure reports the node as having no children.
        boolean isHasChildren = false;
        try {
            String url = new StringBuilder().append(RestClientConfig.getRestHost("syslookup")).append(BASE_REST_URL).append("/isHasChirdren/v1").toString();
            ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Boolean>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                // Auto-unboxing: a "200" reply with a null body throws NullPointerException, which
                // is caught below and leaves false.
                isHasChildren = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        ModelAndView mav = new ModelAndView();
        mav.addObject("isHasChildren", isHasChildren);
        return mav;
    }
}
