package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.syscustomed.SysCustomedAPI;
import ixrano.platform6.api.syscustomed.dto.SysCustomed;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.api.sysshirolog.utils.HttpRequestResponseHolder;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.rest.client.RestClientConfig;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Fills the HTTP session after a login with what SessionHelper reads: the user, the dept and org the
 * user works in (the dept chosen for a single-sign-on login, else the user's current dept, else the
 * chief dept) with its name in the user, whether the user is the administrator, the user's language,
 * and the page a single-sign-on login without a source page goes to (the index page).
 */
@Service
public class AfterLoginSessionProcess {

	@Autowired
	private SysDeptAPI sysDeptAPI;

	@Autowired
	private SysRoleAPI sysRoleAPI;

	@Autowired
	private SysCustomedAPI sysCustomedAPI;

	public void afterLogin(HttpRequestResponseHolder holder) throws Exception {
		SecurityUser securityUser = ContextHolder.getContext().getLoginUser();
		SysUser user = securityUser.getUser();
		SysDept dept = LogUserHolder.ThreadLocal_DEPT.get();
		if (dept == null && user.getAttribute05() != null) {
			dept = sysDeptAPI.getSysDeptBySysDeptId(user.getAttribute05());
		}
		if (dept == null) {
			dept = sysDeptAPI.getSysDeptBySysDeptId(user.getDeptId());
		}
		SysCustomed language = sysCustomedAPI.getSysCustomedByUserIdAndKey(user.getId(), "PLATFORM_USER_LANGUAGE", RestClientConfig.systemid);
		String languageCode = language != null ? language.getCustomedValue()
				: user.getLanguageCode() != null ? user.getLanguageCode() : SessionHelper.getSystemDefaultLanguageCode();

		String deptName = dept == null ? "" : sysDeptAPI.getSysDeptNameBySysDeptId(dept.getId(), languageCode);
		user.setDeptName(deptName);

		HttpSession session = holder.getRequest().getSession();
		session.setAttribute(SessionHelper.SECURITY_USER, securityUser);
		session.setAttribute(SessionHelper.LOGIN_USER, user);
		session.setAttribute(SessionHelper.USER_ID, user.getId());
		session.setAttribute(SessionHelper.USER_ADMIN, sysRoleAPI.isAdministratorByUserId(user.getId()));
		session.setAttribute(SessionHelper.LANGUAGE, languageCode);
		if (dept != null) {
			user.setAttribute05(dept.getId());
			session.setAttribute(SessionHelper.DEPT_ID, dept.getId());
			session.setAttribute(SessionHelper.DEPT_NAME, deptName);
			session.setAttribute(SessionHelper.ORG_IDENTITY, dept.getOrgIdentity());
		}
		session.setAttribute("LOGINSUCCESSNEXTURL_", "index.jsp");
		LogUserHolder.clearAll();
	}
}
