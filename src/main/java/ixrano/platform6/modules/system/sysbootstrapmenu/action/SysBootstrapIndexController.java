/*
 * Spring MVC controller for the dashboard header. It reads the logged-in user from the session and
 * returns the user's name and id as a response body. It also returns a logout prompt text looked
 * up in the message bundle using the user's locale.
 */
package ixrano.platform6.modules.system.sysbootstrapmenu.action;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.locale.PlatformLocalesJSTL;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>Title:SysBootstrapIndexController.java</p>
 * <p>@Package ixrano.platform6.modules.system.sysbootstrapmenu.action </p>
 * <p>Description: 我的工作台</p>
 */
@Controller
@RequestMapping("/sysBootstrapIndexController")
public class SysBootstrapIndexController {
	private static Logger log = LoggerFactory.getLogger(SysBootstrapIndexController.class);
	@Autowired
	private SysLookupAPI sysLookupAPI;

	/**
	 * 获取用户对象
	 * @param request
	 * @return 用户名、用户id及登出提示
	 */
	@RequestMapping("/getIndexInfo")
	@ResponseBody
	public Map<String,Object> getSecurityUser(HttpServletRequest request) {
		Map<String,Object> map = new HashMap<>();
		// The security user from the session is used directly, and only the SysUser inside it is
		// checked for null below.
		SysUser user = SessionHelper.getSecurityUser(request).getUser();
		// The tip is resolved in the session user's locale and is added whether or not a user is
		// present.
		String logouttip=PlatformLocalesJSTL.getBundleValue("platform.dashboard.index.logout.tip", SessionHelper.getLocaleByUser(request));
		// Without a user, the response holds only logouttip, so callers must allow username and
		// userid to be missing.
		if(user!=null){
			map.put("username",user.getName());
			map.put("userid",user.getId());
		}
		map.put("logouttip",logouttip);
		return map;
	}

}
