/*
 * Keeps the rows of the backend's SysUserLimitIp table in memory; BackendCache decides when they
 * are loaded again.
 */
package ixrano.platform6.api.sysuserlimitip.impl;

import ixrano.platform6.api.sysuserlimitip.SysUserLimitIpAPI;
import ixrano.platform6.api.sysuserlimitip.dto.SysUserLimitIp;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's user IP limits.
 */
@Service
public class SysUserLimitIpAPImpl extends BackendCache implements SysUserLimitIpAPI {

	private volatile List<SysUserLimitIp> limits;

	public SysUserLimitIpAPImpl() {
		super("SysUserLimitIp");
	}

	@Override
	protected void load() {
		// When loadAll throws on a reply code other than 200, the assignment never happens and the
		// previous list stays.
		limits = loadAll("SysUserLimitIp", SysUserLimitIp.class);
	}
}
