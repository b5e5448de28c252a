/*
 * Serves the report-authority pages. Three handlers return the role, group and position add JSPs,
 * and one returns the manager page with the application id. getModuleTree fetches the report list
 * as JSON from the report server, whose base URL comes from a system profile, then posts it to the
 * sysresource REST service, which returns it as a TreeNode list. Results go back in the
 * ModelAndView as result (an OpResult ordinal), data and msg.
 */
package ixrano.platform6.modules.system.finereportauthority.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/fineReportAuthorityController")
public class FineReportAuthorityController {
    private Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Looked up for the report server's base URL.
     */
    @Autowired
    private SysProfileAPI sysProfileAPI;

    @RequestMapping("/toAddRoleJsp")
    public ModelAndView toAddRoleJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/finereport/roleAdd");
        return mav;
    }

    @RequestMapping("/toAddGroupJsp")
    public ModelAndView toAddGroupJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/finereport/groupAdd");
        return mav;
    }

    @RequestMapping("/toAddPositionJsp")
    public ModelAndView toAddPositionJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/finereport/positionAdd");
        return mav;
    }

    @RequestMapping("/fineReportInfo")
    public ModelAndView toFineReport(HttpServletRequest request, HttpServletResponse reponse) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/modules/system/finereport/fineReportManager");
        // The application id from the session is exposed as the request attribute appId for the
        // manager JSP.
        String appId = SessionHelper.getApplicationId();
        request.setAttribute("appId", appId);
        return mav;
    }

    /**
     * 从报表服务获取报表列表并转换为树
     *
     * @return
     * @throws Exception
     */
    @RequestMapping("/getModuleTree")
    public ModelAndView getJsonInfo() throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            List<TreeNode> treeList = new ArrayList<>();
            ObjectMapper mapper = new ObjectMapper();
            // If the profile has no value, path becomes the text null/ReportServer?op=getreports.
            // That is not a valid URL, so the request ends in the catch block.
            String path = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_FINE_REPORT_URL", RestClientConfig.systemid);
            // readTree opens the URL and parses its body; a connection failure or a non-JSON
            // response also lands in the catch block.
            JsonNode node = mapper.readTree(new URL(path + "/ReportServer?op=getreports"));
            // The parsed report list and the still-empty tree list travel together as the request
            // body.
            Muti2Bean<JsonNode,List<TreeNode>> bean = new Muti2Bean(node,treeList);
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysresource") + "/api/platform6/finereportauthority/FineReportAuthority/IterativeTree/v1", bean, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            // Only a return code of exactly 200 counts as success. Any other code returns early
            // with the remote error description as msg and no data.
            if (responseMsg.getRetCode().equals("200")) {
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("error:" + responseMsg.getErrorDesc());
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg", responseMsg.getErrorDesc());
                return mav;
            }

            mav.addObject("data", treeList);
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            log.error("error:未连接到报表服务 " + e.getMessage());
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "报表服务未启动，请联系管理员！");
        }
        return mav;
    }


}
