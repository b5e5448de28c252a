package ixrano.platform6.modules.system.sysorguser.sysdept.action;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * The dept management's controller; here only what the user export asks of it.
 */
@Controller
public class SysDeptController {

	@Autowired
	private SysUserAPI sysUserAPI;

	/** All users of the current user query (the request's filters, as the user grid sends them), as rows. */
	@SuppressWarnings("unchecked")
	public Collection<Map<String, Object>> getUserDataByPage1(HttpServletRequest request, String langcode) {
		Map<String, Object> parameter = new HashMap<>();
		request.getParameterMap().forEach((key, values) -> parameter.put(key, values[0]));
		Paging<SysUser> page = new Paging<>();
		page.setPageSize(0);
		List<SysUser> users = sysUserAPI.getPageList(page, parameter).getResult();
		return users.stream().map(user -> (Map<String, Object>) JsonHelper.getInstance().convertValue(user, Map.class)).collect(Collectors.toList());
	}
}
