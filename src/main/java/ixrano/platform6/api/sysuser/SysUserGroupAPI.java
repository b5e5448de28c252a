package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysUser;

import java.util.List;

/**
 * The users' memberships of groups.
 */
public interface SysUserGroupAPI {

	List<SysUser> getSysUserListBySysGroupId(String groupId);

	/** The ids of the groups the user is a member of. */
	List<String> getSysGroupIdsBySysUserId(String userId);

	void reLoad();
}
