/*
 * Serves pages and data for relations between user secret levels and file secret levels, both kept
 * as lookup entries. The list handlers read lookup types PLATFORM_USER_SECRET_LEVEL and
 * PLATFORM_FILE_SECRET_LEVEL through SysLookupAPI, and for a chosen user level each file level is
 * marked when a relation exists. saveSingleSetAuth toggles one relation: an existing pair is
 * deleted and a missing pair is inserted, through REST calls to the "syslookup" host.
 */
package ixrano.platform6.modules.system.syslookup.action;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.dto.SysSecretRelation;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/syssecret")
public class SysSecretRelationController {

    @Autowired
    private SysLookupAPI sysLookupAPI;


    @RequestMapping("/toSecretManager")
    public ModelAndView toSecretManager(HttpServletRequest request, HttpServletResponse reponse) {
        // Both page handlers only return a fixed view; they read nothing from the request.
        ModelAndView mv = new ModelAndView("avicit/platform6/modules/system/secret/secretManager");
        return mv;
    }

    @RequestMapping("/toSecret")
    public ModelAndView toSecret(HttpServletRequest request, HttpServletResponse reponse) {
        ModelAndView mv = new ModelAndView("ixrano/platform6/console/secret/secret");

        return mv;
    }

    /**
     * 获取用户密级
     *
     * @param request
     * @param reponse
     * @param langcode
     * @return
     */
    @RequestMapping("/getUserSecretList")
    public ModelAndView getUserSecretList(HttpServletRequest request, HttpServletResponse reponse,
                                          @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mv = new ModelAndView();
        // The collection is placed in the model as returned, under rows, in the language from the
        // P_L_CODE cookie.
        mv.addObject("rows", sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL", RestClientConfig.systemid, langcode));
        return mv;
    }

    /**
     * 获取文档密级
     *
     * @param request
     * @param reponse
     * @param langcode
     * @return
     */
    @RequestMapping("/getWordSecretList")
    public ModelAndView getWordSecretList(HttpServletRequest request, HttpServletResponse reponse,
                                          @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mv = new ModelAndView();
        String userSecret = request.getParameter("userSecret");
        List<Map<String, String>> result = new ArrayList<>();
        // Without a userSecret, rows is an empty list rather than absent.
        if (userSecret != null && !userSecret.equals("")) {
            // File levels are read with getLookUpListByType, not the ByAppIdWithLg variant used
            // for user levels.
            Collection<SysLookupSimpleVo> voList = sysLookupAPI.getLookUpListByType("PLATFORM_FILE_SECRET_LEVEL", RestClientConfig.systemid, langcode);
            for (SysLookupSimpleVo vo : voList) {
                Map<String, String> map = new HashMap<>();
                map.put("lookupCode", vo.getLookupCode());
                map.put("lookupName", vo.getLookupName());
                // One isRelation call per file level. remark is set to "1" only for related
                // levels; unrelated rows carry no remark key at all.
                if (sysLookupAPI.isRelation(vo.getLookupCode(), userSecret)) {
                    map.put("remark", "1");
                }
                result.add(map);
            }
        }
        mv.addObject("rows", result);
        return mv;
    }

    /**
     * 保存密级信息
     *
     * @param request
     * @param reponse
     * @param wordSecret
     * @param userSecret
     * @return
     */
    @RequestMapping("/saveSingleSetAuth")
    public ModelAndView saveSingleSetAuth(HttpServletRequest request, HttpServletResponse reponse,
                                          String wordSecret, String userSecret) {
        ModelAndView mav = new ModelAndView();
        // isBlank treats null, empty and whitespace-only values alike, and either blank value ends
        // with flag "error" and no remote call.
        if (StringUtils.isBlank(wordSecret) || StringUtils.isBlank(userSecret)) {
            mav.addObject("flag", "error");
        } else {
            try {
                ResponseMsg<Void> responseMsg = null;
                String url = "";
                // Toggle: if file level A and user level B are already related, this call deletes
                // the pair; calling again with the same values inserts it back.
                if (sysLookupAPI.isRelation(wordSecret, userSecret)) {
                    url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysSecretRelation/delete/v1";
                    // The relation is fetched again only to get its id for the delete; a null
                    // result throws and ends as "error".
                    SysSecretRelation bean = sysLookupAPI.getSecretRelation(wordSecret, userSecret);
                    Muti1Bean<String> args = new Muti1Bean<String>(bean.getId());
                    responseMsg = RestClient.doPost(url, args, new GenericType<ResponseMsg<Void>>() {
                    });
                } else {
                    // Arguments go in order: file level first, then user level.
                    Muti2Bean<String, String> args = new Muti2Bean<String, String>(wordSecret, userSecret);
                    url = RestClientConfig.getRestHost("syslookup") + "/api/platform6/syslookup/SysSecretRelation/insert/v1";
                    responseMsg = RestClient.doPost(url, args, new GenericType<ResponseMsg<Void>>() {
                    });
                }

                // Any retCode other than "200" gives "error"; the Void body is not read.
                if (responseMsg.getRetCode().equals("200"))
                    mav.addObject("flag", "success");
                else
                    mav.addObject("flag", "error");
            } catch (Exception ex) {
                // The exception is not logged; the client only sees flag "error".
                mav.addObject("flag", "error");
            }

        }

        return mav;
    }

}
