/*
 * Drives the user-relation screen: opening it with the relation-type list, paging relation
 * records, changing their valid flag, deleting them and saving edits. Each data handler reads
 * plain request parameters, wraps them in a Muti bean and posts them to a SysUserRelation endpoint
 * on the sysuser REST host. Most handlers report the outcome in the model as an OpResult ordinal
 * plus a fixed message on failure. The save handler instead answers with an IxranoResponseBody
 * that carries the error text. Lookup lists come from the injected SysLookupAPI, not from a REST
 * URL built here.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysuser.dto.SysUserRelationVo;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * <p>类别:人员关系控制类
 */
@Controller
@RequestMapping("/sysUserRelationController")
public class SysUserRelationController {
    
    /**
     * Used by toSysOrgList and getComboData to fetch lookup values for RestClientConfig.systemid
     * in the language given by the P_L_CODE cookie.
     */
    @Autowired
    private SysLookupAPI upLoader;
    
    /**
     * The P_L_CODE cookie picks the language of the relation-type labels, with zh_CN when the
     * cookie is absent. The list reaches the view as a JSON string under relationCombo, not as
     * objects.
     */
    @RequestMapping("/toUserRelation")
    public ModelAndView toSysOrgList(HttpServletRequest request,
                                     HttpServletResponse reponse,
                                     @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/modules/system/sysuserrelation/userrelation"));
        //人员关系类型
        Collection<SysLookupSimpleVo> relationCombo = upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYS_USER_RELATION_TYPE", RestClientConfig.systemid, langcode);
        mav.addObject("relationCombo", JsonHelper.getInstance().writeValueAsString(relationCombo));
        return mav;
    }
    
    /**
     * 获取人员关系列表（未分页，暂弃用）
     * @return
     * @throws Exception
     */
    @Deprecated
    @RequestMapping("/getAllSysUserRelationVo")
    public ModelAndView getAllSysUserRelationVo() throws Exception {
    	// Fetches every relation by GET with no paging, so total is just the size of the returned
    	// collection.
    	String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserRelation/getAllSysUserRelationVo/v1";
		Collection<SysUserRelationVo> result = RestClient.doGet(url, new GenericType<ResponseMsg<Collection<SysUserRelationVo>>>() {}).getResponseBody();
        ModelAndView mav = new ModelAndView();
        mav.addObject("total", result.size());
        mav.addObject("rows", result.toArray());
        mav.setView(null); // 页面视图置空
        return mav;
    }
    
    /**
     * 获取人员关系列表（分页）
     * @return
     */
    @RequestMapping("/getSysUserRelationVo")
    public ModelAndView getSysUserRelationVo(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // page and rows must both be numbers. If either is missing or not numeric,
            // Integer.parseInt throws and the catch reports failure. page=2 with rows=20 asks for
            // the second page of 20 records.
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUserRelationVo> voPage = new Paging<>();
            voPage.setPageNo(pageNo);
            voPage.setPageSize(pageSize);
            // An empty order string is sent, so this handler asks for no particular sort.
            voPage.setOrder("");
            // Each filter below is added only when it is present and not empty. So a blank user1Id
            // means no filter on that user, not a match on a blank value.
            Map<String, Object> parameter = new HashMap<>();
            String user1Id = request.getParameter("user1Id");
            if(user1Id != null && !StringHelper.isEmpty(user1Id)) {
                parameter.put("user1Id", user1Id);
            }
            String user2Id = request.getParameter("user2Id");
            if(user2Id != null && !StringHelper.isEmpty(user2Id)) {
                parameter.put("user2Id", user2Id);
            }
            String relation = request.getParameter("relation");
            if(relation != null && !StringHelper.isEmpty(relation)) {
                parameter.put("relation", relation);
            }
            // dto3 and dto4 are sent as empty strings, and dto5 carries the current organisation
            // identity from the session.
            Muti5Bean<Paging<SysUserRelationVo>, Map<String, Object>, String, String, String> arg = new Muti5Bean<>();
            arg.setDto1(voPage);
            arg.setDto2(parameter);
            arg.setDto3("");
            arg.setDto4("");
            arg.setDto5(SessionHelper.getCurrentOrgIdentity());
    		// REST服务调用：
    		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserRelation/getAllSysUserRelationVoByPage/v1";
    		ResponseMsg<Paging<SysUserRelationVo>> msg = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Paging<SysUserRelationVo>>>() {});
            // If the reply has no body, the calls below throw NullPointerException, which the
            // catch reports as failure.
            Paging<SysUserRelationVo> paging = msg.getResponseBody();
            mav.addObject("total", paging.getTotalCount());
            mav.addObject("rows", paging.getResult().toArray());
            // result holds the position of the OpResult constant rather than its name, so
            // reordering that enum changes the number the page receives.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // Every exception, whether from parsing, the REST call or a null body, yields the same
            // fixed message; the exception itself is neither logged nor returned.
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }
    
    /**
     * 修改人员关系有效标志(拖动)
     * @return
     * @throws Exception
     */
    @RequestMapping("/changeValidFlag")
    public ModelAndView changeValidFlag(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // ids and flag are forwarded as raw strings with no parsing or checks, in that order,
            // as the two slots of the Muti2Bean.
            String ids = request.getParameter("ids");
            String flag = request.getParameter("flag");
            Muti2Bean<String, String> bean = new Muti2Bean<>(ids, flag);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserRelation/changeValidFlag/v1";
            // A non-200 reply is reported as failure, like a call that throws.
            ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {});
            if (!responseMsg.getRetCode().equals("200")) {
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
     * 删除人员关系
     * @return
     * @throws Exception
     */
    @RequestMapping("/deleteUserRelation")
    public ModelAndView deleteUserRelation(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // ids is sent unchanged as the single slot of a Muti1Bean.
            String ids = request.getParameter("ids");
            Muti1Bean<String> bean = new Muti1Bean<>(ids);
    		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserRelation/deleteUserRelation/v1";
    		// As with changeValidFlag, a non-200 reply is reported as failure.
    		ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {});
    		if (!responseMsg.getRetCode().equals("200")) {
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
     * 保存或更新人员关系
     * @param request
     * @return
     */
    @RequestMapping("/saveOrUpdateSysUserRelation")
    @ResponseBody
    public IxranoResponseBody saveOrUpdateSysUserRelation(HttpServletRequest request) {
        try {
            String datas = request.getParameter("datas");
            // datas must be a JSON array of relation objects. A value that cannot be parsed makes
            // readValue throw, and the catch returns failure with the exception's message.
            SysUserRelationVo[] SysUserRelationVoArray = JsonHelper.getInstance().readValue(datas, SysUserRelationVo[].class);
            // Arrays.asList wraps the parsed array in a fixed-size list, and that list is what the
            // service receives as dto1.
            List<SysUserRelationVo> sysUserRelationVos = Arrays.asList(SysUserRelationVoArray);
            Map<String, Object> sessionParam = new HashMap<>();
            // Here the organisation identity is read through the request, while
            // getSysUserRelationVo calls the form of SessionHelper.getCurrentOrgIdentity that
            // takes no argument.
            sessionParam.put("currentOrgId", SessionHelper.getCurrentOrgIdentity(request));
            Muti2Bean<List<SysUserRelationVo>, Map<String, Object>> bean = new Muti2Bean<>();
            bean.setDto1(sysUserRelationVos);
            bean.setDto2(sessionParam);
    		String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserRelation/insertOrUpdateSysUserRelationJSP/v1";
    		ResponseMsg<Void> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {});
    		// Unlike the handlers that return ModelAndView, this one passes the service's own
    		// error description back on a non-200 reply.
    		if(responseMsg.getRetCode().equals("200")) {
    			return new IxranoResponseBody(PlatformConstant.OpResult.success);
    		}else {
    			return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
    		}
        } catch (Exception e) {
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
        }
    }
    
    /**
     * 加载下拉框(暂时弃用)
     * @param request
     * @param langcode
     * @return
     */
    @RequestMapping("/getComboData")
    @Deprecated
    public ModelAndView getComboData(HttpServletRequest request,
                                     @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView();
        // lookupType comes straight from the request, so this handler returns whatever lookup type
        // is named, not only relation types, under the model key lookup.
        String lookupType = request.getParameter("lookupType");
        Collection<SysLookupSimpleVo> lookupList = upLoader.getLookUpListByTypeByAppIdWithLg(lookupType, RestClientConfig.systemid, langcode);
        mav.addObject("lookup", lookupList);
        return mav;
    }
    
}
