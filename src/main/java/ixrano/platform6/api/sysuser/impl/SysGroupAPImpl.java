/*
 * Keeps all groups and their translated names in memory, filled by load() and read by lookups that
 * call fresh() first. Group lists come from scanning the loaded list; names are matched by group
 * id and by either the given language code or the system default language.
 */
package ixrano.platform6.api.sysuser.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysGroupTl;
import ixrano.platform6.core.cache.BackendCache;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * A cache of the backend's groups and their names per language.
 */
@Service
public class SysGroupAPImpl extends BackendCache implements SysGroupAPI {

	private volatile List<SysGroup> groups;
	private volatile List<SysGroupTl> names;

	public SysGroupAPImpl() {
		super("SysGroup", "SysGroupTl");
	}

	@Override
	protected void load() {
		groups = loadAll("SysGroup", SysGroup.class);
		names = loadAll("SysGroupTl", SysGroupTl.class);
	}

	@Override
	public List<SysGroup> getAllSysGroupList() {
		fresh();
		return groups;
	}

	@Override
	public List<SysGroup> getUserGroupListByUserId(String userId) {
		fresh();
		// Picks groups whose getUserId equals userId; userId is the receiver of equals, so it must
		// not be null.
		return linked(groups, group -> userId.equals(group.getUserId()), group -> group);
	}

	@Override
	public SysGroupTl getSysGroupTlWithoutLanguageCode(String groupId) {
		fresh();
		return inLanguage(names, SysGroupTl::getSysGroupId, SysGroupTl::getSysLanguageCode, groupId, SessionHelper.getSystemDefaultLanguageCode());
	}

	@Override
	public String getSysGroupNameBySysGroupId(String groupId, String languageCode) {
		fresh();
		SysGroupTl tl = inLanguage(names, SysGroupTl::getSysGroupId, SysGroupTl::getSysLanguageCode, groupId, languageCode);
		// A null from inLanguage becomes a null name rather than an exception.
		return tl == null ? null : tl.getGroupName();
	}
}
