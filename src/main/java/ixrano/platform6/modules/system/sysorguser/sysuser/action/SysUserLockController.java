/*
 * Serves the page and the data for a user's lock log. Both handlers first turn the request's user
 * id into that user's number by posting the id to the getUser endpoint on the sysuser REST host.
 * The page handler passes that number, the id and a base url to the queryUserLockLog view. The
 * data handler adds the number and the session's application id to the page's JSON filters. It
 * then posts them with the paging request to the getData endpoint and puts total and rows in the
 * model.
 */
package ixrano.platform6.modules.system.sysorguser.sysuser.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserLockLog;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.springframework.web.servlet.ModelAndView;

/**
 * Every mapping sits under /sysuser, so the handlers answer at /sysuser/toUserLockJsp and
 * /sysuser/{id}/getUserLockLog.
 */
@Controller
@RequestMapping("/sysuser")
public class SysUserLockController {

    /**
     * Written to only where the getData call returns a code other than 200, recording the URL and
     * the error description.
     */
    private static Logger log = LoggerFactory.getLogger(SysUserLockController.class);

    // 后台service对象
    @Autowired
    private SysUserAPI sysUserAPI;

    /**
     * An id that is absent or empty skips the lookup and leaves username as an empty string. A
     * lookup whose code is not 200 does the same, so the page still opens, with a blank username.
     */
    @RequestMapping("/toUserLockJsp")
    public ModelAndView toUserLockJsp(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        String id = request.getParameter("id");
        String username = "";
        if(id!=null && !"".equals(id)) {
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
            ResponseMsg<SysUser> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysUser>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                // The user's number from getNo, not the id, is what this controller treats as the
                // username.
                username = responseMsg.getResponseBody().getNo();
            }
        }

        mav.setViewName("avicit/platform6/modules/system/sysuser/queryUserLockLog");
        mav.addObject("url", "platform/sysuser/");
        mav.addObject("username", username);
        mav.addObject("id", id);
        return mav;
    }

    /**
     * The id comes from the path, so POST /sysuser/abc/getUserLockLog gives id abc, while Spring
     * binds pageParameter from the request's parameters.
     */
    @RequestMapping(value = "{id}/getUserLockLog",method = RequestMethod.POST)
    public ModelAndView getUserListByCondition(PageParameter pageParameter, HttpServletRequest request, @PathVariable("id") String id){
        QueryReqBean<SysUserLockLog> queryReqBean = new QueryReqBean<>();
        queryReqBean.setPageParameter(pageParameter);
        ModelAndView mav = new ModelAndView();
        // 获取查询参数
        String   json  = ServletRequestUtils.getStringParameter(request,"param","");
        String username = "";
        Map<String,Object> paramMap = new HashMap();
        // param holds a JSON object of filters; when it is missing, getStringParameter returns its
        // empty default and paramMap stays empty.
        if(json!=null&&!"".equals(json)){
            paramMap= JsonHelper.getInstance().readValue(json, new TypeReference<Map<String,Object>>(){});
        }
        if(id!=null && !"".equals(id)) {
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
            ResponseMsg<SysUser> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysUser>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                username = responseMsg.getResponseBody().getNo();
            }
        }
        // These puts run after the JSON is parsed, so they replace any appId or username the page
        // sent: param {"username":"x"} with an empty id ends with username "" in the map.
        paramMap.put("appId", SessionHelper.getApplicationId());
        paramMap.put("username", username);
        Muti2Bean<Map<String,Object>, QueryReqBean<SysUserLockLog>> mutiBean = new Muti2Bean<>();
        mutiBean.setDto1(paramMap);
        mutiBean.setDto2(queryReqBean);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/sysuserlocklog/getData/v1";
        ResponseMsg<QueryRespBean<SysUserLockLog>> responseMsg = RestClient.doPost(url, mutiBean, new GenericType<ResponseMsg<QueryRespBean<SysUserLockLog>>>() {});
        if(responseMsg.getRetCode().equals("200")){
            QueryRespBean<SysUserLockLog> result = responseMsg.getResponseBody();
            // An empty page is reported as total 0 with a new empty list instead of the reply's
            // own page count.
            if (result.getResult().size() > 0) {
                mav.addObject("total", result.getPageParameter().getTotalCount());
                mav.addObject("rows", result.getResult());
            }else{
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<SysUserLockLog>());
            }
        }else{
            // On a non-200 reply the handler logs and returns null, so no total or rows are put in
            // any model.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            return null;
        }
        return mav;
    }
    
}
