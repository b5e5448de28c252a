/*
 * Keeps every user-group row in memory, filled by load() and read after fresh(), and answers both
 * directions: the users of a group, resolved through SysUserAPI, and the group ids of a user,
 * taken straight from the rows.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserGroup;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the users' memberships of groups; the users come from their own cache.
 */
@Service
public class SysUserGroupAPImpl extends BackendCache implements SysUserGroupAPI {

	@Autowired
	private SysUserAPI sysUserAPI;

	private volatile List<SysUserGroup> members;

	public SysUserGroupAPImpl() {
		super("SysUserGroup");
	}

	@Override
	protected void load() {
		members = loadAll("SysUserGroup", SysUserGroup.class);
	}

	@Override
	public List<SysUser> getSysUserListBySysGroupId(String groupId) {
		fresh();
		// Each row's group id is the receiver of equals, so a null groupId matches nothing but
		// every row needs a group id.
		return linked(members, member -> member.getSysGroupId().equals(groupId), member -> sysUserAPI.getSysUserById(member.getSysUserId()));
	}

	@Override
	public List<String> getSysGroupIdsBySysUserId(String userId) {
		fresh();
		return linked(members, member -> member.getSysUserId().equals(userId), SysUserGroup::getSysGroupId);
	}
}
