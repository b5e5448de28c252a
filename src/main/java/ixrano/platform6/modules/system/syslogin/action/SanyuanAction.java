/*
 * Handles a POST that submits three name/password pairs plus an "ofcause" value, hands the check
 * to SanyuanServiceAPI, and reports the outcome in a ModelAndView. An empty result string from the
 * service marks success; any other string goes back to the client as the failure message. Two
 * plain public methods read and reset a "sanyuanLogin" session attribute through the request held
 * by ContextHolder.
 */
package ixrano.platform6.modules.system.syslogin.action;

import ixrano.platform6.api.sysshirolog.SanyuanServiceAPI;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.core.properties.PlatformConstant;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.PathParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/sanyuan")
public class SanyuanAction{

	Logger log = LoggerFactory.getLogger(SanyuanAction.class);

	@Autowired
	private SanyuanServiceAPI sanyuanService;

	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public ModelAndView sanyuanLogin(@PathParam("path") String path, HttpServletRequest reuqest) throws Exception {

		ModelAndView mav = new ModelAndView();
		String name1 =  reuqest.getParameter("systemlogin");
		String pwd1 = reuqest.getParameter("systempassword");
		String name2 = reuqest.getParameter("safemanager");
		String pwd2 = reuqest.getParameter("safemanagerpassword");
		String name3 = reuqest.getParameter("safesheji");
		String pwd3 = reuqest.getParameter("safeshejipassword");
		String ofcause = reuqest.getParameter("ofcause");

		// getParameter returns null for any field missing from the request, and such nulls are
		// forwarded unchanged.
		String result = sanyuanService.sanyuanLogin(name1,pwd1,name2,pwd2,name3,pwd3,ofcause);
		// Putting the literal first makes this null-safe: a null result falls into the failure
		// branch instead of throwing.
		if("".equals(result)){
			ContextHolder.getRequest().getSession().setAttribute("IS_SUPER_MANAGE", "sanyuan");//表示是三元登入
			// The ordinal, not the enum name, is sent as the result code, so reordering OpResult's
			// constants changes what clients receive.
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
			mav.addObject("data", "登录成功");
			// A view name is set only on success; the failure branch leaves it unset.
			mav.setViewName(path);
		}else{
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("data", result);
		}

		return mav;
	}

	public String getLoginState(Map<String, Object> params) {
		// Returns null when the attribute was never set. The login handler above sets
		// IS_SUPER_MANAGE, not this attribute; sanyuanLogoff sets it to "0". The params map is not
		// read.
		String result = (String)ContextHolder.getRequest().getSession().getAttribute("sanyuanLogin");
		return result;
	}

	public void sanyuanLogoff(Map<String, Object> params) {
		ContextHolder.getRequest().getSession().setAttribute("sanyuanLogin", "0");
	}
}
