package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.dao.Paging;

import java.util.Map;

/**
 * The backend's users.
 */
public interface SysUserAPI {

	/** The user of the id, null when there is none. */
	SysUser getSysUserById(String id);

	String getSysUserNameById(String id);

	/**
	 * The page of the users that match the filters: deptId (the users of the dept) and any user
	 * field (its text contains the value); a page size of 0 gives all of them.
	 */
	Paging<SysUser> getPageList(Paging<SysUser> page, Map<String, Object> param);

	/** Stores the changed user. */
	void updateSysUserNotEvent(SysUser user);

	void reLoad();
}
