/*
 * Keeps all orgs and their translated names in memory, filled by load() and read by lookups that
 * call fresh() first; child orgs and single orgs are found by scanning the list, names by org id
 * and language code.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysOrgTl;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's orgs and their names per language.
 */
@Service
public class SysOrgAPImpl extends BackendCache implements SysOrgAPI {

	private volatile List<SysOrg> orgs;
	private volatile List<SysOrgTl> names;

	public SysOrgAPImpl() {
		super("SysOrg", "SysOrgTl");
	}

	@Override
	protected void load() {
		orgs = loadAll("SysOrg", SysOrg.class);
		names = loadAll("SysOrgTl", SysOrgTl.class);
	}

	@Override
	public List<SysOrg> getAllSysOrgList() {
		fresh();
		return orgs;
	}

	@Override
	public List<SysOrg> getSubSysOrgListBySysOrgId(String orgId) {
		fresh();
		// orgId must not be null here, as it is the receiver of equals.
		return linked(orgs, org -> orgId.equals(org.getParentOrgId()), org -> org);
	}

	@Override
	public SysOrg getSysOrgBySysOrgId(String orgId) {
		fresh();
		// Here each org's id is the receiver, so a null orgId matches nothing, but every cached
		// org needs a non-null id.
		return first(orgs, org -> org.getId().equals(orgId));
	}

	@Override
	public String getSysOrgNameBySysOrgId(String orgId, String languageCode) {
		fresh();
		SysOrgTl tl = inLanguage(names, SysOrgTl::getSysOrgId, SysOrgTl::getSysLanguageCode, orgId, languageCode);
		return tl == null ? null : tl.getOrgName();
	}
}
