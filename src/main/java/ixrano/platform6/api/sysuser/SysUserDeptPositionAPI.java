package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.List;

/**
 * The users' places in depts and the positions they hold there.
 */
public interface SysUserDeptPositionAPI {

	List<SysDept> getSysDeptListBySysUserId(String userId);

	/** The user's depts of the org identity. */
	List<SysDept> getSysDeptListBySysUserId(String userId, String orgIdentity);

	/** The user's chief dept, null when the user has none. */
	SysDept getChiefDeptBySysUserId(String userId);

	String getChiefDeptIdBySysUserId(String userId);

	List<SysUser> getSysUserListBySysPositionId(String positionId);

	/** The ids of the positions the user holds in its depts. */
	List<String> getPositionIdsBySysUserId(String userId);

	void reLoad();
}
