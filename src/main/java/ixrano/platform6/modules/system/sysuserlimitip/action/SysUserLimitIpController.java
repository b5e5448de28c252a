/*
 * Spring MVC controller that relays per-user IP limit records between web requests and a remote
 * REST service on the "sysuser" host. Each handler builds its endpoint URL from RestClientConfig,
 * calls RestClient, and treats only a retCode of "200" as success. Most handlers report back
 * through a ModelAndView: "result" carries an OpResult ordinal, "msg" carries error text, and the
 * paging handler adds grid-style "total" and "rows". The paging handler also fills in each
 * record's user name through the injected SysUserAPI, which is the only collaborator besides the
 * logger.
 */
package ixrano.platform6.modules.system.sysuserlimitip.action;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuserlimitip.dto.SysUserLimitIp;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/sysuserlimitip/sysUserLimitIpController")
public class SysUserLimitIpController
{
    private static Logger log = LoggerFactory.getLogger(SysUserLimitIpController.class);

    /**
     * Used only by the paging handler, which makes one getSysUserById call per returned record
     * that has a user id.
     */
    @Autowired
    private SysUserAPI sysUserAPI;

    /**
     * Expects a "datas" parameter holding a JSON array of SysUserLimitIp and sends the whole list
     * in one remote call. Any exception, including bad JSON or a network failure, lands in the
     * catch block, which sets a generic failure message and logs nothing.
     */
    @RequestMapping("/saveOrUpdateSysUserLimitIps")
    public ModelAndView saveOrUpdateSysUserLimitIps(final HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            List<SysUserLimitIp> sysUserLimitIps = JsonHelper.getInstance().readValue(datas,
                    new TypeReference<List<SysUserLimitIp>>() {});

            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysuserlimitip/SysUserLimitIp/insertOrUpdateSysUserLimitIpsJSP/v1";
            Muti1Bean<List<SysUserLimitIp>> data = new Muti1Bean<>(sysUserLimitIps);
            ResponseMsg<Void> responseMsg = RestClient.doPost(url, data, new GenericType<ResponseMsg<Void>>(){});
            // On a non-"200" code the handler returns early and puts the remote error description
            // into "msg", so "result" is never set to success.
            if (!responseMsg.getRetCode().equals("200"))
            {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg",  "后台处理异常," + responseMsg.getErrorDesc() + ",请联系管理员！");
                return mav;
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg",  "后台处理异常,请联系管理员！" );
        }
        return mav;
    }

    /**
     * "ids" is a comma-separated string. For example, "3,7" becomes ["3","7"], and that array is
     * posted as the request body. This handler has no try block, so any exception propagates out
     * of it.
     */
    @RequestMapping("/deleteSysUserLimitIps")
    public ModelAndView deleteSysUserLimitIps(final HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        String ids = request.getParameter("ids");
        String idArray[] = ids.split(",");
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysuserlimitip/SysUserLimitIp/deleteSysUserLimitIpById/v1";
        ResponseMsg<Void> responseMsg = RestClient.doPost(url, idArray, new GenericType<ResponseMsg<Void>>(){});
        if (responseMsg.getRetCode().equals("200"))
        {
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        else
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());

            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg",  "后台处理异常," + responseMsg.getErrorDesc() + ",请联系管理员！");
        }
        return mav;
    }

    /**
     * "page" and "rows" must be integer strings. If parsing or any later step fails, the catch
     * block returns total 0 and empty rows, and "result" is not set.
     */
    @RequestMapping(value = "/getSysUserLimitIpListByPage")
    public ModelAndView getSysUserLimitIpListByPage(HttpServletRequest request) throws Exception
    {
        ModelAndView mav = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUserLimitIp> page = new Paging<>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<>();
            // Every request parameter other than page and rows is forwarded as a filter when its
            // value is non-empty. For example, page=2&rows=10&name=x&userId= sends {name: x} as
            // the filter map, and the empty userId is dropped.
            Enumeration<?> names = request.getParameterNames();
            while (names.hasMoreElements())
            {
                String key = (String) names.nextElement();
                String value = request.getParameter(key);
                if (!key.equals("page") && !key.equals("rows")) {
                    if (!StringHelper.isEmpty(value)) {
                        parameter.put(key, request.getParameter(key));
                    }
                }
            }

            Muti2Bean<Paging<SysUserLimitIp>, Map<String, Object>> mult2Bean = new Muti2Bean<>();
            mult2Bean.setDto1(page);
            mult2Bean.setDto2(parameter);

            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysuserlimitip/SysUserLimitIp/getSysUserLimitIpListByPage/v1";
            ResponseMsg<Paging<SysUserLimitIp>> responseMsg = RestClient.doPost(url, mult2Bean, new GenericType<ResponseMsg<Paging<SysUserLimitIp>>>(){});
            // On failure the locally built request page is kept in place of a server result, and
            // only the error is logged.
            if (responseMsg.getRetCode().equals("200"))
            {
                page = responseMsg.getResponseBody();
            }
            else
            {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }

            List<SysUserLimitIp> sysUserLimitIpList = page.getResult();
            List<SysUserLimitIp> sysUserLimitIpNewList = new ArrayList<>();
            if (sysUserLimitIpList != null && sysUserLimitIpList.size() > 0) {
                for (SysUserLimitIp sysUserLimitIp : sysUserLimitIpList) {
                    // Records without a user id are passed through unchanged. If a lookup returns
                    // null, getName throws, and the whole request falls into the catch block.
                    if (sysUserLimitIp.getUserLimitUserId() != null) {
                        sysUserLimitIp.setUserLimitUserName(sysUserAPI.getSysUserById(sysUserLimitIp.getUserLimitUserId()).getName());
                    }
                    sysUserLimitIpNewList.add(sysUserLimitIp);
                }
            }
            page.setResult(sysUserLimitIpNewList);
            // When totalCount is not positive, an explicit 0 and an empty list are returned
            // instead of the page contents.
            if (null != page && page.getTotalCount() > 0)
            {
                mav.addObject("total", page.getTotalCount());
                mav.addObject("rows", page.getResult());
            }
            else
            {
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<Object>());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            log.error(e.getLocalizedMessage(), e);
            mav.addObject("total", 0);
            mav.addObject("rows", new ArrayList<Object>());
        }
        return mav;
    }

    /**
     * Returns the raw list rather than a ModelAndView. The result is null whenever the remote code
     * is not "200".
     */
    @RequestMapping("/getAllSysUserLimitIp")
    public List<SysUserLimitIp> getAllSysUserLimitIp()
    {
        List<SysUserLimitIp> list = null;
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysuserlimitip/SysUserLimitIp/getAllList/v1";
        ResponseMsg<List<SysUserLimitIp>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<SysUserLimitIp>>>(){});
        if (responseMsg.getRetCode().equals("200"))
        {
            list = responseMsg.getResponseBody();
        }
        else
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        return list;
    }

}
