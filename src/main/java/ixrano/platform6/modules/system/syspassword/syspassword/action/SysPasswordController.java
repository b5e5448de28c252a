/*
 * Serves a user's own password change: it shows the page, runs the change request, and returns a
 * summary of the password policy. Each handler gets the user id from the ModelMap, which Spring
 * fills from the session attributes named on the class. It tries "_&_U" first and then "userId".
 * The change request passes the user loaded by that id to SysPasswordAPI and returns the API's map
 * as the response. The policy summary turns the user's password templet entries into a
 * ChangeSelfPasswordVo.
 */
package ixrano.platform6.modules.system.syspassword.syspassword.action;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syspassword.SysPasswordAPI;
import ixrano.platform6.api.syspassword.dto.ChangeSelfPasswordVo;
import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.client.RestClientConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.SessionAttributes;

@Controller
@RequestMapping(value = "/syspassword/sysPasswordController")
@SessionAttributes({"_&_U","userId","CURRENT_LOGINUSER"})
public class SysPasswordController {
    @Autowired
    private SysUserAPI sysUserAPI;

    @Autowired
    private SysPasswordAPI syspasswordAPI;

    @Autowired
    private SysLookupAPI syslookuoAPI;

    // View name, computed once per controller instance by ComUtil.getExtView. It is returned by
    // the page handler when a user id is present.
    private String extJsp = ComUtil.getExtView("ixrano/platform6/modules/system/syspassword/syspassword");

    // Returns the page view when either session id is set, and redirects to the login page
    // otherwise. The session argument is not read.
    @RequestMapping(value = "/toPassword")
    public String toSysOrgList(ModelMap map, HttpSession session) {
        Object userId = map.get("_&_U");
        if (userId == null){
            userId = map.get("userId");
            if (userId == null) {
                return "redirect:/login/toplogin.jsp";
            }
        }
        return extJsp;
    }

    @RequestMapping(value = "/changePassword")
    @ResponseBody
    public Map<String,String> changePassword(ModelMap map,@RequestParam String oldPassword,@RequestParam String newPassword) {
        Map<String,String> result = new HashMap<>();
        SysUser sysUser = null;
        Object userId = map.get("_&_U");
        if(userId == null) {
            userId = map.get("userId");
            if (userId == null) {
                return Collections.singletonMap("-1","非法访问！");
            }else {
                sysUser = sysUserAPI.getSysUserById(userId.toString());
            }
        }else {
            sysUser = sysUserAPI.getSysUserById(userId.toString());
        }

        // The HashMap created at the top is replaced by the map the password API returns.
        result = syspasswordAPI.changePassword(oldPassword, newPassword.trim(), sysUser, RestClientConfig.systemid);
        return result;
    }


    @RequestMapping(value = "/getChangeSelfPasswordVo")
    @ResponseBody
    public ChangeSelfPasswordVo getChangeSelfPasswordVo(ModelMap map , HttpServletRequest request,@CookieValue(value="P_L_CODE", defaultValue="zh_CN") String langcode){
        ChangeSelfPasswordVo shangeSelfPasswordVo = new ChangeSelfPasswordVo();
        Object userId = map.get("_&_U");
        boolean isLogin = true;
        if(userId == null) {
            isLogin = false;
            userId = map.get("userId");
        }
        SysUser sysUser = sysUserAPI.getSysUserById(userId.toString());
        List<SysPasswordTemplet> list = syspasswordAPI.getSysPasswordTemplet(sysUser.getSecretLevel());
        // Entries are matched by templetKey, and unknown keys are ignored. If a key appears twice,
        // the later entry overwrites the earlier value.
        Iterator<SysPasswordTemplet> e = list.iterator();
        while(e.hasNext()){
            SysPasswordTemplet templet = e.next();
            if("intensity".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setIntensity(templet.getTempletValue());
            }
            else if("distinctBefore".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setDistinctBefore(templet.getTempletValue());
            }else if("difference".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setDifference(templet.getTempletValue());
            }else if("maxlength".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setMaxlength(templet.getTempletValue());
            }else if("minlength".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setMinlength(templet.getTempletValue());
            }else if("modifyDefault".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setModifyDefault(templet.getTempletValue());
            }else if("howLongModify".equals(templet.getTempletKey())){
                shangeSelfPasswordVo.setHowLongModify(templet.getTempletValue());
                // The howLongModify value is a number of days, parsed as an int. A null value
                // counts as 0 days, so the date becomes the base date itself.
                int i = 0;
                if(templet.getTempletValue()!=null){
                    i = Integer.parseInt(templet.getTempletValue().toString());
                }

                // The base date is the last password change, or now if none is recorded. A "_&_U"
                // session always uses now. Example: with value "90", a "userId"-only session gets
                // last change plus 90 days; a "_&_U" session gets now plus 90 days.
                Date d = sysUser.getLastPasswordDate();
                if(d==null){
                    d= new Date();
                }
                if(isLogin){
                    d= new Date();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                // Calendar.add carries the days over month and year ends. A negative value moves
                // the date backwards.
                c.add(Calendar.DAY_OF_MONTH, i);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                shangeSelfPasswordVo.setSysPsw(df.format(c.getTime()));
            }
        }
        // Looks up the display name of the user's secret level under type
        // PLATFORM_USER_SECRET_LEVEL, with app id "1" and the cookie language.
        shangeSelfPasswordVo.setSecretLevelName(syslookuoAPI.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_USER_SECRET_LEVEL", sysUser.getSecretLevel(), "1", langcode));
        return shangeSelfPasswordVo;
    }
}
