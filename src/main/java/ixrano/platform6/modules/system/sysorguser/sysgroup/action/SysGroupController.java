/*
 * Spring MVC controller under /sysgroup that handles user groups, their per-language names and
 * which users belong to each group, mostly by passing each request on to a remote "sysuser" REST
 * service. Each handler reads request parameters (a JSON array in "datas", comma-separated ids,
 * "page"/"rows" paging values), often adds session values, wraps them in a Muti2Bean or Muti3Bean,
 * posts to a URL built from RestClientConfig.getRestHost("sysuser") and checks that retCode is
 * "200". Most ModelAndView handlers catch every exception and report the outcome as "result", the
 * ordinal of OpResult success or failure. The handlers share no state beyond the injected API
 * beans, so they can be called in any order.
 */
package ixrano.platform6.modules.system.sysorguser.sysgroup.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.GrantSysCom;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysGroupTl;
import ixrano.platform6.api.sysuser.dto.SysGroupVo;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/sysgroup")
@GrantSysCom
public class SysGroupController {
    /**
     * Used to log non-200 replies together with the endpoint URL and the remote error description.
     */
    private static final Logger log = LoggerFactory.getLogger(SysGroupController.class);

    //region 注入
    @Autowired
    private SysLanguageAPI sysLanguageAPI;

    /**
     * The only handler that uses this bean is getUserListByCondition, which queries users
     * in-process rather than over REST.
     */
    @Autowired
    private SysUserAPI sysUserAPI;

    @Autowired
    private SysLookupAPI sysLookupAPI;

    //endregion

    //region 基本页面跳转
    @GrantMethod
    @RequestMapping(value = "/sysgroupinfo")
    public ModelAndView toSysMenuManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // Only sets the view name for the group management page, with no model data.
        mav.setViewName("ixrano/platform6/modules/system/sysgroup/sysgroup");
        return mav;
    }
    //endregion

    //region 表单的增删改查
    /**
     * Description: 保存或更新分组信息
     *
     * @param request request对象
     * @return 包含操作结果的ModelAndView
     */
    @RequestMapping(value = "/saveOrUpdateSysGroups")
    public ModelAndView saveOrUpdateSysGroups(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // "datas" must hold a JSON array of SysGroupVo; missing or malformed JSON throws here,
            // and the catch below turns that into a failure result with the parser's message.
            String json = request.getParameter("datas");
            List<SysGroupVo> sysGroupVos = JsonHelper.getInstance().readValue(json, new TypeReference<List<SysGroupVo>>() {
            });
            // Current org id and language code from the session travel with the list, so the
            // remote service receives both in the second slot of the Muti2Bean.
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{ "currentOrgId", "currentLanguageCode"});
            Muti2Bean<List<SysGroupVo>, Map<String, Object>> mb = new Muti2Bean<>(sysGroupVos, sessionParam);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertOrUpdateSysGroupsJSP/v1";

            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            // Any retCode other than the string "200" counts as failure; its errorDesc becomes the
            // exception message, so it ends up in the "error" key below.
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            // The client receives the enum ordinal, a number, and not the constant's name;
            // reordering OpResult would change what this and every other handler sends.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // Only this handler puts the exception text under "error"; the others use a fixed
            // "msg" or nothing.
            mav.addObject("error", e.getMessage());
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        }
        return mav;
    }

    /**
     * Description: 删除分组信息
     *
     * @param request request对象
     * @return 包含操作结果的ModelAndView
     */
    @RequestMapping("/deleteSysGroups")
    public ModelAndView deleteSysGroups(HttpServletRequest request,
                                        @RequestBody String[] ids) {
        ModelAndView mav = new ModelAndView();
        try {
            // The ids array from the JSON request body is posted unchanged, with no session data.
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteSysGroupsByIds/v1";
            ResponseMsg<String[]> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String[]>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // Failure here carries only "result", with no message and no log entry.
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        }

        return mav;
    }
    //endregion

    //region 列表信息

    /**
     * Description: 分页查找分组列表, 用于列表生成
     *
     * @param page
     * @param request
     * @return 包含total和rows的查询结果
     */
    @RequestMapping("/getSysGroupListByPage")
    @ResponseBody
    public Map<String, Object> getSysGroupListByPage(Page<Map<String, Object>> page, HttpServletRequest request) throws Exception {
        // Sized for exactly the two keys the grid expects, "total" and "rows".
        Map<String, Object> result = new HashMap<String, Object>(2);
        String searchName = request.getParameter("searchName");
        String validFlag = request.getParameter("validFlag");

        Map<String, Object> parameter = new HashMap<String, Object>();
        // A filter goes into the map only when it is non-empty, so a blank search box sends no
        // "group_name" key at all instead of an empty match.
        if (searchName != null && !StringHelper.isEmpty(searchName)) {
            parameter.put("group_name", searchName);
        }
        if (validFlag != null && !StringHelper.isEmpty(validFlag)) {
            parameter.put("valid_flag", validFlag);
        }
        // "languageCode" is always added, taken from the session helper, separately from the
        // session map built below.
        parameter.put("languageCode", SessionHelper.getCurrentUserLanguageCode(request));

        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{"currentOrgId", "currentLanguageCode"});

        // The triple is posted in a fixed slot order: page in dto1, filters in dto2, session
        // values in dto3.
        Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Map<String, Object>> mb = new Muti3Bean<>();
        mb.setDto1(page);
        mb.setDto2(parameter);
        mb.setDto3(sessionParam);

        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getListByCondition/v1";

        ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, mb,
                new GenericType<ResponseMsg<Page<Map<String, Object>>>>() {
                });
        // On success the remote page replaces the request page, and its entityCount and entities
        // become "total" and "rows" in the JSON body. Otherwise the RuntimeException reaches the
        // framework, because this handler has no catch.
        if (responseMsg.getRetCode().equals("200")) {
            page = responseMsg.getResponseBody();
            result.put("total", page.getEntityCount());
            result.put("rows", page.getEntities());
            return result;
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }
    /**
     * 根据查询条件，分页查询属于该分组的用户列表。用于分组用户列表生成
     *
     * @param request 显示列表查询条件信息和分页信息
     * @return
     */
    @RequestMapping("/getUerListByConditionAndPage")
    public ModelAndView getUerListByConditionAndPage(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            // A missing or non-numeric "page" or "rows" throws NumberFormatException, which the
            // catch turns into the generic failure message; "page=2&rows=20" gives pageNo 2 and
            // pageSize 20.
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);

            Paging<SysUser> page = new Paging<>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);

            @SuppressWarnings("unchecked")
            Map<String, Object> parameter = new HashMap<String, Object>();
            // Every other parameter with a non-empty value becomes a filter under its own name;
            // "page=1&rows=10&groupId=g1&name=" yields {groupId=g1}.
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")
                        && request.getParameter(key) != null && !"".equals(request.getParameter(key))) {
                    parameter.put(key, request.getParameter(key));
                }
            }

            Muti2Bean<Paging<SysUser>, Map<String, Object>> mb = new Muti2Bean<>();
            mb.setDto1(page);
            mb.setDto2(parameter);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysUserListByGroupIdAndPage/v1";
            ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Paging<SysUser>>>() {
            });
            // A non-200 reply is only logged, and the method then carries on with the locally
            // built page, so the request still reports success.
            if (responseMsg.getRetCode().equals("200")) {
                page = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }

            // Photo and signature are cleared on each user, so those fields are never sent back in
            // the rows.
            List<SysUser> list = page.getResult();
            if (list != null) {
                for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
            }
            // When the total count is zero, "rows" gets a fresh empty list even if the returned
            // list is non-null.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<SysUser>());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }
    //endregion

    //region 分组和用户关系的操作

    /**
     * 分组和用户关联
     *
     * @param request 请求对象
     * @return 返回是否成功
     */
    @RequestMapping("/saveUserGroup")
    public ModelAndView saveUserGroup(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            String groupId = request.getParameter("groupId");
            // A null or blank groupId throws IllegalArgumentException before the JSON is parsed;
            // the catch reports failure with the generic message.
            Assert.hasText(groupId, "参数不正确！");
            List<SysUser> SysUsers = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {
            });
            // The users parsed from "datas" and the target group id are posted together to the
            // insert endpoint.
            Muti2Bean<List<SysUser>, String> mb = new Muti2Bean<>(SysUsers, groupId);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertUserGroup/v1";

            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }


    /**
     * 采用以逗号分隔的id串提交数据，将用户加入分组
     *
     * @param request 请求对象
     * @return 返回是否成功
     */
    @RequestMapping("/saveUserGroupByIDs")
    public ModelAndView saveUserGroupByIDs(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();

        try {
            String idstring = request.getParameter("ids");
            String groupId = request.getParameter("groupId");
            List<String> ids = new ArrayList<String>();
            // String.split keeps empty entries in the middle but drops trailing ones: "a,,b,"
            // gives ["a","","b"]. A missing "ids" parameter throws NullPointerException here,
            // before groupId is checked, and is reported as failure. The list from Arrays.asList
            // is fixed-size.
            ids = Arrays.asList(idstring.split(","));
            Assert.hasText(groupId, "参数不正确！");
            Muti2Bean<List<String>, String> mb = new Muti2Bean<>(ids, groupId);
            // The comma-separated ids are sent as a list of strings rather than as SysUser
            // objects, unlike saveUserGroup.
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertUserGroupByIDs/batch/v1";

            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }


        return mav;
    }

    /**
     * 将该用户列表从当前组中删除。
     *
     * @param request 获取删除用户列表的JSON
     * @return 返回是否成功
     */
    @RequestMapping("/deleteUserGroup")
    public ModelAndView deleteUserGroup(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            String groupId = request.getParameter("groupId");
            // Same checks and payload shape as saveUserGroup; only the endpoint differs, and it
            // removes the listed users from the group.
            Assert.hasText(groupId, "参数不正确！");
            List<SysUser> SysUsers = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {
            });

            Muti2Bean<List<SysUser>, String> mb = new Muti2Bean<>(SysUsers, groupId);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteUserGroupJSP/v1";

            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }

        return mav;
    }
    //endregion

    //region 验证分组的唯一性
    @RequestMapping(value = "/checkGroupNameValid")
    @ResponseBody
    public String checkGroupNameValid(String groupName, HttpServletRequest request) {
        String retValue = null;
        // A null or whitespace-only name returns a message. The caller can treat any non-null
        // return as "invalid" and null as "available".
        if (groupName == null || groupName.trim().length() == 0) {
            retValue = "该字段值不允许为空!";
            return retValue;
        }
        // Only the current language code is taken from the session; the org id is not sent with
        // this lookup.
        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{"currentLanguageCode"});

        SysGroupTl sysGroupTl = null;

        Muti2Bean<String, Map<String, Object>> mb = new Muti2Bean<>(groupName, sessionParam);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysGroupTlByGroupName/v1";

        ResponseMsg<SysGroupTl> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<SysGroupTl>>() {
        });
        if (!responseMsg.getRetCode().equals("200")) {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            return responseMsg.getErrorDesc();
        } else {
            sysGroupTl = responseMsg.getResponseBody();
        }
        // A null body means no group with this name was found, and null is returned. A non-200
        // reply answers the remote error text instead.
        if (null == sysGroupTl) {
            retValue = null;//没有重复。
        } else {
            // The message is the group name wrapped in spaces; e.g. "Admins" gives " Admins 已存在".
            retValue = " " + groupName + " 已存在";// 名称重复
        }
        return retValue;
    }

    //endregion

    /**
     * 根据父节点ID查询分组的多语言信息
     *
     * @param request 请求对象，参数id为父节点ID
     * @return
     */
    @RequestMapping("/getSysGroupTlByParentId")
    public ModelAndView getSysGroupTlByParentId(HttpServletRequest request) {
        Collection<SysGroupTl> list = null;

        String parentId = request.getParameter("id");
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysGroupTlByParentId/v1";
        // The raw "id" parameter is posted as the body; if it is absent, null is posted.
        ResponseMsg<List<SysGroupTl>> responseMsg = RestClient.doPost(url, parentId, new GenericType<ResponseMsg<List<SysGroupTl>>>() {
        });
        // On a non-200 reply the list stays null, so "rows" is put into the model as null and not
        // as an empty list.
        if (!responseMsg.getRetCode().equals("200")) {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        } else {
            list = responseMsg.getResponseBody();
        }

        // No view name is set; only the "rows" model entry is filled.
        ModelAndView mav = new ModelAndView();
        mav.addObject("rows", list);
        return mav;
    }

    /**
     * 删除多语言
     *
     * @param ids
     */
    @RequestMapping("/deleteSysGroupTlAll")
    public void deleteSysGroupTlAll(String ids) {
        // A missing ids value throws IllegalArgumentException before any remote call. There is no
        // catch, so this and the RuntimeException below reach the framework.
        Assert.notNull(ids);

        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteSysGroupTlAll/v1";
        ResponseMsg<List<SysGroupTl>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<List<SysGroupTl>>>() {
        });
        if (!responseMsg.getRetCode().equals("200")) {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    @RequestMapping("/getUniqueNameWithLanguage")
    @ResponseBody
    public String getUniqueNameWithLanguage(Map<String, String> params) {
        String sysLanguageCode = "";
        String pId = "";
        String retValue = "";

        // A null map leaves the language code and parent id as empty strings, and those empty
        // strings are what gets passed to the lookup below.
        if (null != params) {
            sysLanguageCode = params.get("sysLanguageCode");
            pId = params.get("pId");
        }

        // The remote lookup runs only when sysLanguageAPI finds a language for the code; a non-200
        // reply then throws a RuntimeException that is not caught.
        SysLanguage sysLanguage = sysLanguageAPI.getSysLanguageByCode(sysLanguageCode);
        if (sysLanguage != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("sysGroupId", pId);
            map.put("sysLanguageCode", sysLanguageCode);

            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysGroupTlBySysGroupId/v1";
            ResponseMsg<SysGroupTl> responseMsg = RestClient.doPost(url, map, new GenericType<ResponseMsg<SysGroupTl>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
        }
        return retValue;
    }

    @RequestMapping("/toLanguageListView")
    public ModelAndView toLanguageListView(HttpServletRequest request) throws Exception {
        ModelAndView mv = new ModelAndView();
        String groupId = request.getParameter("id");
        // A blank or missing id throws IllegalArgumentException out of the handler, since this
        // method has no catch.
        Assert.hasText(groupId, "参数不正确！");
        Collection<SysLanguage> sysLanguageCollection = sysLanguageAPI.getAllSysLanguages();
        // The same language collection is exposed under two model keys, "allLanguageList" and
        // "languageStr", for the page to use.
        mv.addObject("allLanguageList", sysLanguageCollection);//指定一个对象来保存数据
        mv.addObject("languageStr", sysLanguageCollection);//指定一个对象来保存数据
        mv.addObject("groupId", groupId);//指定一个对象来保存数据
        mv.setViewName("avicit/platform6/modules/system/sysgroup/sysgroupTl");
        return mv;
    }

    @RequestMapping("/deleteSysGroupTl")
    public ModelAndView deleteSysGroupTl(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // ids is posted unparsed as a single string. A non-200 reply is reported as failure.
            String ids = request.getParameter("ids");

            // The ids are not split here; whatever the remote endpoint does with the string
            // decides which rows are affected.
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/updateSysGroupTl/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }

            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            // Any failure, remote or local, is reported with this fixed text, and the remote
            // errorDesc is not passed on.
            mav.addObject("msg", "删除失败");
        }
        return mav;
    }

    //region 分组增加人员，用户列表的分页查询操作

    /**
     * 根据查询条件，返回用户列表。用于分组增加页面用户列表的显示
     *
     * @param request 显示列表查询条件信息和分页信息
     * @return
     */
    @RequestMapping("/getUserListByCondition")
    public ModelAndView getUserListByCondition(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);

            Paging<SysUser> page = new Paging<>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);

            // Filters are gathered exactly as in getUerListByConditionAndPage: all non-empty
            // parameters except page and rows.
            Map<String, Object> parameter = new HashMap<String, Object>();
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")
                        && request.getParameter(key) != null && !"".equals(request.getParameter(key))) {
                    parameter.put(key, request.getParameter(key));
                }
            }
            SessionParam.makeSessionParam(request, new String[]{"systemDefaultLanguageCode", "currentLanguageCode"});

            // Queries in-process through sysUserAPI rather than over REST, so there is no retCode
            // to check; any exception thrown is caught below.
            page = sysUserAPI.getPageList(page, parameter);  //获取用户信息列表分页

            List<SysUser> list = page.getResult();
            if (list != null) {
                for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
            }
            // Same reply shape as the group member list: total and rows when the count is
            // positive, otherwise 0 and an empty list.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<SysUser>());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    /**
     * 查询不属于分组的用户，用于增加分组用户列表的生成
     *
     * @param exclude_groupId 要排除的分组的ID
     * @param request         查询条件的JSON
     * @return 查询结果
     */
    @RequestMapping("/getUserListByPage/{exclude_groupId}")
    public ModelAndView getUserListByPage(HttpServletRequest request,
                                          @PathVariable("exclude_groupId") String exclude_groupId) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);

            Paging<SysUser> page = new Paging<>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);

            @SuppressWarnings("unchecked")
            Map<String, Object> parameter = new HashMap<String, Object>();
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")
                        && null != request.getParameter(key) && !"".equals(request.getParameter(key))) {
                    parameter.put(key, request.getParameter(key));
                }
            }

            // The third slot is typed Void and is never set, so only the page and the filters are
            // sent.
            Muti3Bean<Paging<SysUser>, Map<String, Object>, Void> mutiBean = new Muti3Bean<Paging<SysUser>, Map<String, Object>, Void>();
            mutiBean.setDto1(page);
            mutiBean.setDto2(parameter);

            String url = "";
            // The excluded group id is placed in the URL path itself; "g1" gives
            // ".../getSysUserListExcludeGroupId/g1/v1".
            url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysUserListExcludeGroupId/"
                    + exclude_groupId + "/v1";
            ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, mutiBean, new GenericType<ResponseMsg<Paging<SysUser>>>() {
            });
            // The body is used without checking retCode; a null body makes the next line throw,
            // which the catch reports as failure.
            page = responseMsg.getResponseBody();

            // Unlike the other user lists, photo and sign are not cleared here, so they are
            // returned as the remote service sent them.
            List<SysUser> list = page.getResult();
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<SysUser>());
            }

            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // This is the only handler that prints the stack trace (to standard error) before
            // reporting failure.
            e.printStackTrace();
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }
    //endregion
}
