/*
 * Serves the system-language management pages and their JSON endpoints. The page handlers only
 * pick a view. The list, save and delete handlers call a remote REST service whose host comes from
 * the "syslanguage" client configuration, then turn its retCode into a success or failure flag in
 * an IxranoResponseBody. The syslist and change handlers read through the injected SysLanguageAPI
 * instead. Save and delete call api.reLoad() after posting to the remote service.
 */
package ixrano.platform6.modules.system.syslanguage.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/syslanguage")
public class SysLanguageController {
    /**
     * Used for local lookups (change, syslist) and for the reload after save and delete; the
     * remote list, save and delete calls bypass it.
     */
    @Autowired
    private SysLanguageAPI api;
    @RequestMapping(value = "/mgr")
    public ModelAndView toLanguageMgr() throws Exception {
        ModelAndView mav = new ModelAndView();
        // Unlike the /change view name, this path is passed through ComUtil.getExtView before it
        // is used.
        mav.setViewName(ComUtil.getExtView("ixrano/platform6/modules/system/syslanguage/syslanguage"));
        return mav;
    }

    @RequestMapping(value = "/change")
    public ModelAndView toLanguageChange(HttpServletRequest req) throws Exception {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("ixrano/platform6/modules/system/syslanguage/syslanguagechange");
        // An empty or missing session language code sets "code" to the empty string; otherwise
        // "code" holds the language's display name, not the raw code.
        String code=SessionHelper.getCurrentUserLanguageCode(req);
        if (StringUtils.isEmpty(code)) {
            mav.addObject("code","");
        } else {
            mav.addObject("code", api.getSysLanguageByCode(code).getLanguageName());
        }
        return mav;
    }

    @ResponseBody
    @RequestMapping(value = "/list")
    public IxranoResponseBody tolanguageList() throws Exception {
        String url = RestClientConfig.getRestHost("syslanguage") + "/api/platform6/syslanguage/SysLanguage/getall/v1";
        ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doGet(url,
                new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        // Only the exact string "200" counts as success; any other code, even another 2xx, takes
        // the failure branch.
        if(responseMsg.getRetCode().equals("200")) {
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            rows = responseMsg.getResponseBody();
            IxranoResponseBody ixrano = new IxranoResponseBody();
            // The flag is the ordinal of the success constant, so clients compare against that
            // number rather than a name.
            ixrano.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
            ixrano.put("rows", rows);
            return ixrano;
        }else {
            // The failure body carries the failure ordinal and a fixed message prefix followed by
            // the remote error description.
            return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), "系统语言获取失败："+responseMsg.getErrorDesc());
        }
    }

    @ResponseBody
    @RequestMapping(value="/save",method=RequestMethod.POST)
    public IxranoResponseBody toSavelanguageList(HttpServletRequest request) throws Exception {
        String url = RestClientConfig.getRestHost("syslanguage") + "/api/platform6/syslanguage/SysLanguage/save/v1";
        // A missing "data" parameter becomes the empty string, which is still posted to the remote
        // service.
        String json = ServletRequestUtils.getStringParameter(request,"data","");
        ResponseMsg<Void> responseMsg = RestClient.doPost(url,json,new GenericType<ResponseMsg<Void>>() {});
        // The reload runs before the retCode check, so it happens whether the save succeeded or
        // failed.
        api.reLoad();
        if(responseMsg.getRetCode().equals("200")) {
            IxranoResponseBody ixrano = new IxranoResponseBody();
            ixrano.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
            return ixrano;
        }else {
            return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), "保存失败："+responseMsg.getErrorDesc());
        }
    }

    /**
     * 获取系统语言
     */
    @ResponseBody
    @RequestMapping(value="/syslist", method = RequestMethod.GET)
    public IxranoResponseBody getSyslanguageList(HttpServletRequest request) throws Exception {
        IxranoResponseBody ixrano = new IxranoResponseBody();
        ixrano.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
        // Unlike /list, this reads from the API, not the remote REST endpoint, and returns the
        // result under "list" instead of "rows".
        ixrano.put("list",api.getAllSysLanguages());
        return ixrano;
    }


    @ResponseBody
    @RequestMapping(value="/delete",method=RequestMethod.POST)
    public IxranoResponseBody toDeletelanguageList(HttpServletRequest request) throws Exception {
        String url = RestClientConfig.getRestHost("syslanguage") + "/api/platform6/syslanguage/SysLanguage/delete/v1";
        String json = ServletRequestUtils.getStringParameter(request,"data","");
        ResponseMsg<Void> responseMsg = RestClient.doPost(url,json,new GenericType<ResponseMsg<Void>>() {});
        // As with save, the reload runs whether or not the remote delete succeeded.
        api.reLoad();
        if(responseMsg.getRetCode().equals("200")) {
            IxranoResponseBody ixrano = new IxranoResponseBody();
            ixrano.put(IxranoResponseBody.getFlag(), PlatformConstant.OpResult.success.ordinal());
            return ixrano;
        }else {
            return new IxranoResponseBody(PlatformConstant.OpResult.failure.ordinal(), "删除失败："+responseMsg.getErrorDesc());
        }
    }

}
