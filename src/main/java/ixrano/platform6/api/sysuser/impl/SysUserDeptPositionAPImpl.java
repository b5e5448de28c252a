/*
 * Keeps every user-dept-position row in memory, filled by load() and read after fresh(), and
 * resolves the dept and user ids of matching rows through SysDeptAPI and SysUserAPI. A user's
 * depts, chief dept and position ids, and a position's holders, all come from one scan of these
 * rows, with the depts and users taken from those other caches.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cache of the users' places in depts; the depts and users come from their own caches.
 */
@Service
public class SysUserDeptPositionAPImpl extends BackendCache implements SysUserDeptPositionAPI {

	@Autowired
	private SysDeptAPI sysDeptAPI;

	@Autowired
	private SysUserAPI sysUserAPI;

	private volatile List<SysUserDeptPosition> places;

	public SysUserDeptPositionAPImpl() {
		super("SysUserDeptPosition");
	}

	@Override
	protected void load() {
		places = loadAll("SysUserDeptPosition", SysUserDeptPosition.class);
	}

	@Override
	public List<SysDept> getSysDeptListBySysUserId(String userId) {
		fresh();
		return linked(places, place -> place.getUserId().equals(userId), place -> sysDeptAPI.getSysDeptBySysDeptId(place.getDeptId()));
	}

	@Override
	public List<SysDept> getSysDeptListBySysUserId(String userId, String orgIdentity) {
		// Filters the unscoped list rather than the rows, so fresh() runs inside that call;
		// orgIdentity must not be null, being the receiver of equals.
		return linked(getSysDeptListBySysUserId(userId), dept -> orgIdentity.equals(dept.getOrgIdentity()), dept -> dept);
	}

	@Override
	public SysDept getChiefDeptBySysUserId(String userId) {
		// If the user has no row marked chief, the id passed on is null.
		return sysDeptAPI.getSysDeptBySysDeptId(getChiefDeptIdBySysUserId(userId));
	}

	@Override
	public String getChiefDeptIdBySysUserId(String userId) {
		fresh();
		SysUserDeptPosition chief = first(places, place -> place.getUserId().equals(userId) && "1".equals(place.getIsChiefDept()));
		return chief == null ? null : chief.getDeptId();
	}

	@Override
	public List<SysUser> getSysUserListBySysPositionId(String positionId) {
		fresh();
		// positionId must not be null; each matching row yields the user that getSysUserById finds
		// for its userId.
		return linked(places, place -> positionId.equals(place.getPositionId()), place -> sysUserAPI.getSysUserById(place.getUserId()));
	}

	@Override
	public List<String> getPositionIdsBySysUserId(String userId) {
		fresh();
		return linked(places, place -> place.getUserId().equals(userId), SysUserDeptPosition::getPositionId);
	}
}
