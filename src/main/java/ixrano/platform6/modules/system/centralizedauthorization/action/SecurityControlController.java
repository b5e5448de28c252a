/*
 * Spring MVC controller for authorization management: one handler returns the management page, the
 * other fetches a target's access-control entries from a remote resource service. getAuthInfo
 * posts the target type and id, then splits the returned entries by resource type into two model
 * attributes, menus and components.
 */
package ixrano.platform6.modules.system.centralizedauthorization.action;

import ixrano.platform6.api.sysaccesscontrol.dto.SysAccesscontrol;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/securityControlController")
public class SecurityControlController {
	@Autowired
	private SysDeptAPI sysDeptAPI;
	@Autowired
	private SysGroupAPI sysGroupAPI;

	@RequestMapping("/toauthManager")
	public ModelAndView toComponentManager(HttpServletRequest request,HttpServletResponse reponse){
		// The module check for this exact path runs before the page view is created.
		SecurityUtil.checkModule("/securityControlController/toauthManager");
		ModelAndView mav = new ModelAndView("avicit/platform6/modules/system/sysaccesscontrol/authManager");
		return mav;
	}
	@RequestMapping("/getauthinfo")
	public ModelAndView getAuthInfo(String targetType,String targetId) throws Exception {
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		SysAccesscontrol arg = new SysAccesscontrol();
		arg.setTargetId(targetId);
		arg.setTargetType(targetType);
		// The host comes from the REST configuration entry named "sysresource", with the fixed API
		// path appended.
		String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/get4AuthObject/v1";
		List<SysAccesscontrol> list = RestClient.doPost(url,arg,new GenericType<ResponseMsg<List<SysAccesscontrol>>>(){}).getResponseBody();
		List<SysAccesscontrol> menus = new ArrayList<>(); //授权菜单
		List<SysAccesscontrol> components = new ArrayList<>(); // 授权的按钮，工作流，页面控件
		for(SysAccesscontrol sa : list){
			// The match is exact and case-sensitive, so an entry typed "menu" or with a null type
			// falls through to components; for example, types MENU, BUTTON and null give one menu
			// and two components.
			if(sa.getResourceType() != null && sa.getResourceType().equals("MENU")){
				menus.add(sa);
			}else{
				components.add(sa);
			}
		}
		mav.addObject("menus",menus);
		mav.addObject("components",components);
		return mav;
	}
}
