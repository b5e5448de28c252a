package ixrano.platform6.api.syspassword;

import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.List;
import java.util.Map;

/**
 * The password policies and the changes of passwords, which the backend checks and stores. A change
 * answers {"s": message} when done, else {"f": why not}.
 */
public interface SysPasswordAPI {

	/** The rules of the policy of the user secret level, else of the default policy. */
	List<SysPasswordTemplet> getSysPasswordTemplet(String secretLevel);

	/** The user's own change, which needs the old password. */
	Map<String, String> changePassword(String oldPassword, String newPassword, SysUser user, String appId);

	/** A change by the operator, who is logged in; key is the page's password key, if any. */
	Map<String, String> modifyPassword(String operatorUserId, String key, String newPassword, SysUser user, String appId);

	void reLoad();
}
