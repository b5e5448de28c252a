/*
 * Serves the admin pages and AJAX endpoints for maintaining lookup types, the lookup codes under
 * each type, and the per-language names of both. Nearly every handler builds a URL from
 * RestClientConfig.getRestHost("syslookup"), calls it through RestClient, and treats any retCode
 * other than "200" as failure. Page handlers store follow-up URLs in request attributes that carry
 * timestamp, app id and language as path segments, so later requests receive them back as path
 * variables. Read handlers either throw or put results under "rows". Write and delete handlers
 * catch errors and answer with a "flag" of success or failure, plus "error" on failure. Dropdown
 * values come from the injected SysLookupAPI.
 */
package ixrano.platform6.modules.system.syslookup.action;

import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookup;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.dto.SysLookupTl;
import ixrano.platform6.api.syslookup.dto.SysLookupType;
import ixrano.platform6.api.syslookup.dto.SysLookupTypeTl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 代码类型维护
 */
@Controller
@RequestMapping("/syslookuptype")
public class SysLookupTypeController {
    private static Logger log = LoggerFactory.getLogger(SysLookupTypeController.class);
    /**
     * Lookup API used for value lists read by type, app id and language, such as
     * PLATFORM_VALID_FLAG. Every create, update and delete goes through RestClient instead.
     */
    @Autowired
    private SysLookupAPI upLoader;

    @Autowired
    private SysLanguageAPI sysLanguageAPI;


    /**
     * 前端需要的值:langcode,appId,时间戳
     *
     * @param request
     * @param reponse
     * @return
     */
    @RequestMapping("/sysLookupTypeInfo")
    public ModelAndView toSysLookupTypeMag(HttpServletRequest request,
                                           HttpServletResponse reponse,
                                           @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {

        // Entry page for lookup type maintenance. It publishes the two base URLs that the page's
        // later requests extend.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/syslookuptype/syslookupType");
        // The current time becomes the {timestamp} segment of every derived URL. The handlers
        // below only take it back to build further URLs and never read its value.
        long timestamp = System.currentTimeMillis();
        //应用id
        String appId = RestClientConfig.systemid;

        //递增URL,用来发送请求
        request.setAttribute("url", "platform/syslookuptype/" + timestamp + "/" + appId + "/" + langcode);
        //向前端传递数据
        request.setAttribute("subUrl", "platform/syslookuptype/" + timestamp + "/" + appId + "/" + langcode + "/allSysLookup");
        // Options for the valid-flag selector, read for this application's id and the cookie
        // language. The cookie P_L_CODE falls back to zh_CN when absent.
        request.setAttribute("validFlag", upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", appId, langcode));

        return mav;
    }

    /**
     * 进入新增及编辑页面
     *
     * @param type    动作
     * @param id      当前节点(用来判断是新增还是编辑)
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/{timestamp}/{appid}/{language}/operation/{type}/{id}")
    public ModelAndView toNewOrEditPage(@PathVariable String type, @PathVariable String id,
                                        @PathVariable("language") String language, @PathVariable("appid") String appid,
                                        @PathVariable("timestamp") String timestamp,
                                        HttpServletRequest request) throws Exception {
        // The same add/edit view serves both modes. Its dropdown options are loaded here from the
        // app id and language in the path.
        ModelAndView mav = new ModelAndView();

        request.setAttribute("validFlag",
                upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", appid, language));
        request.setAttribute("usageModifier",
                upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", appid, language));

        // The front end sends the literal text "null" as the id for a new record. Any other value
        // means edit, and the record is fetched in the requested language.
        if (!"null".equals(id)) {
            String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupTypeByIdAndLanguage/" + id + "/" + language + "/v1";
            ResponseMsg<SysLookupType> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<SysLookupType>>() {
            });

            // A failed fetch is logged and rethrown, so the edit page is never rendered without
            // its record.
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            request.setAttribute("syslookupType", responseMsg.getResponseBody());
        }

        //保存时所需的url
        request.setAttribute("url", "platform/syslookuptype/" + timestamp + "/" + appid + "/" + language + "/operation/saveSysLookupType/" + id);
        // type is spliced into the view path, so any value containing a slash, a backslash or ".."
        // is rejected with IllegalArgumentException before the name is built.
        if (type.contains("/") || type.contains("\\") || type.contains("..")) {
            throw new IllegalArgumentException("invalid view type: " + type);
        }
        // The view name is type followed by "SyslookupType". For example, type "edit" gives
        // ".../syslookuptype/editSyslookupType", which is then resolved through
        // ComUtil.getExtView.
        mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/syslookuptype/" + type + "SyslookupType"));
        return mav;
    }

    /**
     * 进入选择语言页面
     *
     * @param type
     * @param pid
     * @param request
     * @return
     */
    @RequestMapping("/{timestamp}/{appid}/{language}/chooseLanguage/{type}/{pid}")
    public ModelAndView toChooseLanguage(@PathVariable String type, @PathVariable String pid,
                                         @PathVariable("language") String language, @PathVariable("appid") String appid,
                                         @PathVariable("timestamp") String timestamp,
                                         HttpServletRequest request) {
        // Opens the language chooser for either a lookup type or a lookup code. The URL set here
        // points at the matching .../{pid}/allData, /save and /delete handlers below.
        ModelAndView mav = new ModelAndView();
        // Type "1" selects a lookup type, whose translated field is lookupTypeName. Type "2"
        // selects a lookup code, whose field is lookupName. Any other value sets no attributes but
        // still returns the chooser view.
        if ("1".equals(type)) {//代码类型
            request.setAttribute("url", "platform/syslookuptype/syslookuptypetl/" + pid);
            request.setAttribute("name", "lookupTypeName");
            request.setAttribute("display", "系统代码类型名称");
            request.setAttribute("type", type);
            request.setAttribute("flag", true);//标记当前操作是代码类型还是代码
        } else if ("2".equals(type)) {//代码
            request.setAttribute("url", "platform/syslookuptype/syslookuptl/" + pid);
            request.setAttribute("name", "lookupName");
            request.setAttribute("display", "系统代码名称");
            request.setAttribute("type", type);
            request.setAttribute("flag", false);//设置值表明操作对象
        }
        mav.setViewName("avicit/platform6/modules/system/syslookuptype/chooseLanguage");
        return mav;
    }


    /**
     * 获取所有代码类型
     *
     * @param page
     * @param request
     * @return
     */
    @RequestMapping("/{timestamp}/{appid}/{language}/allSysLookupType")
    public ModelAndView getSysLookupType(Page<Map<String, Object>> page, HttpServletRequest request,
                                         @PathVariable("language") String language, @PathVariable("appid") String appid,
                                         @PathVariable("timestamp") String timestamp){
        ModelAndView mav = new ModelAndView();
        // Grid filters arrive as one JSON object in the "param" request parameter, which defaults
        // to an empty string.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        Map<String, Object> paramMap = null;
        // With no filter JSON, paramMap stays null and is sent as null in the second slot of the
        // bean.
        if (json == null || "".equals(json)) {
        } else {
            paramMap = JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {
            });
            // The lookup-type LIKE filter is upper-cased before sending. For example,
            // {"filter-LIKE-LOOKUP_TYPE":"sys_"} becomes "SYS_". Other filter entries pass through
            // unchanged.
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                if (entry.getKey().equals("filter-LIKE-LOOKUP_TYPE")) {
                    entry.setValue(entry.getValue().toString().toUpperCase());
                }
            }
        }

        try {
            // Language and app id from the path travel in a separate map, the third slot of the
            // request bean.
            Map<String,Object> sessionmap = new HashMap<String,Object>();
            sessionmap.put("language",language);
            sessionmap.put("appid",appid);

            // A single POST body bundles the paging request (dto1), the filters (dto2) and the
            // language/app context (dto3).
            Muti3Bean<Page<Map<String, Object>>, Map<String, Object>,Map<String, Object> > parameterbean = new Muti3Bean<Page<Map<String, Object>>, Map<String, Object>,Map<String, Object> >();
            parameterbean.setDto1(page);
            parameterbean.setDto2(paramMap);
            parameterbean.setDto3(sessionmap);

            String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupTypeByPage/v1";
            ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<Page<Map<String, Object>>>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            // The page sent in is replaced by the page returned by the remote service. Only the
            // returned page's count and entities reach the response.
            page = responseMsg.getResponseBody();

        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            return mav;
        }

        // total is the full match count from the service, and rows holds only the entities of the
        // requested page.
        mav.addObject("total",page.getEntityCount());
        mav.addObject("rows",page.getEntities());
        // The view is cleared, leaving only the total and rows model entries in the returned
        // ModelAndView.
        mav.setView(null);
        log.debug("成功获取SysLookupType分页数据");
        return mav;
    }


    /**
     * 获取所有SysLookup
     *
     * @return
     */
    @RequestMapping("/{timestamp}/{appid}/{language}/allSysLookup/{pid}")
    public ModelAndView getSysLookup(@PathVariable("language") String language,
                                     @PathVariable("pid") String pid,
                                     @PathVariable("timestamp") String timestamp) throws Exception {
        ModelAndView mav = new ModelAndView();
        // Lists the lookup codes whose parent is the type id pid, named in the path language.
        // Unlike the save handlers, a failure here is thrown rather than reported as a flag.
        List<Map<String, Object>> result = new ArrayList<>();
        String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupByParentIdForEasyUi/" + pid + "/" + language + "/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
        if (responseMsg.getRetCode().equals("200")) {
            result = responseMsg.getResponseBody();
            mav.addObject("rows", result);
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new Exception(responseMsg.getErrorDesc());
        }

        return mav;
    }

    /**
     * 获取代码类型多语言
     *
     * @return
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/allData")
    public ModelAndView getSysLookupTypeTl(@PathVariable("pid") String pid) throws Exception {
        ModelAndView mav = new ModelAndView();
        // Loads every language row stored for one lookup type's name, keyed by the type id in pid.
        // A non-200 reply is thrown.
        String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupTypeTlByTypeIdForE/" + pid + "/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
        if (responseMsg.getRetCode().equals("200")) {
            mav.addObject("rows", responseMsg.getResponseBody());
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new Exception(responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 获取代码多语言
     *
     * @return
     */
    @RequestMapping("/syslookuptl/{pid}/allData")
    public ModelAndView getSysLookupTl(@PathVariable("pid") String pid) throws Exception {
        ModelAndView mav = new ModelAndView();
        // Same pattern as the type translations, but for the names of a lookup code. pid is passed
        // as the id in the remote path.
        String url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysLookup/getSysLookupTlByTypeIdForE/" + pid + "/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
        if (responseMsg.getRetCode().equals("200")) {
            mav.addObject("rows", responseMsg.getResponseBody());
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new Exception(responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 保存代码类型或更新代码类型
     *
     * @param sysLookupType
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{appid}/{language}/operation/saveSysLookupType/{id}", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookupType(@PathVariable String id, @PathVariable("language") String language,
                                            @PathVariable("appid") String appid, @PathVariable("timestamp") String timestamp,
                                            @RequestBody SysLookupType sysLookupType, HttpServletRequest request) {
        // Insert or update of one lookup type, posted as JSON in the body. The result is reported
        // through the flag entry instead of an exception.
        ModelAndView mav = new ModelAndView();
        // The app id from the path replaces whatever sysLookupType carried in the body, so saves
        // are always scoped to the URL's application.
        sysLookupType.setSysApplicationId(appid);

        try {
            // The id "null" comes from the URL built on the edit page when no record was loaded,
            // and selects an insert. Any other value is an update.
            if ("null".equals(id)) {
                String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insetSysLookupType/"+language+"/"+appid+"/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, sysLookupType, new GenericType<ResponseMsg<String>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            } else {
                // For updates, the id from the path is written into the body, overriding any id
                // the client sent.
                sysLookupType.setId(id);
                String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/updateSysLookupType/"+language+"/"+appid+"/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, sysLookupType, new GenericType<ResponseMsg<String>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }

            }

            // Reached only when the insert or update returned "200". Both branches share this
            // success result.
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);

        }

        return mav;
    }

    /**
     * 保存或更新系统代码
     *
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{appid}/{language}/operation/saveSysLookup/{pid}", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookup(@PathVariable String pid,
                                        @PathVariable("language") String language,
                                        @PathVariable("appid") String appid,
                                        @PathVariable("timestamp") String timestamp,
                                        HttpServletRequest request) {
        // Bulk insert or update of the lookup codes under the type pid, read from the form
        // parameter "datas" as a JSON array of row objects.
        ModelAndView mav = new ModelAndView();
        //当前表单的值JackJson数组
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        // With no "datas" parameter, the request fails at once with a failure flag and no error
        // message.
        if (datas == "") {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }

        try {
            List<Map<String, Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookup> list = new ArrayList<>();
            for (Map<String, Object> map : listMap) {
                SysLookup sysLookup = new SysLookup();
                // validFlag is turned into its string form before mapping. A row without validFlag
                // throws NullPointerException here, and the catch reports it as a failure.
                map.put("validFlag", map.get("validFlag").toString());
                // Each row's map entries are copied onto a new SysLookup, so JSON keys have to
                // match the SysLookup field names.
                PojoUtil.Map2Pojo(map, sysLookup);
                list.add(sysLookup);
            }

            // All rows go in one call, scoped by the parent type id and the path language.
            // Splitting rows into insert and update is left to the remote service.
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookup/"+pid+"/"+language+"/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, list, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }

        return mav;
    }


    /**
     * 保存或更新代码类型多语言
     *
     * @return
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/save", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookupTypeTl(@PathVariable String pid, HttpServletRequest request) {
        // Saves the per-language names of the lookup type pid from the "datas" JSON array. It uses
        // the same empty check and flag reporting as the code save above.
        ModelAndView mav = new ModelAndView();
        //当前表单的值JackJson数组
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if (datas == "") {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String, Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookupTypeTl> list = new ArrayList<>();
            for (Map<String, Object> map : listMap) {
                SysLookupTypeTl sysLookupTypeTl = new SysLookupTypeTl();
                // No field conversion is done before mapping, unlike the lookup code save, which
                // turns validFlag into a string.
                PojoUtil.Map2Pojo(map, sysLookupTypeTl);
                list.add(sysLookupTypeTl);
            }

            // The whole list is posted in one request under the type id pid.
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookupTypeTl/"+pid+"/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, list, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }

            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }

        return mav;
    }


    /**
     * 保存或更新系统代码多语言
     *
     * @return
     */
    @RequestMapping(value = "/syslookuptl/{pid}/save", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookupTl(@PathVariable String pid, HttpServletRequest request) {
        // Saves the per-language names of the lookup code pid from the "datas" JSON array.
        // Failures are logged at debug level only, and no stack trace is printed.
        ModelAndView mav = new ModelAndView();
        //当前表单的值JackJson数组
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if (datas == "") {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String, Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookupTl> list = new ArrayList<>();
            for (Map<String, Object> map : listMap) {
                SysLookupTl sysLookupTl = new SysLookupTl();
                PojoUtil.Map2Pojo(map, sysLookupTl);
                list.add(sysLookupTl);
            }

            // A single POST carries every translation row for the code pid.
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookupTl/"+pid+"/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, list, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 删除代码类型多语言
     *
     * @return
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/delete", method = RequestMethod.POST)
    public ModelAndView deleteSysLookupTypeTl(@RequestBody String[] ids, HttpServletRequest request) {
        // Deletes lookup type translation rows by their own ids from the JSON body. The {pid} in
        // the path is matched by the mapping but not read.
        ModelAndView mav = new ModelAndView();
        try {
            // All ids are sent in one request. This failure path logs nothing at error level, so
            // the failure is seen only in the returned flag and error.
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTypeTlByIds/v1";
            ResponseMsg<String[]> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String[]>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }


    /**
     * 删除系统代码多语言
     *
     * @return
     */
    @RequestMapping(value = "/syslookuptl/{pid}/delete", method = RequestMethod.POST)
    public ModelAndView deleteSysLookupTl(@RequestBody String[] ids, HttpServletRequest request) {
        // Deletes lookup code translation rows by id in one remote call. It reports through flag
        // and error like the other deletes.
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTlByIds/v1";
            ResponseMsg<Void> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Void>>(){});
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }


    /**
     * 删除代码类型
     *
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/lookuptype/delete", method = RequestMethod.POST)
    public ModelAndView deleteSysLookuptype(@RequestBody String[] ids, HttpServletRequest request) {
        // Deletes lookup types one id at a time, each in its own remote call with a single-element
        // array.
        ModelAndView mav = new ModelAndView();
        try {
            // The first non-200 reply stops the loop. Types deleted by earlier iterations stay
            // deleted, and the response reports failure. An empty ids array makes no call and
            // returns a model with no flag.
            for (String id : ids) {
                String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTypeByIds/v1";
                ResponseMsg<Void> responseMsg = RestClient.doPost(url, new String[]{id}, new GenericType<ResponseMsg<Void>>(){});
                if (!responseMsg.getRetCode().equals("200")) {
                    throw new Exception(responseMsg.getErrorDesc());
                }
                // Written again on every successful iteration. The last write stands when the loop
                // completes.
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }


    /**
     * 删除系统代码
     *
     * @return
     */
    @RequestMapping(value = "/operation/lookup/delete", method = RequestMethod.POST)
    public ModelAndView deleteSysLookup(@RequestBody String[] ids, HttpServletRequest request) {
        // Deletes lookup codes in one remote call with the whole ids array.
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupByIds/v1";
            ResponseMsg<String[]> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String[]>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 获取代码
     *
     * @param value
     * @param langcode
     * @return
     */

    @RequestMapping(value = "/getLookUpCode/{value}", method = RequestMethod.GET)
    public ResponseEntity<Collection<SysLookupSimpleVo>> getLookUpByCode(@PathVariable("value") String value,
                                                                         @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // Returns the lookup list for the type code value as the HTTP body with status 200, using
        // this application's system id and the cookie language.
        Collection<SysLookupSimpleVo> result = new ArrayList<>();
        result = upLoader.getLookUpListByTypeByAppIdWithLg(value, RestClientConfig.systemid, langcode);
        // An empty header map. The response carries no extra headers.
        MultiValueMap header = new LinkedMultiValueMap();
        return new ResponseEntity<>(result, header, HttpStatus.OK);
    }

    @RequestMapping(value = "/getLookUpCode/{value}/{isnull}",  method=RequestMethod.GET)
    public ResponseEntity<Collection<SysLookupSimpleVo>> getLookUpByCodeContantNull(@PathVariable("value") String value, @PathVariable("isnull") int isnull,
                                                                                    @CookieValue(value= "P_L_CODE",defaultValue="zh_CN") String langcode){
        // Variant of the lookup-list endpoint with a numeric isnull switch in the path. A
        // non-numeric segment fails binding before this body runs.
        Collection<SysLookupSimpleVo> result = new ArrayList<>();
        result = upLoader.getLookUpListByTypeByAppIdWithLg(value,RestClientConfig.systemid,langcode);
        // Only isnull equal to 1 passes the list through upLoader.enhanceLookupcode. Any other
        // number returns the list as fetched.
        if(isnull == 1)
        {
            result = upLoader.enhanceLookupcode(result);
        }
        MultiValueMap header = new LinkedMultiValueMap();
        return new ResponseEntity<>(result, header, HttpStatus.OK);
    }

    /**
     * 获取代码或代码类型所有支持语言
     * @param id
     * @param type
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "{type}/{id}/getAllLanguage", method = RequestMethod.GET)
    public ModelAndView getAllLanguage(@PathVariable("id") String id, @PathVariable("type") String type) throws Exception {
        // Lists the languages recorded for one lookup type or lookup code by id, returned under
        // "rows".
        ModelAndView mv = new ModelAndView();
        Collection<Map<String, String>> result = null;
        // The path segment "syslookuptypetl" selects lookup types. Any other type value, including
        // "syslookuptl", is treated as a lookup code id.
        if (type.equals("syslookuptypetl")) {
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getAllLookupTypeLanguageById/"+id+"/v1";
            ResponseMsg<Collection<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<Collection<Map<String, String>>>>() {
            });
            // A non-200 reply is thrown without logging, so the error surfaces only through the
            // caller's exception handling.
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            result = responseMsg.getResponseBody();
            mv.addObject("rows", result);
        } else {
            // Same request shape as the type branch, against the lookup-code language endpoint.
            String url = RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getAllLookupLanguageById/"+id+"/v1";
            ResponseMsg<Collection<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<Collection<Map<String, String>>>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            result = responseMsg.getResponseBody();
            mv.addObject("rows", result);
        }

        return mv;

    }

}
